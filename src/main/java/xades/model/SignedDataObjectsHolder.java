/*
 * XmlBeans element with a settable Id, a SignedPropertiesHolder child and a
 * SignedDataObjectPropertiesType child.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;
import org.etsi.uri.x01903.v13.SignedDataObjectPropertiesType;

public interface SignedDataObjectsHolder extends XmlObject {
    SignedPropertiesHolder getDataObjectFormats();

    SignedDataObjectPropertiesType getSignedDataObjectProperties();

    void setId(String str);
}
