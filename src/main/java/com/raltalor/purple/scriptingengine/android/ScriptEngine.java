/*
 * Stand-in: the script engine of the storytelling reader is not part of this project. It keeps
 * what it is built from and runs no script.
 */
package com.raltalor.purple.scriptingengine.android;

import android.content.Context;
import android.content.res.Resources;

/**
 * Script engine of the storytelling reader. Only the kiosk graph names it so far: it holds the
 * context and resources it is built from and runs no script yet.
 */
public class ScriptEngine {

    private final Context context;

    private final Resources resources;

    public ScriptEngine(final Context context, final Resources resources) {
        this.context = context;
        this.resources = resources;
    }
}
