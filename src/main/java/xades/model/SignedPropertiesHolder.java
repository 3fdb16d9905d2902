/*
 * XmlBeans element for signer data: commitment types, a policy holder, and a SignerRoleType child
 * with separate clear and reset.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;
import org.etsi.uri.x01903.v13.SignerRoleType;

public interface SignedPropertiesHolder extends XmlObject {
    QualifyingHolder getCommitmentTypes();

    void clearSignerRole();

    SignerRoleType getSignerRole();

    SignaturePolicyHolder getSignaturePolicy();

    void resetSignerRole();
}
