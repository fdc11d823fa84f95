package com.raltalor.purple.storytellingengine.android.widget.rectangle;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;

/**
 * Element {@code rect}: a plain rectangle, drawn by its style.
 */
public class RectangleWidget extends STWidget {


}
