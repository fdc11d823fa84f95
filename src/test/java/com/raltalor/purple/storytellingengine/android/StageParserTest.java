/*
 * Feeds one XML string with most element kinds through StageParser.parse, then checks the
 * resulting model by reflection. The helper get walks from an object's class up through its
 * superclasses to read a named field. The context is a lambda whose log records every LogMessage
 * in logged, so one parse can be checked both for its model and for the warnings and errors it
 * reported. Two shorter tests check that a comment before the root element is skipped and that
 * malformed XML raises StageParseException.
 */
package com.raltalor.purple.storytellingengine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltalor.purple.storytellingengine.android.StorytellingLog.LogMessage;
import com.raltalor.purple.storytellingengine.android.widget.media.audio.AudioAction;
import com.raltalor.purple.storytellingengine.android.widget.popup.CloseAllPopupsAction;
import com.raltalor.purple.storytellingengine.android.widget.popup.PopupWidget;
import com.raltalor.purple.storytellingengine.android.widget.rectangle.RectangleWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions.ScrollingDirection;
import com.raltalor.purple.storytellingengine.android.widget.stage.Stage;
import com.raltalor.purple.storytellingengine.android.widget.stage.navigation.JumpToSceneAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.CrossFadeTransition;
import com.raltalor.purple.storytellingengine.android.widget.text.STMarkerEvent.MarkerEventType;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The model classes have only the setters the parser calls, so the results are read from their
 * fields.
 */
@RunWith(RobolectricTestRunner.class)
public class StageParserTest {

    /**
     * Worked inputs: height 900 exceeds contentsHeight 800; image x 10.7; two widgets share the id
     * "img"; the video's second signalInput has only a property; the togglePopup has no popupID;
     * the crossFadeTransition sits under the stage, not the scene.
     */
    private static final String STAGE = "<stage id='root' width='1024' height='900' contentsWidth='1024' contentsHeight='800'>"
            + "<meta version='2' creator='Composer'/>"
            + "<scene id='s1' duration='3.5'>"
            + "<image id='img' x='10.7' imageURL='cover.jpg' rotationZ='45' alpha='0.5'/>"
            + "<textFrame id='txt'><span>Hello <b>world</b></span>"
            + "<marker name='m1'><event name='enter'><jumpToScene sceneID='s2'/></event></marker></textFrame>"
            + "<video id='vid'><signalInput outputRef='scroll' property='alpha' formula='{{a}} * 2'/>"
            + "<signalInput property='x'/></video>"
            + "<popup id='pop' z='5' fullscreenMode='fillToWidth'>"
            + "<rect id='r1' width='300' rotationZ='10'/>"
            + "<activate><playAudio audioID='a1'/></activate></popup>"
            + "<rect id='img'/>"
            + "<event type='tap'><closeAllPopups/><togglePopup/></event>"
            + "</scene>"
            + "<crossFadeTransition trigger='swipe' duration='1' offset='0.5'/>"
            + "</stage>";

    private final List<LogMessage> logged = new ArrayList<>();

    /**
     * StorytellingContext is used as a lambda that returns a log; every message goes into logged
     * in the order it was sent.
     */
    private final StorytellingContext context = () -> new StorytellingLog() {
        @Override
        public void log(final LogMessage message) {
            logged.add(message);
        }
    };

