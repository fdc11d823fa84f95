package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

/**
 * Element {@code switchTransition}: the next scene replaces the current one at once.
 */
public class SwitchTransition extends Transition {


}
