/*
 * XMLBeans type for a group shape whose children mirror a shape tree: a picture, a graphic frame,
 * a connector, a nested group and a shape, along with group properties and a group transform.
 */
package ooxml.types;

import drawing.GroupProperties;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

public interface GroupShape extends XmlObject {
    SchemaType TYPE = (SchemaType) xmlsupport.SchemaTypes.resolve(GroupShape.class, "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2", "ctgroupshape6c36type");

    ConnectorShape getNvGroupProperties();

    GroupProperties getGroupProperties();

    Picture getPicture();

    ChildOffset getGraphicFrame();

    /**
     * The return type is GroupShape itself, so groups can nest inside groups.
     */
    GroupShape getGroup();

    ChildOffset getConnector();

    Shape getShape();

    GroupProperties getGroupTransform();

}
