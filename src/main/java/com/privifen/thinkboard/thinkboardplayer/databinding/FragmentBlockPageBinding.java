/*
 * Binds the fragment_block_page layout, whose root is a ConstraintLayout, to six required
 * children. These are a DrawTextureView drawing surface, two ImageViews, a TextView, a GridLayout
 * and a media3 PlayerView. inflate builds the tree and calls bind, which looks up each id in field
 * order. bind returns a holder with all six references, or throws NullPointerException for the
 * first id it cannot find. The holder shares no state beyond these final references.
 */
package com.privifen.thinkboard.thinkboardplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privifen.thinkboard.thinkboardplayer.R;
import com.privifen.thinkboard.thinkboardplayer.ui.player.DrawTextureView;

public final class FragmentBlockPageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * blockDraw uses the project's own DrawTextureView from ui.player, so the layout must declare
     * that exact class, or a subclass, for this id.
     */
    @NonNull
    public final DrawTextureView blockDraw;

    @NonNull
    public final ImageView blockImage;

    @NonNull
    public final ImageView blockOption;

    @NonNull
    public final TextView blockUrl;

    @NonNull
    public final GridLayout blockUrls;

    /**
     * blockVideo is a media3 PlayerView. This binding only holds the reference to it.
     */
    @NonNull
    public final PlayerView blockVideo;

    /**
     * The constructor is private, so bind is the only way to get an instance, and it passes a
     * non-null view for each field.
     */
    private FragmentBlockPageBinding(@NonNull ConstraintLayout rootView, @NonNull DrawTextureView blockDraw,
            @NonNull ImageView blockImage, @NonNull ImageView blockOption, @NonNull TextView blockUrl,
            @NonNull GridLayout blockUrls, @NonNull PlayerView blockVideo) {
        this.rootView = rootView;
        this.blockDraw = blockDraw;
        this.blockImage = blockImage;
        this.blockOption = blockOption;
        this.blockUrl = blockUrl;
        this.blockUrls = blockUrls;
        this.blockVideo = blockVideo;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBlockPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBlockPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params during inflation. Attaching is manual, so
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_block_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBlockPageBinding bind(@NonNull View view) {
        // id holds the last looked-up view id so a missing one can be reported
        int id;
        // Each lookup records its id first. On a break, id names the earliest missing view in
        // field order.
        missingId: {
            id = R.id.block_draw;
            // The generic lookup casts at assignment, so a view with the id block_draw but of
            // another class throws ClassCastException here rather than being reported as missing.
            DrawTextureView blockDraw = ViewBindings.findChildViewById(view, id);
            if (blockDraw == null) {
                break missingId;
            }

            id = R.id.block_image;
            ImageView blockImage = ViewBindings.findChildViewById(view, id);
            if (blockImage == null) {
                break missingId;
            }

            id = R.id.block_option;
            ImageView blockOption = ViewBindings.findChildViewById(view, id);
            if (blockOption == null) {
                break missingId;
            }

            id = R.id.block_url;
            TextView blockUrl = ViewBindings.findChildViewById(view, id);
            if (blockUrl == null) {
                break missingId;
            }

            id = R.id.block_urls;
            GridLayout blockUrls = ViewBindings.findChildViewById(view, id);
            if (blockUrls == null) {
                break missingId;
            }

            id = R.id.block_video;
            PlayerView blockVideo = ViewBindings.findChildViewById(view, id);
            if (blockVideo == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout. Any other root type throws ClassCastException,
            // even though all six children were found.
            return new FragmentBlockPageBinding((ConstraintLayout) view, blockDraw, blockImage,
                    blockOption, blockUrl, blockUrls, blockVideo);
        }
        // getResourceName expands the numeric id to its qualified resource name, so a missing
        // block_video is reported by that name rather than by an integer.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
