/*
 * Supplies screens with one line of text. createFragment returns one for the no-phone-app text,
 * and DynamicContentLoader calls MessageFragment.newInstance as well. newInstance stores a string
 * resource id in the arguments, and onCreateView reads it back into an inflated layout.
 */
package com.raltalor.purple.android.app.purple;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The screen shown for a tel: link when the device has no phone app.
 */
public final class PhoneAppHelper {

    /**
     * Private because the class only holds static members.
     */
    private PhoneAppHelper() {
    }

    public static Fragment createFragment() {
        return MessageFragment.newInstance(R.string.no_phone_app);
    }

    /**
     * A screen with one line of text.
     */
    public static class MessageFragment extends Fragment {

        private static final String ARG_MESSAGE = "message";

        /**
         * The argument is a resource id, not text; package-private, so only this package builds
         * these screens.
         */
        static MessageFragment newInstance(final int messageRes) {
            final MessageFragment fragment = new MessageFragment();
            final Bundle arguments = new Bundle();
            arguments.putInt(ARG_MESSAGE, messageRes);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            final View view = inflater.inflate(R.layout.fragment_message, container, false);
            ((android.widget.TextView) view.findViewById(R.id.txt_message)).setText(getArguments().getInt(ARG_MESSAGE));
            return view;
        }
    }
}
