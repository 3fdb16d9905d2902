/*
 * XmlBeans element whose single getter returns a SigningHolder child.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

public interface QualifyingHolder extends XmlObject {
    SigningHolder getQualifyingProperties();
}
