/*
 * Base that keeps the values the stage parser sets through the WidgetContainer setters. Of these,
 * only id, the sizes, the contents sizes and the events can be read back here. Numbers start at 0
 * and references at null until they are set, and no setter validates its input.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * What a scene and a widget both hold of the stage XML: id, names, place, size, layout, events and style.
 */
public abstract class AbstractWidgetContainer implements WidgetContainer {

    private String id;

    private String alias;

    private String name;

    private int x;

    private int y;

    private int z;

    private int height;

    private int width;

    /**
     * Kept apart from height and width; setting one pair leaves the other unchanged.
     */
    private int contentsHeight;

    private int contentsWidth;

    /**
     * Holds whatever the setter receives, null included; the FIXED fallback belongs to
     * LayoutMode.parse, not to this field.
     */
    private LayoutMode layoutMode;

    /**
     * Created once and never replaced, so the list is never null and has a single owner, this
     * container.
     */
    private final List<WidgetEvent> events = new ArrayList<>();

    private WidgetStyle style;

    @Override
    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getContentsWidth() {
        return contentsWidth;
    }

    public int getHeight() {
        return height;
    }

    public int getContentsHeight() {
        return contentsHeight;
    }

    /**
     * Returns the live list rather than a copy, so events added by the caller become part of this
     * container.
     */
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
}
