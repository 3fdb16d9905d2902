/*
 * XmlBeans element exposing one DigestValue through getDigestValue.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface DigestHolder extends XmlObject {
    DigestValue getDigestValue();
}
