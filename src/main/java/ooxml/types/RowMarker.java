/*
 * XMLBeans marker type holding a duration, a time, an index and a row. The duration, name, time
 * and index can be removed with unset calls, and Factory builds new instances.
 */
package ooxml.types;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

public interface RowMarker extends XmlObject {
    SchemaType TYPE = (SchemaType) xmlsupport.SchemaTypes.resolve(RowMarker.class, "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2", "ctmarkeree8etype");

    long getDuration();

    void unsetDuration();

    void unsetName();

    long getTime();

    void unsetTime();

    int getIndex();

    void unsetIndex();

    int getRow();


    final class Factory {
        /**
         * Creates a new, detached instance of TYPE through the POI type loader, passing null for
         * the options argument.
         */
        public static RowMarker newInstance() {
            return (RowMarker) POIXMLTypeLoader.newInstance(RowMarker.TYPE, null);
        }
    }
}
