package xades.model;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

import schema.SchemaTypeLoader;

/**
 * XmlBeans type whose SchemaType constant is loaded from the same type system. It has signed and
 * unsigned getters typed CertificateValuesHolder, a SignedDataObjectsHolder getter and a clear
 * method.
 */
public interface QualifyingPropertiesType extends XmlObject {
    public static final SchemaType qualifyingPropertiesTypeSchema = ((SchemaType) SchemaTypeLoader.load(QualifyingPropertiesType.class, "schemaorg_apache_xmlbeans.system.s8C3F193EE11A2F798ACF65489B9E6078", "qualifyingpropertiestype9e16type"));

    void clearQualifyingProperties();

    CertificateValuesHolder getSignedProperties();

    CertificateValuesHolder getUnsignedProperties();

    SignedDataObjectsHolder getSignedDataObjects();
}
