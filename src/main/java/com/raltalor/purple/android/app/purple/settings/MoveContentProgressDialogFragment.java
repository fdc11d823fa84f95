package com.raltalor.purple.android.app.purple.settings;

import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.app.purple.PurpleAppBaseDialogFragment;

/**
 * Dialog of the downloaded-content settings (inject target of the activity component). No member
 * is called yet.
 */
public class MoveContentProgressDialogFragment extends PurpleAppBaseDialogFragment {

    @Override
    protected void inject(final PurpleActivityComponent component) {
        component.inject(this);
    }
}
