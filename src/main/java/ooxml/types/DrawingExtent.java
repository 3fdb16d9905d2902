/*
 * XMLBeans type for a drawing. It has an integer width, height and order, and holds its graphic
 * data as a shape tree.
 */
package ooxml.types;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

public interface DrawingExtent extends XmlObject {
    /**
     * Schema type handle that a helper looks up once, when the interface initializes.
     */
    SchemaType TYPE = (SchemaType) xmlsupport.SchemaTypes.resolve(DrawingExtent.class, "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2", "ctdrawing2748type");


    int getWidth();

    int getHeight();

    int getOrder();

    ShapeTree getGraphicData();

}
