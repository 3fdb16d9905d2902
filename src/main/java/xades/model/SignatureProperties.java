/*
 * XmlBeans element exposing a TimestampHolder and a ValidationState child.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface SignatureProperties extends XmlObject {
    TimestampHolder getSigningCertificate();

    ValidationState getValidationState();
}
