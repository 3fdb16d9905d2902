/*
 * XMLBeans type for a picture element. It exposes non-visual picture properties, the blip fill,
 * shape properties and a style.
 */
package ooxml.types;

import drawing.BlipFillProperties;
import drawing.ShapeProperties;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

public interface Picture extends XmlObject {
    SchemaType TYPE = (SchemaType) xmlsupport.SchemaTypes.resolve(Picture.class, "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2", "ctpicturee028type");

    BlipFill getNonVisualPicProps();

    /**
     * In XMLBeans, addNew creates and attaches a new blip fill child, while getBlipFill reads the
     * existing one.
     */
    BlipFillProperties addNewBlipFill();

    BlipFillProperties getBlipFill();

    ShapeProperties getShapeProperties();

    BlipFill getBlipFillProps();

    ShapeProperties getStyle();
}
