/*
 * XMLBeans container for the children of a drawing: a connector, a body, a frame, a picture, a
 * group, a shape and markers. The clear methods drop the picture, shape or group children.
 */
package ooxml.types;

import org.apache.xmlbeans.XmlObject;

public interface ShapeTree extends XmlObject {
    ConnectorShape getConnectorShape();

    Body getBody();

    GraphicFrame getShapeGroup();

    Picture getPicture();

    void clearPicture();

    void clearShape();

    RowMarker getRowCount();

    GroupShape getGroup();

    RowMarker getMarker();

    void clearGroup();

    Shape getShape();

}
