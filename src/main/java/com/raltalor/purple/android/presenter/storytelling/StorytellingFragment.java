package com.raltalor.purple.android.presenter.storytelling;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.purple.IssueSubcomponent;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.storytelling.StorytellingModule;
import com.raltalor.purple.android.kiosk.purple.storytelling.StorytellingSettings;
import com.raltalor.purple.storytellingengine.android.StageParseException;
import com.raltalor.purple.storytellingengine.android.content.ContentLoader;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.scene.Scene;
import com.raltalor.purple.storytellingengine.android.widget.stage.Stage;
import com.raltalor.purple.storytellingengine.android.widget.text.TextFrameWidget;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The fragment that shows the storytelling content of one issue. It keeps the content's
 * arguments and gets the reader's services from the kiosk graph (EditorBinding). The content is
 * drawn by the storytelling renderer, which is not part of this project: the fragment's view only
 * names the issue, its current page, what the content loader parsed from the bundle's stage file
 * (the stage's id and its widgets' texts) and the files of the content bundle it opened.
 */
public class StorytellingFragment extends KioskFragment {

    private static final Logger LOG = LoggerFactory.getLogger(StorytellingFragment.class);

    static final String ARG_CONTENT_ID = "contentId";
    static final String ARG_CONTENT_VERSION = "contentVersion";
    static final String ARG_PUBLICATION_ID = "publicationId";
    static final String ARG_ISSUE_NAME = "issueName";
    static final String ARG_PREVIEW_MODE = "previewMode";
    static final String ARG_TOC_STYLE = "tocStyle";
    static final String ARG_MAGAZINE = "magazine";

    /**
     * The storytelling state's key of the current page.
     */
    static final String STATE_CURRENT_PAGE = "STATE_CURRENT_PAGE";

    public KioskManagerImpl kioskManager;

    public KioskConfigurationManager kioskConfiguration;

    public KioskStorage kioskService;

    public AppContext appContext;

    public KioskConfig kioskContext;

    public StorytellingSettings storytellingSettings;

    public ContentManager contentManager;

    public ActionUrlManager actionUrlManager;

    public ContentLoader contentLoader;

    /**
     * Not kept in the arguments (it is no Parcelable): null after the fragment was recreated.
     */
    private ContentBundle bundle;

    /**
     * The page shown: the reader's EXTRA_PAGE_NUMBER (a bookmark's or search result's page) when
     * it was opened at one, else 0, the start of the issue.
     */
    private int currentPage;

    public static Fragment newInstance(final String contentId, final int contentVersion, final String publicationId,
                                       final String issueName, final ContentBundle bundle, final boolean isPreviewMode,
                                       final TocStyle tocStyle, final boolean isMagazine) {
        final StorytellingFragment fragment = new StorytellingFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_CONTENT_ID, contentId);
        args.putInt(ARG_CONTENT_VERSION, contentVersion);
        args.putString(ARG_PUBLICATION_ID, publicationId);
        args.putString(ARG_ISSUE_NAME, issueName);
        args.putBoolean(ARG_PREVIEW_MODE, isPreviewMode);
        args.putSerializable(ARG_TOC_STYLE, tocStyle);
        args.putBoolean(ARG_MAGAZINE, isMagazine);
        fragment.setArguments(args);
        fragment.bundle = bundle;
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPage = savedInstanceState != null ? savedInstanceState.getInt(STATE_CURRENT_PAGE)
                : getActivity().getIntent().getIntExtra("EXTRA_PAGE_NUMBER", 0);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_PAGE, currentPage);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        final TextView issueView = new TextView(context);
        issueView.setText(getArguments().getString(ARG_ISSUE_NAME));
        view.addView(issueView);
        final TextView pageView = new TextView(context);
        pageView.setText("page " + currentPage);
        view.addView(pageView);
        if (bundle != null) {
            for (final String text : loadStageTexts()) {
                final TextView textView = new TextView(context);
                textView.setText(text);
                view.addView(textView);
            }
            for (final String file : bundle.getFiles()) {
                final TextView fileView = new TextView(context);
                fileView.setText(file);
                view.addView(fileView);
            }
        }
        return view;
    }

    /**
     * What the content loader parsed from the bundle's stage file: the stage's id, then the texts
     * of its widgets in order. Empty when the bundle has no stage file or it cannot be parsed.
     */
    private List<String> loadStageTexts() {
        final List<String> texts = new ArrayList<>();
        try {
            final Stage stage = contentLoader.loadStage(bundle);
            if (stage != null) {
                texts.add(stage.getId());
                addTexts(stage, texts);
            }
        } catch (final StageParseException e) {
            LOG.warn("Could not parse the stage of {}: {}", bundle.getId(), e.getMessage());
        }
        return texts;
    }

    private static void addTexts(final Stage stage, final List<String> texts) {
        for (final Scene scene : stage.getScenes()) {
            for (final STWidget widget : scene.getWidgets()) {
                if (widget instanceof TextFrameWidget) {
                    texts.add(((TextFrameWidget) widget).getContent());
                } else if (widget instanceof Stage) {
                    addTexts((Stage) widget, texts);
                }
            }
        }
    }

    @Override
    protected void inject(final IssueSubcomponent component) {
        component.editorBindingBuilder()
                .module(new StorytellingModule())
                .build()
                .inject(this);
    }
}
