/*
 * XmlBeans element exposing a TimestampHolder and a KeyInfoElement child.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

import dsig.KeyInfoElement;

public interface SigningHolder extends XmlObject {
    TimestampHolder getSignatureValue();

    KeyInfoElement getKeyInfo();
}
