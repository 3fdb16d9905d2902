/*
 * XMLBeans view that holds a transform and a geometry.
 */
package ooxml.types;

import drawing.Geometry;
import drawing.Transform;

import org.apache.xmlbeans.XmlObject;

public interface TextContainer extends XmlObject {
    Transform getTransform();

    Geometry getGeometry();
}
