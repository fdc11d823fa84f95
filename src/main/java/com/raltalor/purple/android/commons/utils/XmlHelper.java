package com.raltalor.purple.android.commons.utils;

import android.os.Bundle;
import android.util.Base64;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads Bundles stored as Base64-encoded XML. The XML is a flat typed map in the form that
 * SharedPreferences files use:
 *
 * <pre>
 * &lt;map&gt;
 *     &lt;int name="page" value="3" /&gt;
 *     &lt;long name="time" value="1500" /&gt;
 *     &lt;float name="scale" value="1.5" /&gt;
 *     &lt;double name="x" value="0.25" /&gt;
 *     &lt;boolean name="open" value="true" /&gt;
 *     &lt;string name="title"&gt;Text&lt;/string&gt;
 * &lt;/map&gt;
 * </pre>
 */
public final class XmlHelper {

    private XmlHelper() {
    }

    /**
     * Decodes the Base64 text (UTF-8 XML) into a Bundle.
     *
     * @throws IllegalArgumentException when the text is not Base64, not well-formed XML, or holds
     *         an element or value of another form than the one above
     */
    public static Bundle deserializeB64(final String base64) {
        final String xml = new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        try {
            return readMap(xml);
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Not a serialized bundle: " + e.getMessage(), e);
        }
    }

    private static Bundle readMap(final String xml) throws XmlPullParserException, IOException {
        final XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        final Bundle bundle = new Bundle();
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && !"map".equals(parser.getName())) {
                readEntry(parser, bundle);
            }
            event = parser.next();
        }
        return bundle;
    }

    private static void readEntry(final XmlPullParser parser, final Bundle bundle)
            throws XmlPullParserException, IOException {
        final String type = parser.getName();
        final String name = parser.getAttributeValue(null, "name");
        final String value = parser.getAttributeValue(null, "value");
        switch (type) {
            case "int":
                bundle.putInt(name, Integer.parseInt(value));
                break;
            case "long":
                bundle.putLong(name, Long.parseLong(value));
                break;
            case "float":
                bundle.putFloat(name, Float.parseFloat(value));
                break;
            case "double":
                bundle.putDouble(name, Double.parseDouble(value));
                break;
            case "boolean":
                bundle.putBoolean(name, Boolean.parseBoolean(value));
                break;
            case "string":
                bundle.putString(name, parser.nextText());
                break;
            default:
                throw new XmlPullParserException("Unknown element <" + type + ">", parser, null);
        }
    }
}
