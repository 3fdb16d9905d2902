package xades.model;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

import schema.SchemaTypeLoader;

/**
 * XmlBeans document type whose schema type is loaded once, when the interface is initialized, from
 * the named type system and type handle; both getters return QualifyingPropertiesType.
 */
public interface QualifyingPropertiesDoc extends XmlObject {
    public static final SchemaType qualifyingPropertiesType = ((SchemaType) SchemaTypeLoader.load(QualifyingPropertiesDoc.class, "schemaorg_apache_xmlbeans.system.s8C3F193EE11A2F798ACF65489B9E6078", "qualifyingproperties53ccdoctype"));

    QualifyingPropertiesType getQualifyingProperties();

    QualifyingPropertiesType getQualifyingPropertiesRef();
}
