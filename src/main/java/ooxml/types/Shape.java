/*
 * XMLBeans type for a shape. It exposes non-visual and shape properties as ShapeElement, fill and
 * effect properties as ShapeProperties, and line and style references.
 */
package ooxml.types;

import drawing.ShapeProperties;
import drawing.StyleReference;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

public interface Shape extends XmlObject {
    /**
     * Schema type handle that a helper resolves when the interface initializes.
     */
    SchemaType TYPE = (SchemaType) xmlsupport.SchemaTypes.resolve(Shape.class, "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2", "ctshapee40btype");

    ShapeElement getNonVisualProps();

    ShapeElement getShapeProps();

    StyleReference getLineStyle();

    ShapeProperties getFillProps();

    ShapeProperties getEffectProps();


    StyleReference getStyleRef();

}
