// Stand-in for the XmlToJson library (not served by any registry): a working converter on the platform's
// XmlPullParser and org.json. Elements become objects (attributes as string members), repeated sibling
// elements arrays, text-only elements strings; text beside child elements or attributes goes to "content".
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class XmlToJson {
    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    private static Object element(XmlPullParser parser) throws Exception {
        JSONObject obj = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            obj.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                add(obj, parser.getName(), element(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IllegalStateException("unclosed element");
            }
        }
        if (obj.length() == 0) {
            return text.toString();
        }
        if (!text.toString().trim().isEmpty()) {
            add(obj, "content", text.toString().trim());
        }
        return obj;
    }

    private static void add(JSONObject obj, String name, Object value) throws JSONException {
        Object old = obj.opt(name);
        if (old == null) {
            obj.put(name, value);
        } else if (old instanceof JSONArray) {
            ((JSONArray) old).put(value);
        } else {
            obj.put(name, new JSONArray().put(old).put(value));
        }
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        /** Converts the XML; XML that can't be read gives an empty object. */
        public XmlToJson build() {
            JSONObject root = new JSONObject();
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.next();
                while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                    event = parser.next();
                }
                if (event == XmlPullParser.START_TAG) {
                    root.put(parser.getName(), element(parser));
                }
            } catch (Exception e) {
                root = new JSONObject();
            }
            return new XmlToJson(root);
        }
    }
}
