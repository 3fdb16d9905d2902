/*
 * CertificateReference subtype, so it keeps the X509 digest, Id and digest accessors, and adds its
 * own SchemaType constant loaded from the shared type system.
 */
package xades.model;

import org.apache.xmlbeans.SchemaType;

import schema.SchemaTypeLoader;

public interface TimestampType extends CertificateReference {
    public static final SchemaType timestampTypeSchema = ((SchemaType) SchemaTypeLoader.load(TimestampType.class, "schemaorg_apache_xmlbeans.system.s8C3F193EE11A2F798ACF65489B9E6078", "xadestimestamptypeaedbtype"));
}
