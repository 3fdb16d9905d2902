/*
 * XMLBeans view of a shape element with offset and size positions and a geometry.
 */
package ooxml.types;

import drawing.Position;
import drawing.ShapeGeometry;

import org.apache.xmlbeans.XmlObject;

public interface ShapeElement extends XmlObject {
    Position getOffset();

    ShapeGeometry getGeometry();

    Position getSize();

}
