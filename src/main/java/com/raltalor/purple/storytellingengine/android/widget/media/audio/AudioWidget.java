package com.raltalor.purple.storytellingengine.android.widget.media.audio;

import com.raltalor.purple.storytellingengine.android.widget.media.MediaWidget;

/**
 * Element {@code audio}.
 */
public class AudioWidget extends MediaWidget {


}
