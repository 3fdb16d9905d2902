/*
 * XmlBeans element with a resettable timestamp and a TimestampElement getter.
 */
package xades.model;

import org.apache.xmlbeans.XmlObject;

import dsig.TimestampElement;

public interface TimestampHolder extends XmlObject {
    void resetTimestamp();

    TimestampElement getTimestamp();
}
