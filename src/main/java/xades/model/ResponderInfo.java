/*
 * XmlBeans element offering separate clear and reset operations and no getters.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface ResponderInfo extends XmlObject {
    void clearResponderInfo();

    void resetResponderInfo();
}
