/*
 * XMLBeans view of a fill element that gives its stretch setting, its offset and its size.
 */
package ooxml.types;

import drawing.Position;
import drawing.Stretch;

import org.apache.xmlbeans.XmlObject;

public interface BlipFill extends XmlObject {
    Stretch getStretch();

    Position getOffset();

    Position getSize();

}
