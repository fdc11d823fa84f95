package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;

import org.w3c.dom.Node;

/**
 * Makes the widget of a {@code custom} element of a stage file.
 */
public interface WidgetFactory {

    /**
     * @return the widget, or null when the element is not one this factory knows
     */
    STWidget createWidget(Node node);
}
