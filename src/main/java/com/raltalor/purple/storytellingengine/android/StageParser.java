/*
 * Builds a tree of Stage, Scene and widget objects, with their events, actions, keyframe
 * animations and styles, from an XML stage description read from a stream. Parsing happens in two
 * steps: the private constructor turns the stream into a DOM Document, and buildStage walks that
 * tree from the root element. The static parse method runs both steps and returns the result. The
 * walk is recursive descent: an element name selects a parse method, which creates the model
 * object, copies recognized attributes through small read and apply helpers, recurses into child
 * elements and attaches the results to their parent. One parser instance keeps the list of widget
 * ids seen during the whole walk, so a repeated id anywhere in the tree is reported. Problems the
 * code checks for are written to the StorytellingLog and parsing continues, while a malformed
 * numeric value ends the parse with the exception from the standard number parsers.
 */
package com.raltalor.purple.storytellingengine.android;

import android.text.TextUtils;
import android.util.Pair;

import com.raltalor.purple.storytellingengine.android.StorytellingLog.LogMessage;
import com.raltalor.purple.storytellingengine.android.StorytellingLog.LogMessage.LogLevel;
import com.raltalor.purple.storytellingengine.android.widget.ActionHolder;
import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.SignalInput;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainer;
import com.raltalor.purple.storytellingengine.android.widget.WidgetEvent;
import com.raltalor.purple.storytellingengine.android.widget.animation.KeyFrame;
import com.raltalor.purple.storytellingengine.android.widget.animation.KeyFrameAnimation;
import com.raltalor.purple.storytellingengine.android.widget.animation.Transform;
import com.raltalor.purple.storytellingengine.android.widget.action.Action;
import com.raltalor.purple.storytellingengine.android.widget.action.JumpToPageAction;
import com.raltalor.purple.storytellingengine.android.widget.action.OpenAction;
import com.raltalor.purple.storytellingengine.android.widget.action.OpenActionUrl;
import com.raltalor.purple.storytellingengine.android.widget.action.ScriptAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;
import com.raltalor.purple.storytellingengine.android.widget.image.ImageWidget;
import com.raltalor.purple.storytellingengine.android.widget.media.MediaWidget;
import com.raltalor.purple.storytellingengine.android.widget.media.audio.AudioAction;
import com.raltalor.purple.storytellingengine.android.widget.media.audio.AudioWidget;
import com.raltalor.purple.storytellingengine.android.widget.media.video.StartBehavior;
import com.raltalor.purple.storytellingengine.android.widget.media.video.StopBehavior;
import com.raltalor.purple.storytellingengine.android.widget.media.video.VideoWidget;
import com.raltalor.purple.storytellingengine.android.widget.pdf.PdfWidget;
import com.raltalor.purple.storytellingengine.android.widget.popup.CloseAllPopupsAction;
import com.raltalor.purple.storytellingengine.android.widget.popup.FullscreenMode;
import com.raltalor.purple.storytellingengine.android.widget.popup.PopupWidget;
import com.raltalor.purple.storytellingengine.android.widget.popup.TogglePopupAction;
import com.raltalor.purple.storytellingengine.android.widget.rectangle.RectangleWidget;
import com.raltalor.purple.storytellingengine.android.widget.scene.Scene;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions;
import com.raltalor.purple.storytellingengine.android.widget.stage.Stage;
import com.raltalor.purple.storytellingengine.android.widget.stage.navigation.JumpToNextSceneAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.navigation.JumpToPreviousSceneAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.navigation.JumpToSceneAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.CrossFadeTransition;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.FadeThroughColorTransition;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.ParallaxTransition;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.SwitchTransition;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.Transition;
import com.raltalor.purple.storytellingengine.android.widget.text.STMarkerEvent;
import com.raltalor.purple.storytellingengine.android.widget.text.TextFrameWidget;
import com.raltalor.purple.storytellingengine.android.widget.text.TextMarker;
import com.raltalor.purple.storytellingengine.android.widget.text.TextScrollingOutput;
import com.raltalor.purple.storytellingengine.android.widget.webview.WebViewWidget;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One instance serves exactly one parse: the constructor is private and parse creates a fresh
 * parser each time, so the document, the id list and the result are never shared between two
 * inputs.
 */
public final class StageParser {

    private static final Logger LOG = LoggerFactory.getLogger(StageParser.class);

    /**
     * Filled completely in the constructor and only read afterwards; every parse method works on
     * nodes taken from this tree.
     */
    private final Document document;

    /**
     * Receives the warnings and errors the parser detects (questionable stage sizes, invalid
     * signal inputs, toggle actions without a popup id, duplicate ids), separate from the SLF4J
     * logger, which gets invalid signal inputs and serialization errors.
     */
    private final StorytellingLog storytellingLog;

    /**
     * Consulted only for "custom" elements; it receives the raw DOM node and decides which widget,
     * if any, to build from it.
     */
    private final WidgetFactory widgetFactory;

    /**
     * Widget ids in the order first seen during the walk; an id already present triggers the
     * duplicate-id error in applyWidgetAttribute and is not added again.
     */
    private final List<String> widgetIds;

    /**
     * Stays null until buildStage has finished, so getStage returns null on a parser that has not
     * built yet.
     */
    private Stage stage;

