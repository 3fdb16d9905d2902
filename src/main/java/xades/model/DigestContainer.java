/*
 * XmlBeans element whose single getter returns a DigestValue child.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface DigestContainer extends XmlObject {
    DigestValue getDigest();
}
