package com.raltalor.purple.storytellingengine.android.widget.scene;

import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.SignalInput;
import com.raltalor.purple.storytellingengine.android.widget.WidgetContainer;
import com.raltalor.purple.storytellingengine.android.widget.WidgetEvent;
import com.raltalor.purple.storytellingengine.android.widget.stage.Stage;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Element {@code scene}: one scene of a stage with its widgets; a stage shows one scene at a time.
 */
public class Scene implements WidgetContainer {

    private String id;

    private String alias;

    private String name;

    private int x;

    private int y;

    private int z;

    private int height;

    private int width;

    private int contentsHeight;

    private int contentsWidth;

    private LayoutMode layoutMode;

    private final List<WidgetEvent> events = new ArrayList<>();

    private WidgetStyle style;

    private float duration;

    private List<STWidget> widgets;

    private Stage parent;

    private final List<SignalInput> signalInputs = new ArrayList<>();

    @Override
    public String getId() {
        return id;
    }

    @Override
    public List<WidgetEvent> getEvents() {
        return events;
    }

    @Override
    public void setId(final String id) {
        this.id = id;
    }

    @Override
    public void setAlias(final String alias) {
        this.alias = alias;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setX(final int x) {
        this.x = x;
    }

    @Override
    public void setY(final int y) {
        this.y = y;
    }

    @Override
    public void setZ(final int z) {
        this.z = z;
    }

    @Override
    public void setHeight(final int height) {
        this.height = height;
    }

    @Override
    public void setWidth(final int width) {
        this.width = width;
    }

    @Override
    public void setContentsHeight(final int contentsHeight) {
        this.contentsHeight = contentsHeight;
    }

    @Override
    public void setContentsWidth(final int contentsWidth) {
        this.contentsWidth = contentsWidth;
    }

    @Override
    public void setLayoutMode(final LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    @Override
    public void setStyle(final WidgetStyle style) {
        this.style = style;
    }

    public void setDuration(final float duration) {
        this.duration = duration;
    }

    public List<STWidget> getWidgets() {
        return widgets;
    }

    public void setWidgets(final List<STWidget> widgets) {
        this.widgets = widgets;
    }

    public void setParent(final Stage parent) {
        this.parent = parent;
    }

    public void addSignalInput(final SignalInput item) {
        signalInputs.add(item);
    }
}
