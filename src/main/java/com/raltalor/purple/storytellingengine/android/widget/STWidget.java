package com.raltalor.purple.storytellingengine.android.widget;

import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget of a scene: its place, size, rotation, alpha, events and style as the stage XML gives them.
 */
public abstract class STWidget implements WidgetContainer {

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

    private WidgetContainer parent;

    private float rotationX;

    private float rotationY;

    private float rotationZ;

    private float rotationCenterX;

    private float rotationCenterY;

    private TangibilityType tangibilityType;

    private float alpha = 1.0f;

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

    public void setParent(final WidgetContainer parent) {
        this.parent = parent;
    }

    public void setRotationX(final float rotationX) {
        this.rotationX = rotationX;
    }

    public void setRotationY(final float rotationY) {
        this.rotationY = rotationY;
    }

    public void setRotationZ(final float rotationZ) {
        this.rotationZ = rotationZ;
    }

    public void setRotationCenterX(final float rotationCenterX) {
        this.rotationCenterX = rotationCenterX;
    }

    public void setRotationCenterY(final float rotationCenterY) {
        this.rotationCenterY = rotationCenterY;
    }

    public void setTangibilityType(final TangibilityType tangibilityType) {
        this.tangibilityType = tangibilityType;
    }

    public void setAlpha(final float alpha) {
        this.alpha = alpha;
    }

    public enum TangibilityType {

        TANGIBLE("tangible"),
        PASS_THROUGH("passThrough");

        private final String value;

        TangibilityType(final String value) {
            this.value = value;
        }

        /**
         * The constant written as the given value in the stage XML (case is ignored); TANGIBLE for null or an unknown value.
         */
        public static TangibilityType fromValue(final String value) {
            for (final TangibilityType constant : values()) {
                if (constant.value.equalsIgnoreCase(value)) {
                    return constant;
                }
            }
            return TANGIBLE;
        }
    }
}