    @Test
    public void parsesTheElementKindsIntoTheModel() throws Exception {
        // The third argument answers null for every node it is given.
        final Stage stage = StageParser.parse(context, stream(STAGE), node -> null);

        assertEquals("root", get(stage, "id"));
        assertEquals("Composer", get(get(stage, "meta"), "creator"));
        final List<?> scenes = (List<?>) get(stage, "scenes");
        assertEquals(1, scenes.size());
        final List<?> widgets = (List<?>) get(scenes.get(0), "widgets");
        // Image, textFrame, video, popup and the second "img" rect make five, so the duplicate id
        // is logged but the widget is still kept.
        assertEquals(5, widgets.size());
        // numbers are truncated to int
        assertEquals(10, get(widgets.get(0), "x"));
        // 0.5f boxes to a Float, so this holds only while alpha is stored as a float; a double
        // field would not be equal.
        assertEquals(0.5f, get(widgets.get(0), "alpha"));
        // The span's inner markup comes back as text, tags included.
        assertEquals("Hello <b>world</b>", get(widgets.get(1), "content"));
        final Object markerEvent = ((List<?>) get(((List<?>) get(widgets.get(1), "markers")).get(0), "events")).get(0);
        assertEquals(MarkerEventType.ENTER, get(markerEvent, "type"));
        assertEquals("s2", get(((List<?>) get(markerEvent, "actions")).get(0), "sceneId"));
        final List<?> inputs = (List<?>) get(widgets.get(2), "signalInputs");
        // Only the video's first input survives; its formula "{{a}} * 2" loses the braces to
        // become "a * 2", and "a" is collected as its one argument.
        assertEquals(1, inputs.size());
        assertEquals("a * 2", get(inputs.get(0), "formula"));
        assertEquals(Collections.singleton("a"), get(inputs.get(0), "arguments"));

        // the popup's own z wins over 1000; fillToWidth wraps its children in a scrolling stage
        // named after the popup, and their rotation is reset
        final PopupWidget popup = (PopupWidget) widgets.get(3);
        assertEquals(5, get(popup, "z"));
        final Stage wrapper = (Stage) popup.getWidgets().get(0);
        assertEquals("pop_popup_wrapper_stage", wrapper.getId());
        assertEquals(ScrollingDirection.X_Y, get(wrapper.getScrollingOptions(), "direction"));
        final Object rect = ((List<?>) get(((List<?>) get(wrapper, "scenes")).get(0), "widgets")).get(0);
        assertTrue(rect instanceof RectangleWidget);
        assertEquals(0f, get(rect, "rotationZ"));
        final Object activate = ((List<?>) get(popup, "activateActions")).get(0);
        assertTrue(activate instanceof AudioAction);
        // The playAudio inside activate becomes the popup's only activate action.
        assertEquals(1, get(activate, "actionType"));

        // a togglePopup without popupID is dropped
        final List<?> actions = (List<?>) get(((List<?>) get(scenes.get(0), "events")).get(0), "actions");
        // Of closeAllPopups and togglePopup, only the first is kept.
        assertEquals(1, actions.size());
        assertTrue(actions.get(0) instanceof CloseAllPopupsAction);
        assertEquals("swipe", get(((List<?>) get(stage, "transitions")).get(0), "trigger"));
        assertTrue(((List<?>) get(stage, "transitions")).get(0) instanceof CrossFadeTransition);

        // the size check sees the stage's own attributes; the duplicate id, the invalid signal
        // input and the togglePopup without popupID are logged
        assertTrue(messages().contains("WARN Questionable size for stage root: height is greater than contentHeight, 900 vs 800"));
        assertTrue(messages().contains("ERROR Duplicate widget id found: img"));
        assertTrue(messages().contains("WARN Invalid signal input: SignalInput{outputRef=null, property=x, formula=null, arguments=null}"));
        // The fourth message is the one for the dropped togglePopup; it is counted here, but its
        // text is not checked.
        assertEquals(4, logged.size());
    }

    @Test
    public void aCommentBeforeTheRootElementIsSkipped() throws Exception {
        // The parser must step past the leading comment to find the stage element.
        assertEquals("root", get(StageParser.parse(context, stream("<!-- made by Composer --><stage id='root'/>"), node -> null), "id"));
    }

    @Test(expected = StageParseException.class)
    public void malformedXmlIsAStageParseException() throws Exception {
        // The scene is never closed before </stage>, so the XML is not well formed.
        StageParser.parse(context, stream("<stage><scene></stage>"), node -> null);
    }

    private List<String> messages() {
        final List<String> result = new ArrayList<>();
        for (final LogMessage message : logged) {
            // Each message becomes "LEVEL text", for example "WARN Invalid signal input: ...", to
            // match the strings asserted above.
            result.add(message.getLevel() + " " + message.getMessage());
        }
        return result;
    }

    private static ByteArrayInputStream stream(final String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * getDeclaredField sees only the fields declared on one exact class, so fields inherited from
     * a base class need this walk up to Object; setAccessible opens private fields, and
     * NoSuchFieldException is thrown only after the whole chain misses.
     */
    private static Object get(final Object target, final String name) throws ReflectiveOperationException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                final Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (final NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
