package com.raltalor.purple.storytellingengine.android.widget;

/**
 * A widget of a scene: its place, size, rotation, alpha, events and style as the stage XML gives them.
 */
public abstract class STWidget extends AbstractWidgetContainer {

    private WidgetContainer parent;

    private float rotationX;

    private float rotationY;

    private float rotationZ;

    private float rotationCenterX;

    private float rotationCenterY;

    private TangibilityType tangibilityType;

    private float alpha = 1.0f;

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
