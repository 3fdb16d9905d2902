/*
 * Base64 binary XmlBeans value that also accepts an Id attribute string.
 */
package xades.model;

import org.apache.xmlbeans.XmlBase64Binary;

public interface DigestValue extends XmlBase64Binary {
    void setId(String str);
}
