/*
 * XMLBeans view that gives a transform and a row marker.
 */
package ooxml.types;

import drawing.Transform;

import org.apache.xmlbeans.XmlObject;

public interface TransformHolder extends XmlObject {
    Transform getTransform();

    RowMarker getMarker();
}
