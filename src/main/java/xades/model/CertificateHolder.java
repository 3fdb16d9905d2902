/*
 * XmlBeans element whose getCertificate returns a DigestValue.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface CertificateHolder extends XmlObject {
    DigestValue getCertificate();
}
