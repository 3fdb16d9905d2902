/*
 * XmlBeans element grouping six child getters, among them two TimestampType values and holders for
 * certificate references, revocation data and unsigned signature properties.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface UnsignedPropertiesHolder extends XmlObject {
    SignatureValueHolder getCompleteCertificateRefs();

    TimestampType getSignatureTimestamps();

    SignedInfoHolder getUnsignedSignatureProperties();

    TimestampType getCertificateValues();

    SignedSignatureHolder getRevocationValues();

    DigestHolder getRevocationRefs();
}
