/*
 * Gives actions an Android Context and a way to start activities.
 */
package com.raltalor.purple.android.kiosk.purple.action;

import android.content.Context;
import android.content.Intent;

public interface ActionContext
{

    void startActivityWith(final Intent intent);

    Context getContext();

}
