/*
 * XmlBeans element wrapping one ResponderContainer child.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface SigningContainer extends XmlObject {
    ResponderContainer getSigningDetails();
}