    /**
     * The whole stream is read and parsed before the constructor returns; the stream is not closed
     * here, so the caller keeps ownership of it. With entity reference expansion turned off, the
     * builder keeps entity references in the tree as reference nodes rather than replacing them
     * with their replacement text.
     */
    private StageParser(final StorytellingContext context, final InputStream is, final WidgetFactory widgetFactory) throws StageParseException {
        this.storytellingLog = context.getStorytellingLog();
        this.widgetFactory = widgetFactory;
        widgetIds = new ArrayList<String>();
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            final DocumentBuilder builder = factory.newDocumentBuilder();
            this.document = builder.parse(is);
        } catch (final ParserConfigurationException | SAXException | IOException e) {
            // All three checked failures, a parser configuration problem, malformed XML or a read
            // error, become one StageParseException that carries the original cause.
            throw new StageParseException(e);
        }
    }

    /**
     * The root's events and style are read here and not inside parseStage, because nested stage
     * elements reach parseStage through parseChildWidgets, which calls parseStageEvents itself;
     * reading them in parseStage too would add each nested stage's events twice.
     */
    private void buildStage() {
        Node rootNode = document.getDocumentElement();
        Stage stage = parseStage(rootNode);
        parseStageEvents(stage, rootNode);
        this.stage = stage;
    }

    /**
     * Entry point: parses the stream, builds the object tree and returns the root stage. Parse
     * failures surface as StageParseException, while errors found in the stage content are logged
     * and skipped where the code checks for them.
     */
    public static Stage parse(StorytellingContext storytellingContext, InputStream is, WidgetFactory widgetFactory) throws StageParseException {
        StageParser parser = new StageParser(storytellingContext, is, widgetFactory);
        parser.buildStage();
        return parser.getStage();
    }

    /**
     * Used for both the root element and nested stage elements. Stage-specific attributes are read
     * first, then the generic widget attributes such as id and size. Only element children are
     * examined and only scene, transition and meta elements are taken; any other child name at
     * this level is ignored. Events and style are left to the caller.
     */
    private Stage parseStage(final Node stageTree) {
        final Stage stage = new Stage();
        readStageAttributes(stage, stageTree);
        readWidgetAttributes(stage, stageTree);
        final NodeList children = stageTree.getChildNodes();
        final int childrenCount = children.getLength();

        for (int i = 0; i < childrenCount; i++) {
            final Node child = children.item(i);
            if (Node.ELEMENT_NODE == child.getNodeType()) {
                final String nodeName = child.getNodeName();
                // Each scene gets the stage as parent before it is added, so the parent link
                // already exists when the stage holds the scene.
                if ("scene".equals(nodeName)) {
                    final Scene scene = parseScene(child);
                    scene.setParent(stage);
                    stage.addScene(scene);
                } else if (nodeName.contains("Transition")) {
                    final Transition transition = parseTransition(child);
                    stage.addTransition(transition);
                } else if ("meta".equals(nodeName)) {
                    readMetaAttributes(stage, child);
                }
            }
        }
        // The size check only warns and keeps the values: height 1024 with contentsHeight 768 logs
        // "height is greater than contentHeight, 1024 vs 768", while equal values log nothing.
        if (stage.getHeight() > stage.getContentsHeight()) {
            storytellingLog.log(LogMessage.builder("Parser")
                    .message("Questionable size for stage %s: height is greater than contentHeight, %d vs %d", stage.getId(), stage.getHeight(), stage.getContentsHeight()).level(LogLevel.WARN).build());

        }
        if (stage.getWidth() > stage.getContentsWidth()) {
            storytellingLog.log(LogMessage.builder("Parser")
                    .message("Questionable size for stage %s: width is greater than contentWidth, %d vs %d", stage.getId(), stage.getWidth(), stage.getContentsWidth()).level(LogLevel.WARN).build());

        }
        return stage;
    }

    /**
     * Reads only the stage-specific attributes; id, size and the other generic names are left for
     * readWidgetAttributes, which parseStage calls right after on the same element. Unknown names
     * are ignored, and zoom factors stay floats while content positions are truncated to int
     * through parseInt.
     */
    private void readStageAttributes(final Stage stage, final Node stageTree) {
        final NamedNodeMap attributes = stageTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("scrollingOptions".equals(attrName)) {
                stage.setScrollingOptions(ScrollingOptions.parse(attrValue));
            } else if ("allowsMagnification".equals(attrName)) {
                stage.setAllowsMagnification(parseBoolean(attrValue));
            } else if ("minZoomFactor".equals(attrName)) {
                stage.setMinZoomFactor(parseFloat(attrValue));
            } else if ("maxZoomFactor".equals(attrName)) {
                stage.setMaxZoomFactor(parseFloat(attrValue));
            } else if ("contentsPositionX".equals(attrName)) {
                stage.setContentsPositionX(parseInt(attrValue));
            } else if ("contentsPositionY".equals(attrName)) {
                stage.setContentsPositionY(parseInt(attrValue));
            } else if ("loopScenes".equals(attrName)) {
                stage.setLoopScenes(parseBoolean(attrValue));
            }
        }
    }

    /**
     * A meta element contributes only version and creator to the stage's meta object; if the stage
     * has several meta elements, values from later ones overwrite earlier ones.
     */
    private void readMetaAttributes(final Stage stage, final Node metaTree) {
        final NamedNodeMap attributes = metaTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("version".equals(attrName)) {
                stage.getMeta().setVersion(attrValue);
            } else if ("creator".equals(attrName)) {
                stage.getMeta().setCreator(attrValue);
            }
        }
    }

    /**
     * A scene's children are scanned three times, by parseStageEvents, by parseChildWidgets and by
     * the loop below, and each pass picks out only its own element names (event and style, widget
     * names, signalInput), so one child is never used by two passes. Attributes come first so the
     * id is known before the children are read.
     */
    private Scene parseScene(final Node sceneTree) {
        final Scene scene = new Scene();
        readSceneAttributes(scene, sceneTree);
        readWidgetAttributes(scene, sceneTree);
        parseStageEvents(scene, sceneTree);
        final List<STWidget> widgets = parseChildWidgets(sceneTree, scene);
        scene.setWidgets(widgets);
        final NodeList children = sceneTree.getChildNodes();
        final int childrenCount = children.getLength();
        for (int i = 0; i < childrenCount; i++) {
            final Node node = children.item(i);
            final String nodeName = node.getNodeName();
            if ("signalInput".equals(nodeName)) {
                final SignalInput signalInput = parseSignalInput(node);
                // An input that fails isValid is written to both logs and dropped, so the scene
                // holds only valid signal inputs, in document order.
                if (signalInput.isValid()) {
                    scene.addSignalInput(signalInput);
                } else {
                    LOG.warn("Invalid signal input: {}", signalInput);
                    storytellingLog.log(LogMessage.builder("Parser")
                            .message("Invalid signal input: %s", signalInput)
                            .level(LogLevel.WARN).build());
                }
            }
        }
        return scene;
    }

    /**
     * Creates an empty SignalInput and fills it from the element's attributes; validity is judged
     * by the callers, not here.
     */
    private SignalInput parseSignalInput(final Node childNode) {
        final SignalInput result = new SignalInput();
        readSignalInputAttributes(result, childNode);
        return result;
    }

    /**
     * Independent checks, one per attribute name; a formula attribute that is absent or empty
     * (TextUtils.isEmpty covers both null and "") leaves the formula and argument set untouched.
     */
    private void readSignalInputAttributes(final SignalInput signalInput, final Node signalInputTree) {
        final NamedNodeMap attributes = signalInputTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("outputRef".equals(attrName)) {
                signalInput.setOutputRef(attrValue);
            }
            if ("property".equals(attrName)) {
                signalInput.setProperty(attrValue);
            }
            if ("formula".equals(attrName) && !TextUtils.isEmpty(attrValue)) {
                parseFormula(signalInput, attrValue);
            }
        }
    }

    /**
     * Stores the formula with the braces removed and collects the names inside them: "{{a}} +
     * {{b}} * {{a}}" yields formula "a + b * a" and arguments {a, b}. Text without braces is
     * stored as it is and gives an empty argument set.
     */
    private void parseFormula(final SignalInput signalInput, final String attrValue) {
        final String formula = attrValue.replace("{{", "").replace("}}", "");
        signalInput.setFormula(formula);
        // The reluctant group stops at the first closing pair, so "{{a}}{{b}}" gives two separate
        // matches instead of one match spanning both; the HashSet keeps each name once, without
        // order.
        final Pattern p = Pattern.compile("\\{\\{(.*?)\\}\\}");
        final Matcher m = p.matcher(attrValue);
        final Set<String> arguments = new HashSet<String>();
        while (m.find()) {
            arguments.add(m.group(1));
        }
        signalInput.setArguments(arguments);
    }

    /**
     * Only duration is scene-specific and is parsed as a float; everything else on a scene element
     * is handled by readWidgetAttributes.
     */
    private void readSceneAttributes(final Scene scene, final Node sceneTree) {
        final NamedNodeMap attributes = sceneTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("duration".equals(attrName)) {
                scene.setDuration(parseFloat(attrValue));
            }
        }
    }

    /**
     * Maps each child element name to a widget parser. Text nodes (named "#text") and unknown
     * element names leave widget null and are skipped, so the returned list holds only built
     * widgets, in document order; the list capacity is only an upper bound taken from the child
     * count.
     */
    private List<STWidget> parseChildWidgets(final Node parentTree, final WidgetContainer parentWidget) {
        final NodeList children = parentTree.getChildNodes();
        final int childrenCount = children.getLength();
        final List<STWidget> widgets = new ArrayList<STWidget>(childrenCount);
        for (int j = 0; j < childrenCount; j++) {
            final Node childNode = children.item(j);
            final String childName = childNode.getNodeName();
            STWidget widget = null;
            if ("stage".equals(childName)) {
                widget = parseStage(childNode);
            } else if ("image".equals(childName)) {
                widget = parseImage(childNode);
            } else if ("rect".equals(childName)) {
                widget = parseRectangle(childNode);
            } else if ("textFrame".equals(childName)) {
                widget = parseTextFrame(childNode);
            } else if ("video".equals(childName)) {
                widget = parseVideo(childNode);
            } else if ("audio".equals(childName)) {
                widget = parseAudio(childNode);
            } else if ("webView".equals(childName)) {
                widget = parseWebView(childNode);
            } else if ("popup".equals(childName)) {
                widget = parsePopup(childNode);
            } else if ("pdf".equals(childName)) {
                widget = parsePdf(childNode);
            } else if ("custom".equals(childName)) {
                // Custom widgets come entirely from the factory; whatever it returns goes through
                // the same attribute, event and action steps below as the built-in types, and a
                // null return is skipped like an unknown element.
                widget = widgetFactory.createWidget(childNode);
            }
            if (widget != null) {
                // Stage and popup elements already had their generic attributes read inside
                // parseStage and parsePopup; reading them a second time would meet the same id
                // again in widgetIds and log a false duplicate-id error.
                if (!"stage".equals(childName) && !"popup".equals(childName)) {
                    readWidgetAttributes(widget, childNode);
                }
                // Events and style are read for every widget type, including nested stages, whose
                // parseStage does not read them.
                parseStageEvents(widget, childNode);
                // Only widgets that implement ActionHolder get their activate and deactivate
                // blocks parsed.
                if (widget instanceof ActionHolder) {
                    parseWidgetActions((ActionHolder)widget, childNode);
                }
                // The parent is the container passed in by the caller, which is the scene for
                // scene content and the popup itself for popup content.
                widget.setParent(parentWidget);
                widgets.add(widget);
            }
        }
        return widgets;
    }

    /**
     * Runs three separate passes over the same element: shared media attributes, signalInput
     * children, then the video-only attributes. Each attribute pass ignores names it does not
     * know, so one attribute list can be read by several passes without one pass overwriting
     * another's values.
     */
    private VideoWidget parseVideo(final Node childWidget) {
        VideoWidget videoWidget = new VideoWidget();
        readMediaAttributes(videoWidget, childWidget);
        parseMediaSignalInputs(videoWidget, childWidget);
        readVideoAttributes(videoWidget, childWidget);
        return videoWidget;
    }

    /**
     * Audio has no attributes of its own beyond the shared media ones and the signal inputs, so it
     * needs no third pass.
     */
    private AudioWidget parseAudio(final Node childWidget) {
        AudioWidget widget = new AudioWidget();
        readMediaAttributes(widget, childWidget);
        parseMediaSignalInputs(widget, childWidget);
        return widget;
    }

    /**
     * Shared by audio and video; start delay stays a float, the flags go through parseBoolean and
     * unknown names are ignored.
     */
    private void readMediaAttributes(MediaWidget widget, final Node childWidget) {
        final NamedNodeMap attributes = childWidget.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("contentURL".equals(attrName)) {
                widget.setContentUrl(attrValue);
            } else if ("showControls".equals(attrName)) {
                widget.setShowControls(parseBoolean(attrValue));
            } else if ("loop".equals(attrName)) {
                widget.setLoop(parseBoolean(attrValue));
            } else if ("startDelay".equals(attrName)) {
                widget.setStartDelay(parseFloat(attrValue));
            } else if ("autoplay".equals(attrName)) {
                widget.setAutoplay(parseBoolean(attrValue));
            }
        }
    }

    /**
     * Same rule as for scenes: signal inputs that fail isValid are logged to both logs and not
     * added to the widget.
     */
    private void parseMediaSignalInputs(final MediaWidget widget, final Node childWidget) {
        final NodeList children = childWidget.getChildNodes();
        final int childrenCount = children.getLength();
        for (int i = 0; i < childrenCount; i++) {
            final Node node = children.item(i);
            final String nodeName = node.getNodeName();
            if ("signalInput".equals(nodeName)) {
                final SignalInput signalInput = parseSignalInput(node);
                if (signalInput.isValid()) {
                    widget.addSignalInput(signalInput);
                } else {
                    LOG.warn("Invalid signal input: {}", signalInput);
                    storytellingLog.log(LogMessage.builder("Parser")
                            .message("Invalid signal input: %s", signalInput)
                            .level(LogLevel.WARN).build());
                }
            }
        }
    }

    /**
     * The two behavior strings are handed unchanged to the enums' fromValue methods, which decide
     * how unknown values map.
     */
    private void readVideoAttributes(VideoWidget widget, final Node childWidget) {
        final NamedNodeMap attributes = childWidget.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("startBehavior".equals(attrName)) {
                widget.setStartBehavior(StartBehavior.fromValue(attrValue));
            }
            if ("stopBehavior".equals(attrName)) {
                widget.setStopBehavior(StopBehavior.fromValue(attrValue));
            }
            if ("allowWindowModeToggle".equals(attrName)) {
                widget.setAllowWindowModeToggle(parseBoolean(attrValue));
            }
            if ("playbackMatchesVisibility".equals(attrName)) {
                widget.setPlaybackMatchesVisibility(parseBoolean(attrValue));
            }
        }
    }

    private WebViewWidget parseWebView(final Node childWidget) {
        final WebViewWidget webViewWidget = new WebViewWidget();
        readWebViewAttributes(webViewWidget, childWidget);
        return webViewWidget;
    }

    private void readWebViewAttributes(final WebViewWidget webViewWidget, final Node webViewTree) {
        final NamedNodeMap attributes = webViewTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            applyWebViewAttribute(webViewWidget, attrName, attrValue);
        }
    }

    /**
     * Returns true when the name was recognized and applied, false for any other name, without
     * touching the widget in that case.
     */
    private boolean applyWebViewAttribute(final WebViewWidget webViewWidget, final String attrName, final String attrValue) {
        boolean applied = true;
        if ("contentURL".equals(attrName)) {
            webViewWidget.setContentUrl(attrValue);
        } else if ("scaleContentToFit".equals(attrName)) {
            webViewWidget.setScaleContentToFit(parseBoolean(attrValue));
        } else if ("responsiveContent".equals(attrName)) {
            webViewWidget.setResponsiveContent(parseBoolean(attrValue));
        } else if ("preloadingEnabled".equals(attrName)) {
            webViewWidget.setPreloadingEnabled(parseBoolean(attrValue));
        } else {
            applied = false;
        }
        return applied;
    }

    /**
     * Only the image URL is image-specific; position, size and rotation are read afterwards by
     * parseChildWidgets.
     */
    private ImageWidget parseImage(final Node imageTree) {
        final ImageWidget image = new ImageWidget();
        readImageAttributes(image, imageTree);
        return image;
    }

    private void readImageAttributes(final ImageWidget image, final Node imageTree) {
        final NamedNodeMap attributes = imageTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();

            if ("imageURL".equals(attrName)) {
                image.setImageUrl(attrValue);
            }
        }
    }

    /**
     * Every child of the widget element is offered to parseActionBlock, which acts only on
     * activate and deactivate elements and ignores all others.
     */
    private void parseWidgetActions(ActionHolder actionHolder, Node widgetTree) {
        final NodeList children = widgetTree.getChildNodes();
        final int childrenCount = children.getLength();
        for (int i = 0; i < childrenCount; i++) {
            final Node node = children.item(i);
            parseActionBlock(actionHolder, node);
        }
    }

    /**
     * Each block replaces the holder's list instead of adding to it, so if an element has two
     * activate blocks the later one wins. The holder is passed on as the parent that error
     * messages name.
     */
    private void parseActionBlock(ActionHolder actionHolder, Node node) {
        final String nodeName = node.getNodeName();
        if ("activate".equals(nodeName)) {
            actionHolder.setActivateActions(parseActions(actionHolder, node.getChildNodes()));
        } else if ("deactivate".equals(nodeName)) {
            actionHolder.setDeactivateActions(parseActions(actionHolder, node.getChildNodes()));
        }
    }

    /**
     * Used for activate and deactivate blocks and marker events. Text nodes are skipped before
     * dispatch; any other node that parseAction cannot turn into an action, such as an unknown
     * name or a togglePopup without popupID, comes back as null and is left out, so the list keeps
     * only built actions in document order.
     */
    private List<Action> parseActions(WidgetContainer parent, NodeList children) {
        final List<Action> actions = new ArrayList<>();
        final int count = children.getLength();
        for (int i = 0; i < count; i++) {
            final Node node = children.item(i);
            if (node.getNodeType() != Node.TEXT_NODE) {
                final Action action = parseAction(parent, node);
                if (action != null) {
                    actions.add(action);
                }
            }
        }
        return actions;
    }

    /**
     * A rectangle has no attributes of its own; its geometry and style come from the generic steps
     * in parseChildWidgets.
     */
    private RectangleWidget parseRectangle(final Node rectangleTree) {
        final RectangleWidget rectangle = new RectangleWidget();
        return rectangle;
    }

    /**
     * Popup attributes are read with independent checks, before the generic widget attributes and
     * the children. After the children are parsed, the fullscreen mode can change those children:
     * non-OFF modes clear their Z rotation, and FILL_TO_WIDTH makes sure the popup's content is a
     * scrollable stage.
     */
    private PopupWidget parsePopup(final Node popupTree) {
        final PopupWidget popupWidget = new PopupWidget();
        final NamedNodeMap attributes = popupTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("fadeInDuration".equals(attrName)) {
                popupWidget.setFadeInDuration(parseFloat(attrValue));
            }
            if ("fadeOutDuration".equals(attrName)) {
                popupWidget.setFadeOutDuration(parseFloat(attrValue));
            }
            if ("backgroundColor".equals(attrName)) {
                popupWidget.setBackgroundColor(attrValue);
            }
            if ("enableStageInteraction".equals(attrName)) {
                popupWidget.setStageInteractionEnabled(parseBoolean(attrValue));
            }
            if ("fullscreenMode".equals(attrName)) {
                popupWidget.setFullscreenMode(FullscreenMode.parse(attrValue));
            }
        }

        // popups are placed at z position 1000
        popupWidget.setZ(1000);
        // The default z is set before this call, so an explicit z or viewPosition attribute on the
        // popup element overrides it.
        readWidgetAttributes(popupWidget, popupTree);
        // Children are parsed with the popup as their parent; a nested stage or popup among them
        // is parsed recursively by the same methods.
        final List<STWidget> widgets = parseChildWidgets(popupTree, popupWidget);
        popupWidget.setWidgets(widgets);

        final FullscreenMode fullscreenMode = popupWidget.getFullscreenMode();
        // In any mode other than OFF, the Z rotation of each direct child is reset to 0,
        // discarding the rotationZ read from the XML; deeper descendants keep theirs.
        if (fullscreenMode != FullscreenMode.OFF) {
            List<STWidget> children = popupWidget.getWidgets();
            final int childrenCount = children.size();
            for (int i = 0; i < childrenCount; i++) {
                children.get(i).setRotationZ(0.0F);
            }
        }

        List<STWidget> children = popupWidget.getWidgets();
        // FILL_TO_WIDTH needs at least one child, and only the first child decides whether
        // wrapping is needed.
        if (fullscreenMode == FullscreenMode.FILL_TO_WIDTH && !children.isEmpty()) {
            STWidget widget = children.get(0);
            // If the first child is already a Stage it is used as it is and any further children
            // are left untouched; otherwise all children are moved into a new stage.
            if (!(widget instanceof Stage)) {
                // Wrap the existing widgets in a scene and a stage and set that stage
                // as the only child of the popup.

                final Stage stageWrapper = new Stage();
                final Scene sceneWrapper = new Scene();

                // The wrapper takes its size from the first child only: a first child of 1024×768
                // with contents 1024×2000 gives a wrapper with width 1024, height 768 and the same
                // contents size.
                stageWrapper.addScene(sceneWrapper);
                stageWrapper.setParent(popupWidget);
                stageWrapper.setWidth(widget.getWidth());
                stageWrapper.setContentsWidth(widget.getContentsWidth());
                stageWrapper.setHeight(widget.getHeight());
                stageWrapper.setContentsHeight(widget.getContentsHeight());
                // Wrapper ids are derived from the popup's id, so popup "help" gives
                // "help_popup_wrapper_stage" and "help_popup_wrapper_scene". They are set directly
                // rather than through applyWidgetAttribute and are therefore not entered in
                // widgetIds.
                stageWrapper.setId(popupWidget.getId() + "_popup_wrapper_stage");

                // The wrapper holds a single scene, and a SwitchTransition is added for it.
                final Transition transition = new SwitchTransition();
                stageWrapper.addTransition(transition);

                // The wrapper scene takes over the whole child list, not only the first child; the
                // parent links set in parseChildWidgets still point at the popup.
                sceneWrapper.setWidgets(children);
                sceneWrapper.setParent(stageWrapper);
                sceneWrapper.setId(popupWidget.getId() + "_popup_wrapper_scene");


                // Only the first child is moved to the wrapper's origin; any other children keep
                // the coordinates read from the XML.
                widget.setX(0);
                widget.setY(0);

                // The popup's widget list becomes a fixed one-element list from
                // Collections.singletonList, which throws UnsupportedOperationException if
                // anything later tries to add to it.
                popupWidget.setWidgets(Collections.singletonList(stageWrapper));

                // Pointing widget at the wrapper lets the scrolling step below treat a wrapped
                // popup and a popup with its own stage the same way.
                widget = stageWrapper;
            }

            // Make sure wrapping stage has enabled scrolling.
            final Stage stage = (Stage) widget;
            // The direction is always forced to X_Y; an existing options object keeps its paging,
            // bounce and indicator flags, while a stage without options gets all three set to
            // false.
            ScrollingOptions scrollingOptions = stage.getScrollingOptions();
            if (scrollingOptions != null) {
                scrollingOptions = new ScrollingOptions(ScrollingOptions.ScrollingDirection.X_Y,
                        scrollingOptions.isPagingEnabled(), scrollingOptions.isBounceEnabled(), scrollingOptions.isIndicatorsVisible());
                stage.setScrollingOptions(scrollingOptions);
            } else {
                scrollingOptions = new ScrollingOptions(ScrollingOptions.ScrollingDirection.X_Y, false, false, false);
                stage.setScrollingOptions(scrollingOptions);
            }
        }
        return popupWidget;
    }

    /**
     * Content comes from span, p or any element whose name contains "textContent", as the
     * serialized inner markup with outer whitespace trimmed; if several such elements appear, the
     * last one's content wins. Markers are added in document order, and a later
     * textScrollingOutput replaces an earlier one.
     */
    private TextFrameWidget parseTextFrame(final Node textFrameTree) {
        final TextFrameWidget frame = new TextFrameWidget();
        readTextFrameAttributes(frame, textFrameTree);
        final NodeList children = textFrameTree.getChildNodes();
        final int childrenCount = children.getLength();
        for (int i = 0; i < childrenCount; i++) {
            final Node child = children.item(i);
            final String nodeName = child.getNodeName();
            if ("span".equals(nodeName) || "p".equals(nodeName) || nodeName.contains("textContent")) {
                final String content = serializeChildren(child).trim();
                frame.setContent(content);
            } else if ("marker".equals(nodeName)) {
                final TextMarker marker = parseMarker(frame, child);
                frame.addMarker(marker);
            } else if ("textScrollingOutput".equals(nodeName)) {
                final TextScrollingOutput scrollingOutput = parseTextScrollingOutput(child);
                frame.setScrollingOutput(scrollingOutput);
            }
        }
        return frame;
    }

    /**
     * scrollingOptions is checked on its own and the other names form an else-if chain; since all
     * the names differ, every recognized attribute is applied whatever its position.
     */
    private void readTextFrameAttributes(final TextFrameWidget textFrame, final Node textFrameTree) {
        final NamedNodeMap attributes = textFrameTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("scrollingOptions".equals(attrName)) {
                textFrame.setScrollingOptions(ScrollingOptions.parse(attrValue));
            }
            if ("hyphenationEnabled".equals(attrName)) {
                textFrame.setHyphenationEnabled(parseBoolean(attrValue));
            } else if ("fadeOut".equals(attrName)) {
                textFrame.setFadeOut(parseBoolean(attrValue));
            } else if ("markerTriggerOffset".equals(attrName)) {
                textFrame.setMarkerTriggerOffset(parseFloat(attrValue));
            }
        }
    }

    /**
     * Events come only from "event" children; their actions are parsed with the enclosing text
     * frame as parent, so error messages name the frame and not the marker.
     */
    private TextMarker parseMarker(final TextFrameWidget parent, final Node markerTree) {
        final TextMarker marker = new TextMarker();
        readMarkerAttributes(marker, markerTree);

        final NodeList children = markerTree.getChildNodes();
        final int childrenCount = children.getLength();
        for (int i = 0; i < childrenCount; i++) {
            final Node child = children.item(i);
            final String nodeName = child.getNodeName();
            if ("event".equals(nodeName)) {
                final STMarkerEvent event = parseMarkerEvent(parent, child);
                marker.addEvent(event);
            }
        }
        return marker;
    }

    /**
     * Only the name attribute is read; other attributes on a marker are ignored.
     */
    private void readMarkerAttributes(final TextMarker marker, final Node markerTree) {
        final NamedNodeMap attributes = markerTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("name".equals(attrName)) {
                marker.setName(attrValue);
            }
        }
    }

    /**
     * The actions are the event element's own children, parsed by parseActions, which skips text
     * nodes and drops unrecognized elements.
     */
    private STMarkerEvent parseMarkerEvent(final TextFrameWidget parent, final Node markerEventTree) {
        final STMarkerEvent markerEvent = new STMarkerEvent();
        readMarkerEventAttributes(markerEvent, markerEventTree);
        final List<Action> actions = parseActions(parent, markerEventTree.getChildNodes());
        markerEvent.setActions(actions);
        return markerEvent;
    }

    /**
     * The "name" attribute, not "type", decides the marker event type through
     * MarkerEventType.fromValue.
     */
    private void readMarkerEventAttributes(final STMarkerEvent markerEvent, final Node markerEventTree) {
        final NamedNodeMap attributes = markerEventTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("name".equals(attrName)) {
                markerEvent.setType(STMarkerEvent.MarkerEventType.fromValue(attrValue));
            }
        }
    }

    /**
     * Creates a scrolling output whose start and end markers are kept as the raw marker name
     * strings from the XML.
     */
    private TextScrollingOutput parseTextScrollingOutput(final Node scrollingOutputTree) {
        final TextScrollingOutput scrollingOutput = new TextScrollingOutput();
        readTextScrollingOutputAttributes(scrollingOutput, scrollingOutputTree);
        return scrollingOutput;
    }

    private void readTextScrollingOutputAttributes(final TextScrollingOutput scrollingOutput, final Node scrollingOutputTree) {
        final NamedNodeMap attributes = scrollingOutputTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("id".equals(attrName)) {
                scrollingOutput.setId(attrValue);
            } else if ("startMarker".equals(attrName)) {
                scrollingOutput.setStartMarker(attrValue);
            } else if ("endMarker".equals(attrName)) {
                scrollingOutput.setEndMarker(attrValue);
            }
        }
    }

    /**
     * Only the PDF-specific attributes are read here; the thumbnail widget is referenced by its id
     * string and is not looked up.
     */
    private PdfWidget parsePdf(final Node pdfTree) {
        final PdfWidget pdf = new PdfWidget();
        readPdfAttributes(pdf, pdfTree);
        return pdf;
    }

    private void readPdfAttributes(final PdfWidget pdf, final Node pdfTree) {
        final NamedNodeMap attributes = pdfTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("contentURL".equals(attrName)) {
                pdf.setContentUrl(attrValue);
            } else if ("generateThumbnail".equals(attrName)) {
                pdf.setGenerateThumbnail(parseBoolean(attrValue));
            } else if ("thumbnailWidgetId".equals(attrName)) {
                pdf.setThumbnailWidgetId(attrValue);
            }
        }

    }

    /**
     * Serializes each child node in turn into one writer, which gives the element's inner markup:
     * <p>Hello <b>x</b></p> yields "Hello <b>x</b>". On a TransformerException the error is logged
     * and whatever was written so far is returned.
     */
    private String serializeChildren(final Node node) {
        final StringWriter sw = new StringWriter();
        try {
            final Transformer serializer = createSerializer();
            final NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                final Node childNode = children.item(i);
                serializer.transform(new DOMSource(childNode), new StreamResult(sw));
            }
        } catch (TransformerException e) {
            LOG.error(e.getMessage(), e);
        }
        return sw.toString();
    }

    /**
     * A new factory and transformer are created for each call. The settings produce bare XML
     * fragments: no XML declaration before each child and no added indentation, so the text keeps
     * its original whitespace.
     */
    private Transformer createSerializer() throws TransformerConfigurationException {
        final TransformerFactory factory = TransformerFactory.newInstance();
        final Transformer transformer = factory.newTransformer();

        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, "no");
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

        return transformer;
    }

    /**
     * Returns null for a name it does not recognize. Attributes are read with getNamedItem and no
     * null check, so each one must be present: fadeInTime, fadeOutTime and color for a color fade,
     * duration and offset for a cross fade, duration for parallax, and trigger for every
     * recognized type.
     */
    private Transition parseTransition(final Node transitionTree) {
        Transition t = null;
        final String nodeName = transitionTree.getNodeName();
        if ("switchTransition".equals(nodeName)) {
            t = new SwitchTransition();
        } else if ("fadeThroughColorTransition".equals(nodeName)) {
            final FadeThroughColorTransition s = new FadeThroughColorTransition();
            t = s;
            float fadeInTime = parseFloat(transitionTree.getAttributes().getNamedItem("fadeInTime").getNodeValue());
            s.setFadeInTime(fadeInTime);
            float fadeOutTime = parseFloat(transitionTree.getAttributes().getNamedItem("fadeOutTime").getNodeValue());
            s.setFadeOutTime(fadeOutTime);
            String color = transitionTree.getAttributes().getNamedItem("color").getNodeValue();
            s.setColor(color);
        } else if ("crossFadeTransition".equals(nodeName)) {
            final CrossFadeTransition s = new CrossFadeTransition();
            t = s;
            float duration = parseFloat(transitionTree.getAttributes().getNamedItem("duration").getNodeValue());
            s.setDuration(duration);
            float offset = parseFloat(transitionTree.getAttributes().getNamedItem("offset").getNodeValue());
            s.setOffset(offset);
        } else if ("parallaxTransition".equals(nodeName)) {
            final ParallaxTransition s = new ParallaxTransition();
            t = s;
            float duration = parseFloat(transitionTree.getAttributes().getNamedItem("duration").getNodeValue());
            s.setDuration(duration);
        }

        // The trigger is stored as the raw string; a switch transition has no attribute besides
        // it.
        if (t != null) {
            final String trigger = transitionTree.getAttributes().getNamedItem("trigger").getNodeValue();
            t.setTrigger(trigger);
        }
        return t;
    }

    /**
     * Every child is offered to parseStageEvent; only event and style elements have an effect, and
     * text or widget nodes are passed over.
     */
    private void parseStageEvents(final WidgetContainer container, final Node containerTree) {
        final NodeList children = containerTree.getChildNodes();
        final int childrenCount = children.getLength();
        for (int i = 0; i < childrenCount; i++) {
            final Node child = children.item(i);
            parseStageEvent(container, child);
        }
    }

    /**
     * Events are appended in document order, while a style element replaces any earlier style, so
     * the last one wins.
     */
    private void parseStageEvent(WidgetContainer container, Node child) {
        final String nodeName = child.getNodeName();
        if ("event".equals(nodeName)) {
            container.getEvents().add(parseEvent(container, child));
        } else if ("style".equals(nodeName)) {
            final WidgetStyle style = parseStyle(child);
            container.setStyle(style);
        }
    }

    private WidgetStyle parseStyle(final Node styleTree) {
        final WidgetStyle style = new WidgetStyle();
        readStyleAttributes(style, styleTree);
        return style;
    }

    /**
     * Attributes come first and shadow child elements after; border and padding values are
     * truncated through parseInt, so "2.5" becomes 2, while shadow offsets, opacity and radius
     * stay floats. If several shadow elements appear, later values overwrite earlier ones.
     */
    private void readStyleAttributes(final WidgetStyle style, final Node styleTree) {
        final NamedNodeMap attributes = styleTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("backgroundColor".equals(attrName)) {
                style.setBackgroundColor(attrValue);
            } else if ("borderColor".equals(attrName)) {
                style.setBorderColor(attrValue);
            } else if ("borderRadius".equals(attrName)) {
                style.setBorderRadius(parseInt(attrValue));
            } else if ("borderWidth".equals(attrName)) {
                style.setBorderWidth(parseInt(attrValue));
            } else if ("paddingTop".equals(attrName)) {
                style.setPaddingTop(parseInt(attrValue));
            } else if ("paddingRight".equals(attrName)) {
                style.setPaddingRight(parseInt(attrValue));
            } else if ("paddingBottom".equals(attrName)) {
                style.setPaddingBottom(parseInt(attrValue));
            } else if ("paddingLeft".equals(attrName)) {
                style.setPaddingLeft(parseInt(attrValue));
            }
        }

        final NodeList children = styleTree.getChildNodes();
        final int childrenCount = children.getLength();
        for (int i = 0; i < childrenCount; i++) {
            final Node currentNode = children.item(i);
            if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                if ("shadow".equals(currentNode.getNodeName())) {
                    final NamedNodeMap shadowAttributes = currentNode.getAttributes();
                    final int shadowAttributeCount = shadowAttributes.getLength();
                    for (int j = 0; j < shadowAttributeCount; j++) {
                        final Node shadowNode = shadowAttributes.item(j);
                        final String attrName = shadowNode.getNodeName();
                        final String attrValue = shadowNode.getNodeValue();
                        if ("shadowEnabled".equals(attrName)) {
                            style.setShadowEnabled(parseBoolean(attrValue));
                        } else if ("shadowColor".equals(attrName)) {
                            style.setShadowColor(attrValue);
                        } else if ("shadowOffsetX".equals(attrName)) {
                            style.setShadowOffsetX(parseFloat(attrValue));
                        } else if ("shadowOffsetY".equals(attrName)) {
                            style.setShadowOffsetY(parseFloat(attrValue));
                        } else if ("shadowOpacity".equals(attrName)) {
                            style.setShadowOpacity(parseFloat(attrValue));
                        } else if ("shadowRadius".equals(attrName)) {
                            style.setShadowRadius(parseFloat(attrValue));
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike parseActions this loop does not filter text nodes, but parseAction returns null for
     * their "#text" name, so the resulting action list is the same.
     */
    private WidgetEvent parseEvent(final WidgetContainer parent, final Node eventTree) {
        final WidgetEvent event = new WidgetEvent();
        readEventAttributes(event, eventTree);
        final NodeList actionTree = eventTree.getChildNodes();
        final int actionTreeSize = actionTree.getLength();
        final List<Action> actions = new ArrayList<Action>(actionTreeSize);
        for (int i = 0; i < actionTreeSize; i++) {
            final Node node = actionTree.item(i);
            final Action action = parseAction(parent, node);
            if (action != null) {
                actions.add(action);
            }
        }
        event.setActions(actions);
        return event;
    }

    /**
     * Only type is read and stored as the raw string; the event's meaning comes from the code that
     * uses that string later.
     */
    private void readEventAttributes(final WidgetEvent event, final Node eventTree) {
        final NamedNodeMap attributes = eventTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if (attrName.equals("type")) {
                event.setType(attrValue);
            }
        }
    }

    /**
     * Dispatches on the exact element name and returns null for anything unrecognized, including
     * text and comment nodes; callers drop nulls. The four audio names share one parser and differ
     * only in the integer passed as the action type: play 1, stop 2, pause 3, rewind 4.
     */
    private Action parseAction(final WidgetContainer parent, final Node actionTree) {
        Action action = null;
        final String nodeName = actionTree.getNodeName();
        if ("keyFrameAnimation".equals(nodeName)) {
            action = parseKeyFrameAnimation(actionTree);
        } else if ("open".equals(nodeName)) {
            action = parseOpenAction(actionTree);
        } else if ("openWebUrl".equals(nodeName)) {
            action = parseOpenWebUrlAction(actionTree);
        } else if ("openFile".equals(nodeName)) {
            action = parseOpenFileAction(actionTree);
        } else if ("openActionUrl".equals(nodeName)) {
            action = parseOpenActionUrl(actionTree);
        } else if ("jumpToScene".equals(nodeName)) {
            action = parseJumpToScene(actionTree);
        } else if ("jumpToNextScene".equals(nodeName)) {
            action = parseJumpToNextScene(actionTree);
        } else if ("jumpToPreviousScene".equals(nodeName)) {
            action = parseJumpToPreviousScene(actionTree);
        } else if ("jumpToPage".equals(nodeName)) {
            action = parseJumpToPage(actionTree);
        } else if ("togglePopup".equals(nodeName)) {
            action = parseTogglePopup(parent, actionTree);
        } else if ("closeAllPopups".equals(nodeName)) {
            action = parseCloseAllPopups(actionTree);
        } else if ("playAudio".equals(nodeName)) {
            action = parseAudioAction(actionTree, 1);
        } else if ("stopAudio".equals(nodeName)) {
            action = parseAudioAction(actionTree, 2);
        } else if ("pauseAudio".equals(nodeName)) {
            action = parseAudioAction(actionTree, 3);
        } else if ("rewindAudio".equals(nodeName)) {
            action = parseAudioAction(actionTree, 4);
        } else if ("scriptAction".equals(nodeName)) {
            action = parseScriptAction(actionTree);
        }
        return action;
    }

    /**
     * Attributes first, then the keyframes from the animation element's children, in document
     * order.
     */
    private KeyFrameAnimation parseKeyFrameAnimation(final Node keyFrameAnimationTree) {
        final KeyFrameAnimation keyFrameAnimation = new KeyFrameAnimation();
        readAnimationAttributes(keyFrameAnimation, keyFrameAnimationTree);
        final List<KeyFrame> keyFrames = parseKeyFrames(keyFrameAnimationTree.getChildNodes());
        keyFrameAnimation.setKeyFrames(keyFrames);
        return keyFrameAnimation;
    }

    /**
     * Duration is parsed as a double, unlike most numbers here, which are floats; timingFunction
     * and loop are kept as raw strings.
     */
    private void readAnimationAttributes(final KeyFrameAnimation keyFrameAnimation, final Node keyFrameAnimationTree) {
        final NamedNodeMap attributes = keyFrameAnimationTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if (attrName.equals("duration")) {
                keyFrameAnimation.setDuration(parseDouble(attrValue));
            } else if (attrName.equals("timingFunction")) {
                keyFrameAnimation.setTimingFunction(attrValue);
            } else if (attrName.equals("loop")) {
                keyFrameAnimation.setLoop(attrValue);
            }
        }
    }

    /**
     * Every child that is not a text node becomes a KeyFrame, with its attributes and its alpha,
     * transform, anchor and style children. The list keeps document order.
     */
    private List<KeyFrame> parseKeyFrames(final NodeList keyFrameTree) {
        final int size = keyFrameTree.getLength();
        final List<KeyFrame> keyFrames = new ArrayList<KeyFrame>(size);
        for (int i = 0; i < size; i++) {
            final Node node = keyFrameTree.item(i);
            if (node.getNodeType() != Node.TEXT_NODE) {
                final KeyFrame keyFrame = new KeyFrame();
                readKeyFrameAttributes(keyFrame, keyFrameTree.item(i));
                parseKeyFrameChildren(keyFrame, node.getChildNodes());
                keyFrames.add(keyFrame);
            }
        }
        return keyFrames;
    }

    /**
     * getAttributes returns null for nodes that are not elements, such as comments, hence the
     * check before the loop.
     */
    private void readKeyFrameAttributes(final KeyFrame keyFrame, final Node keyFrameTree) {
        final NamedNodeMap attributes = keyFrameTree.getAttributes();
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                final Node attribute = attributes.item(i);
                final String attrName = attribute.getNodeName();
                final String attrValue = attribute.getNodeValue();
                applyKeyFrameAttribute(keyFrame, attrName, attrValue);
            }
        }
    }

    /**
     * Returns true when the name was recognized; keyTime becomes a float and timingFunction is
     * kept as a raw string.
     */
    private boolean applyKeyFrameAttribute(final KeyFrame keyFrame, final String attrName, final String attrValue) {
        boolean applied = true;
        if ("keyTime".equals(attrName)) {
            keyFrame.setKeyTime(parseFloat(attrValue));
        } else if ("timingFunction".equals(attrName)) {
            keyFrame.setTimingFunction(attrValue);
        } else {
            applied = false;
        }
        return applied;
    }

    /**
     * anchorPoint and rotationCenter both write the keyframe's anchor point, so if both appear the
     * later one wins; unknown child names are ignored.
     */
    private void parseKeyFrameChildren(final KeyFrame keyFrame, final NodeList children) {
        final int childrenCount = children.getLength();
        for (int i = 0; i < childrenCount; i++) {
            final Node child = children.item(i);
            final String nodeName = child.getNodeName();
            if ("alpha".equals(nodeName)) {
                final float alpha = parseAlpha(child);
                keyFrame.setAlpha(alpha);
            } else if ("transform".equals(nodeName)) {
                final Transform transform = parseTransform(child);
                keyFrame.setTransform(transform);
            } else if ("anchorPoint".equals(nodeName) || "rotationCenter".equals(nodeName)) {
                final Pair<Float, Float> anchorPoint = parseAnchorPoint(child);
                keyFrame.setAnchorPointX(anchorPoint.first.floatValue());
                keyFrame.setAnchorPointY(anchorPoint.second.floatValue());
            } else if ("style".equals(nodeName)) {
                final WidgetStyle style = parseStyle(child);
                keyFrame.setStyle(style);
            }
        }
    }

    /**
     * The value attribute is required and becomes the keyframe's alpha as a float.
     */
    private float parseAlpha(final Node alphaTree) {
        final NamedNodeMap attributes = alphaTree.getAttributes();
        final Node valueNode = attributes.getNamedItem("value");
        return parseFloat(valueNode.getNodeValue());
    }

    /**
     * All seven attributes are required. Rotation and scale stay floats, while translation is
     * truncated to int through parseInt, so translateX "10.9" becomes 10.
     */
    private Transform parseTransform(final Node transformTree) {
        final Transform t = new Transform();
        final NamedNodeMap attributes = transformTree.getAttributes();
        final Node rotateX = attributes.getNamedItem("rotateX");
        t.setRotateX(parseFloat(rotateX.getNodeValue()));
        final Node rotateY = attributes.getNamedItem("rotateY");
        t.setRotateY(parseFloat(rotateY.getNodeValue()));
        final Node rotateZ = attributes.getNamedItem("rotateZ");
        t.setRotateZ(parseFloat(rotateZ.getNodeValue()));
        final Node scaleX = attributes.getNamedItem("scaleX");
        t.setScaleX(parseFloat(scaleX.getNodeValue()));
        final Node scaleY = attributes.getNamedItem("scaleY");
        t.setScaleY(parseFloat(scaleY.getNodeValue()));
        final Node translateX = attributes.getNamedItem("translateX");
        t.setTranslateX(parseInt(translateX.getNodeValue()));
        final Node translateY = attributes.getNamedItem("translateY");
        t.setTranslateY(parseInt(translateY.getNodeValue()));

        return t;
    }

    /**
     * Both x and y are required; they are boxed into an Android Pair of Floats, which the caller
     * unboxes again.
     */
    private Pair<Float, Float> parseAnchorPoint(final Node anchorPointTree) {
        final NamedNodeMap attributes = anchorPointTree.getAttributes();
        final Node xNode = attributes.getNamedItem("x");
        final float x = parseFloat(xNode.getNodeValue());
        final Node yNode = attributes.getNamedItem("y");
        final float y = parseFloat(yNode.getNodeValue());
        return new Pair<Float, Float>(x, y);
    }

    /**
     * The attribute name is the uppercase "URL"; the two flags go through parseBoolean, so they
     * are false unless the value is "true".
     */
    private OpenAction parseOpenAction(final Node openTree) {
        final OpenAction open = new OpenAction();
        final NamedNodeMap attributes = openTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("URL".equals(attrName)) {
                open.setUrl(attrValue);
            }
            if ("openExternally".equals(attrName)) {
                open.setOpenExternally(parseBoolean(attrValue));
            }
            if ("immersiveMode".equals(attrName)) {
                open.setImmersiveMode(parseBoolean(attrValue));
            }
        }
        return open;
    }

    /**
     * Target and mode strings are handed to the nested enums' parse methods, which decide how
     * unknown values map.
     */
    private STOpenWebUrlAction parseOpenWebUrlAction(final Node openWebUrlTree) {
        final STOpenWebUrlAction openWebUrl = new STOpenWebUrlAction();
        final NamedNodeMap attributes = openWebUrlTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("URL".equals(attrName)) {
                openWebUrl.setUrl(attrValue);
            }
            if ("target".equals(attrName)) {
                openWebUrl.setTarget(STOpenWebUrlAction.Target.parse(attrValue));
            }
            if ("mode".equals(attrName)) {
                openWebUrl.setMode(STOpenWebUrlAction.Mode.parse(attrValue));
            }
            if ("showNavigation".equals(attrName)) {
                openWebUrl.setShowNavigation(parseBoolean(attrValue));
            }
            if ("showTitleBar".equals(attrName)) {
                openWebUrl.setShowTitleBar(parseBoolean(attrValue));
            }
        }
        return openWebUrl;
    }

    /**
     * Reads the same attribute names as the web URL action, with the file action's own Target and
     * Mode enums.
     */
    private STOpenFileAction parseOpenFileAction(final Node openFileTree) {
        final STOpenFileAction openFile = new STOpenFileAction();
        final NamedNodeMap attributes = openFileTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("URL".equals(attrName)) {
                openFile.setUrl(attrValue);
            }
            if ("target".equals(attrName)) {
                openFile.setTarget(STOpenFileAction.Target.parse(attrValue));
            }
            if ("mode".equals(attrName)) {
                openFile.setMode(STOpenFileAction.Mode.parse(attrValue));
            }
            if ("showNavigation".equals(attrName)) {
                openFile.setShowNavigation(parseBoolean(attrValue));
            }
            if ("showTitleBar".equals(attrName)) {
                openFile.setShowTitleBar(parseBoolean(attrValue));
            }
        }
        return openFile;
    }

    /**
     * Only the URL is read; any other attribute on this element is ignored.
     */
    private OpenActionUrl parseOpenActionUrl(final Node openActionUrlTree) {
        final OpenActionUrl openActionUrl = new OpenActionUrl();
        final NamedNodeMap attributes = openActionUrlTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            if ("URL".equals(attrName)) {
                openActionUrl.setUrl(attrValue);
            }
        }
        return openActionUrl;
    }

    /**
     * sceneID is required and is stored without checking that such a scene exists.
     */
    private JumpToSceneAction parseJumpToScene(final Node jumpTree) {
        final JumpToSceneAction jumpToScene = new JumpToSceneAction();
        final NamedNodeMap attributes = jumpTree.getAttributes();
        final Node scene = attributes.getNamedItem("sceneID");
        jumpToScene.setSceneId(scene.getNodeValue());
        return jumpToScene;
    }

    /**
     * Both attributes are optional; loop is set only when the attribute appears, and then only
     * "true" in any case turns it on.
     */
    private JumpToNextSceneAction parseJumpToNextScene(final Node jumpTree) {
        final JumpToNextSceneAction jumpToScene = new JumpToNextSceneAction();
        final NamedNodeMap attributes = jumpTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            if ("stageID".equals(attrName)) {
                jumpToScene.setStageId(attribute.getNodeValue());
            }
            if ("loop".equals(attrName)) {
                jumpToScene.setLoop(parseBoolean(attribute.getNodeValue()));
            }
        }
        return jumpToScene;
    }

    /**
     * Mirrors the next-scene parser: an optional stage id and an optional loop flag.
     */
    private JumpToPreviousSceneAction parseJumpToPreviousScene(final Node jumpTree) {
        final JumpToPreviousSceneAction jumpToScene = new JumpToPreviousSceneAction();
        final NamedNodeMap attributes = jumpTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            if ("stageID".equals(attrName)) {
                jumpToScene.setStageId(attribute.getNodeValue());
            }
            if ("loop".equals(attrName)) {
                jumpToScene.setLoop(parseBoolean(attribute.getNodeValue()));
            }
        }
        return jumpToScene;
    }

    /**
     * pageID is required and is stored as the raw string.
     */
    private Action parseJumpToPage(final Node jumpTree) {
        final JumpToPageAction jumpToPage = new JumpToPageAction();
        final NamedNodeMap attributes = jumpTree.getAttributes();
        final Node page = attributes.getNamedItem("pageID");
        jumpToPage.setPageId(page.getNodeValue());
        return jumpToPage;
    }

    /**
     * Without a popupID a warning naming the parent's id is logged and null is returned, so the
     * callers leave this action out rather than keep one with no target.
     */
    private TogglePopupAction parseTogglePopup(WidgetContainer parent, final Node togglePopupTree) {
        TogglePopupAction togglePopupAction = new TogglePopupAction();
        final NamedNodeMap attributes = togglePopupTree.getAttributes();
        final Node popup = attributes.getNamedItem("popupID");
        if (popup != null) {
            togglePopupAction.setPopupId(popup.getNodeValue());
        } else {
            final LogMessage logMessage = LogMessage.builder("Parser")
                    .message("Invalid togglePopup action for widget %s: no popupId", parent.getId())
                    .level(LogLevel.WARN).build();
            storytellingLog.log(logMessage);
            togglePopupAction = null;
        }
        return togglePopupAction;
    }

    /**
     * The close-all action has no attributes to read.
     */
    private CloseAllPopupsAction parseCloseAllPopups(final Node closeAllPopupsTree) {
        final CloseAllPopupsAction closeAllPopups = new CloseAllPopupsAction();
        return closeAllPopups;
    }

    /**
     * audioID is required; the action type is the integer code chosen by parseAction from the
     * element name.
     */
    private Action parseAudioAction(final Node audioTree, int actionType) {
        final AudioAction audioAction = new AudioAction();
        audioAction.setActionType(actionType);
        final NamedNodeMap attributes = audioTree.getAttributes();
        final Node audioId = attributes.getNamedItem("audioID");
        audioAction.setAudioId(audioId.getNodeValue());
        return audioAction;
    }

    /**
     * jsFunction is required and stored as the raw string.
     */
    private ScriptAction parseScriptAction(final Node scriptTree) {
        final ScriptAction scriptAction = new ScriptAction();
        final NamedNodeMap attributes = scriptTree.getAttributes();
        final Node jsFunction = attributes.getNamedItem("jsFunction");
        scriptAction.setJsFunction(jsFunction.getNodeValue());
        return scriptAction;
    }

    /**
     * Every attribute is offered to the generic applier and, when the container is an STWidget,
     * also to the rotation applier; the two appliers handle different names, so neither overwrites
     * the other.
     */
    private void readWidgetAttributes(final WidgetContainer widget, final Node widgetTree) {
        final NamedNodeMap attributes = widgetTree.getAttributes();
        final int attributesCount = attributes.getLength();
        for (int i = 0; i < attributesCount; i++) {
            final Node attribute = attributes.item(i);
            final String attrName = attribute.getNodeName();
            final String attrValue = attribute.getNodeValue();
            applyWidgetAttribute(widget, attrName, attrValue);
            if (widget instanceof STWidget) {
                applyWidgetRotationAttribute((STWidget) widget, attrName, attrValue);
            }
        }
    }

    private boolean applyWidgetAttribute(final WidgetContainer widget, final String attrName, final String attrValue) {
        boolean applied = true;
        // A repeated id logs an error and is still set on the widget, so both widgets carry the
        // same id; the list keeps a single copy and each further repeat logs again.
        if ("id".equals(attrName)) {
            if (widgetIds.contains(attrValue)) {
                final LogMessage logMessage = LogMessage.builder("Parser")
                        .level(LogLevel.ERROR)
                        .message("Duplicate widget id found: %s", attrValue).build();
                storytellingLog.log(logMessage);
            } else {
                widgetIds.add(attrValue);
            }
            widget.setId(attrValue);
        } else if ("alias".equals(attrName)) {
            widget.setAlias(attrValue);
        } else if ("x".equals(attrName)) {
            widget.setX(parseInt(attrValue));
        } else if ("y".equals(attrName)) {
            widget.setY(parseInt(attrValue));
        } else if ("z".equals(attrName) || "viewPosition".equals(attrName)) {
            widget.setZ(parseInt(attrValue));
        } else if ("name".equals(attrName)) {
            widget.setName(attrValue);
        } else if ("height".equals(attrName)) {
            widget.setHeight(parseInt(attrValue));
        } else if ("width".equals(attrName)) {
            widget.setWidth(parseInt(attrValue));
        } else if ("contentsHeight".equals(attrName)) {
            widget.setContentsHeight(parseInt(attrValue));
        } else if ("contentsWidth".equals(attrName)) {
            widget.setContentsWidth(parseInt(attrValue));
        } else if ("layoutMode".equals(attrName)) {
            widget.setLayoutMode(LayoutMode.parse(attrValue));
        } else {
            applied = false;
        }
        return applied;
    }

    /**
     * Returns true for the rotation, rotation center and tangibility names. alpha sits in the
     * fallback branch, so it is set on the widget while the method still returns false.
     */
    private boolean applyWidgetRotationAttribute(final STWidget widget, final String attrName, final String attrValue) {
        boolean applied = true;
        if ("rotationX".equals(attrName)) {
            widget.setRotationX(parseFloat(attrValue));
        } else if ("rotationY".equals(attrName)) {
            widget.setRotationY(parseFloat(attrValue));
        } else if ("rotationZ".equals(attrName)) {
            widget.setRotationZ(parseFloat(attrValue));
        } else if ("rotationCenterX".equals(attrName)) {
            widget.setRotationCenterX(parseFloat(attrValue));
        } else if ("rotationCenterY".equals(attrName)) {
            widget.setRotationCenterY(parseFloat(attrValue));
        } else if ("tangibilityOptions".equals(attrName)) {
            widget.setTangibilityType(STWidget.TangibilityType.fromValue(attrValue));
        } else {
            if ("alpha".equals(attrName)) {
                widget.setAlpha(parseFloat(attrValue));
            }
            applied = false;
        }
        return applied;
    }

    /**
     * Parses through a float and truncates toward zero, so "12.7" gives 12, "-3.9" gives -3 and
     * "1e2" gives 100. Whole-number strings too large for a float's exact range lose precision.
     */
    private int parseInt(final String string) {
        return (int) Float.parseFloat(string);
    }

    /**
     * Float.parseFloat throws NumberFormatException for malformed text, which aborts the whole
     * parse.
     */
    private float parseFloat(final String string) {
        return Float.parseFloat(string);
    }

    private double parseDouble(final String string) {
        return Double.parseDouble(string);
    }

    /**
     * Boolean.parseBoolean returns true only for "true" ignoring case; every other string, and
     * null, gives false.
     */
    private boolean parseBoolean(final String string) {
        return Boolean.parseBoolean(string);
    }

    /**
     * Returns the stage built by buildStage; in the shown code it is reached through parse, after
     * building has run.
     */
    public Stage getStage() {
        return stage;
    }

}
