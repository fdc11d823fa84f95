/*
 * XmlHelper.deserializeB64 decodes Base64 into a SharedPreferences-style XML map and builds a
 * Bundle with one typed entry for each element. The test covers an int, a float, a boolean and a
 * string whose text holds an XML entity. Keys containing colons must come out unchanged.
 */
package com.raltalor.purple.android.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlHelperTest {

    @Test
    public void typedMapBecomesBundle() {
        // The string element's text holds &amp;, which must be unescaped to a plain & in the
        // Bundle.
        final String xml = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "    <int name=\"pkState:Magazine:currentPage\" value=\"7\" />\n"
                + "    <float name=\"stState:Zoomer:customScale\" value=\"1.5\" />\n"
                + "    <boolean name=\"open\" value=\"true\" />\n"
                + "    <string name=\"stState:StageView:currentScene\">scene &amp; 2</string>\n"
                + "</map>\n";
        // Base64.DEFAULT wraps its output with line breaks, so the decoder has to accept them.
        final String b64 = Base64.encodeToString(xml.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);

        final Bundle bundle = XmlHelper.deserializeB64(b64);

        // A size of exactly 4 means the map root and the XML declaration add no entries.
        assertEquals(4, bundle.size());
        assertEquals(7, bundle.getInt("pkState:Magazine:currentPage"));
        // A delta of 0 works because 1.5 is exact in a float.
        assertEquals(1.5f, bundle.getFloat("stState:Zoomer:customScale"), 0f);
        assertTrue(bundle.getBoolean("open"));
        assertEquals("scene & 2", bundle.getString("stState:StageView:currentScene"));
    }
}
