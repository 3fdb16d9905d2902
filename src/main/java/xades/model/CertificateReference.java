/*
 * XmlBeans element exposing an X509 digest, a settable Id and a DigestValue.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

import dsig.X509DigestElement;

public interface CertificateReference extends XmlObject {
    X509DigestElement getX509Digest();

    void setId(String str);

    DigestValue getDigestMethod();
}
