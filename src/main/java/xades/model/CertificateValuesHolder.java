/*
 * XmlBeans element with encapsulated and other certificate getters, both typed
 * UnsignedPropertiesHolder.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface CertificateValuesHolder extends XmlObject {
    UnsignedPropertiesHolder getEncapsulatedCertificates();

    UnsignedPropertiesHolder getOtherCertificates();
}
