package com.raltalor.purple.android.commons.bundle;

/**
 * The loaded content bundle of an issue, handed from the content presenters to the storytelling
 * fragment.
 */
public class ContentBundle {
}
