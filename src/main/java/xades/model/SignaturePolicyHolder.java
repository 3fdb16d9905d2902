/*
 * XmlBeans element giving either a typed SignaturePolicyIdType or the raw policy as a plain
 * XmlObject.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;
import org.etsi.uri.x01903.v13.SignaturePolicyIdType;

public interface SignaturePolicyHolder extends XmlObject {
    SignaturePolicyIdType getSignaturePolicyId();

    XmlObject getRawPolicy();
}
