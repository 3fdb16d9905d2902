/*
 * XmlBeans element whose single getter returns a QualifyingHolder child.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface SignedSignatureHolder extends XmlObject {
    QualifyingHolder getSignedSignatureProperties();
}
