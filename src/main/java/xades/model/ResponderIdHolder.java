/*
 * XmlBeans element that can be cleared and exposes a ResponderInfo child.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface ResponderIdHolder extends XmlObject {
    void clearResponder();

    ResponderInfo getResponderInfo();
}
