package com.raltalor.purple.android.kiosk.purple.promo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.raltalor.purple.android.kiosk.purple.model.entities.PromoContent;

/**
 * The promo banner above the kiosk's cover grid: the promo's image. The parent fragment, a
 * {@link PromoListener}, is told to show the banner once the image is there, and to hide it
 * when there is none.
 */
public class PromoFragment extends Fragment {

    private PromoContent promo;

    public static PromoFragment newInstance(final PromoContent promo) {
        final PromoFragment fragment = new PromoFragment();
        fragment.promo = promo;
        return fragment;
    }

    /**
     * Null after the fragment was recreated by the system.
     */
    public PromoContent getPromo() {
        return promo;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final ImageView view = new ImageView(inflater.getContext());
        // wrap_content, so that the image gets a size to load at and gives the banner its height
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (promo == null || promo.getThumbnailUrl() == null) {
            notifyParent(false);
            return;
        }
        Glide.with(this).load(promo.getThumbnailUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target<Drawable> target,
                                        final boolean isFirstResource) {
                notifyParent(false);
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target,
                                           final DataSource dataSource, final boolean isFirstResource) {
                // after the image is laid out, so that the parent sees the banner's height
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom,
                                               final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        v.post(() -> notifyParent(true));
                    }
                });
                return false;
            }
        }).into((ImageView) view);
    }

    private void notifyParent(final boolean show) {
        final Fragment parent = getParentFragment();
        if (parent instanceof PromoListener && isAdded()) {
            if (show) {
                ((PromoListener) parent).showPromo();
            } else {
                ((PromoListener) parent).hidePromo();
            }
        }
    }

    public interface PromoListener {

        void showPromo();

        void hidePromo();
    }
}
