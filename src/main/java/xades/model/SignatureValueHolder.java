/*
 * XmlBeans element exposing a CertificateHolder and a DigestContainer child.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface SignatureValueHolder extends XmlObject {
    CertificateHolder getSignatureTimestamp();

    DigestContainer getSignatureDigest();
}
