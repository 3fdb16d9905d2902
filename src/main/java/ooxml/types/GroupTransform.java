/*
 * XMLBeans view of a transform made of an offset, a size and frame properties.
 */
package ooxml.types;

import drawing.FrameProperties;
import drawing.Position;

import org.apache.xmlbeans.XmlObject;

public interface GroupTransform extends XmlObject {

    Position getOffset();

    FrameProperties getTransform();

    Position getSize();
}
