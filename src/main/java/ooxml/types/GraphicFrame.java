/*
 * XMLBeans type for a graphic frame. Its transform and locks can be removed with unset calls, its
 * transform can be read, and its graphic, non-visual properties and frame properties can be read
 * as well.
 */
package ooxml.types;

import drawing.FrameTransform;
import drawing.Graphic;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

public interface GraphicFrame extends XmlObject {
    /**
     * Schema type handle that a helper resolves when the interface initializes, from a type system
     * name and a type name.
     */
    SchemaType TYPE = (SchemaType) xmlsupport.SchemaTypes.resolve(GraphicFrame.class, "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2", "ctgraphicalobjectframe536ftype");

    void unsetXfrm();

    FrameTransform getXfrm();

    void unsetLocks();


    Graphic getGraphic();

    GroupTransform getNonVisualProps();

    GroupTransform getFrameProps();

    Graphic getGraphicContent();
}
