/*
 * XmlBeans element that can be cleared and exposes SigningContainer and SignedProperties children.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface SignedInfoHolder extends XmlObject {
    SigningContainer getObjectContainer();

    void clearSignedInfo();

    SignedProperties getSignedInfoProperties();
}
