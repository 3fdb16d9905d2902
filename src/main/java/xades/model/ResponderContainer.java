/*
 * XmlBeans element exposing a TimestampHolder and a ResponderIdHolder child.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface ResponderContainer extends XmlObject {
    TimestampHolder getResponderCertificate();

    ResponderIdHolder getResponderId();
}
