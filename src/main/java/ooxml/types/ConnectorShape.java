/*
 * XMLBeans type for a connector shape. It exposes non-visual connector properties, the start and
 * end placements, and shape properties, with the style also typed as shape properties.
 */
package ooxml.types;

import drawing.NonVisualConnectorProperties;
import drawing.ShapeProperties;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

public interface ConnectorShape extends XmlObject {
    /**
     * Schema type handle that a helper resolves once, when the interface initializes, from a
     * schema type system name and a type name.
     */
    SchemaType TYPE = (SchemaType) xmlsupport.SchemaTypes.resolve(ConnectorShape.class, "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2", "ctconnector3d37type");

    NonVisualConnectorProperties getNvConnectorPr();

    Placement getStartConnection();

    Placement getEndConnection();

    ShapeProperties getShapeProperties();

    ShapeProperties getStyle();

}
