/*
 * XMLBeans view of a placement made of an offset, an extent and a position.
 */
package ooxml.types;

import drawing.Extent;
import drawing.Position;

import org.apache.xmlbeans.XmlObject;

public interface Placement extends XmlObject {

    Position getOffset();

    Extent getExtent();

    Position getPosition();
}
