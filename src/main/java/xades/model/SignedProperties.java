/*
 * XmlBeans element wrapping one SignatureProperties child.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface SignedProperties extends XmlObject {
    SignatureProperties getSignedProperties();
}
