/*
 * XMLBeans view that pairs an offset position and a size position with a fill.
 */
package ooxml.types;

import drawing.Fill;
import drawing.Position;

import org.apache.xmlbeans.XmlObject;

public interface ChildOffset extends XmlObject {
    Position getOffset();

    Fill getFill();

    Position getSize();

}
