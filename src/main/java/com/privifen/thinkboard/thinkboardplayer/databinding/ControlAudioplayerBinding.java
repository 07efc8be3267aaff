/*
 * Binds the control_audioplayer layout, whose root is a ConstraintLayout, to ten required
 * children. These are a close button, a command row, current and total time texts, previous, next
 * and toggle buttons, a seek bar, a thumbnail image and a title. inflate creates the tree and
 * calls bind, which checks the ids in field order. bind returns a holder with every reference set,
 * or stops at the first missing id and throws NullPointerException naming it. Instances carry no
 * state beyond these final view references.
 */
package com.privifen.thinkboard.thinkboardplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privifen.thinkboard.thinkboardplayer.R;

public final class ControlAudioplayerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button bpClose;

    @NonNull
    public final LinearLayout bpCmdlayout;

    @NonNull
    public final TextView bpCurtime;

    @NonNull
    public final TextView bpDurtime;

    @NonNull
    public final ImageButton bpMvnext;

    @NonNull
    public final ImageButton bpMvprev;

    @NonNull
    public final SeekBar bpSeekbar;

    @NonNull
    public final ImageButton bpTglpp;

    @NonNull
    public final ImageView bpThumb;

    @NonNull
    public final TextView bpTitle;

    /**
     * The constructor is private, so only bind creates instances, and bind reaches it only when
     * all ten lookups returned a view.
     */
    private ControlAudioplayerBinding(@NonNull ConstraintLayout rootView, @NonNull Button bpClose,
            @NonNull LinearLayout bpCmdlayout, @NonNull TextView bpCurtime, @NonNull TextView bpDurtime,
            @NonNull ImageButton bpMvnext, @NonNull ImageButton bpMvprev, @NonNull SeekBar bpSeekbar,
            @NonNull ImageButton bpTglpp, @NonNull ImageView bpThumb, @NonNull TextView bpTitle) {
        this.rootView = rootView;
        this.bpClose = bpClose;
        this.bpCmdlayout = bpCmdlayout;
        this.bpCurtime = bpCurtime;
        this.bpDurtime = bpDurtime;
        this.bpMvnext = bpMvnext;
        this.bpMvprev = bpMvprev;
        this.bpSeekbar = bpSeekbar;
        this.bpTglpp = bpTglpp;
        this.bpThumb = bpThumb;
        this.bpTitle = bpTitle;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ControlAudioplayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ControlAudioplayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching gives the root the parent's layout
        // params. When attachToParent is true, the parent must be non-null for the manual addView.
        View root = inflater.inflate(R.layout.control_audioplayer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ControlAudioplayerBinding bind(@NonNull View view) {
        // id holds the last looked-up view id so a missing one can be reported
        int id;
        // id is updated before each search, so a break leaves the first failed id for the error
        // message below.
        missingId: {
            id = R.id.bp_close;
            Button bpClose = ViewBindings.findChildViewById(view, id);
            if (bpClose == null) {
                break missingId;
            }

            id = R.id.bp_cmdlayout;
            // A LinearLayout is the expected type for bp_cmdlayout. If the layout declares another
            // type for this id, the generic lookup throws ClassCastException at this assignment
            // instead of taking the missing-id path.
            LinearLayout bpCmdlayout = ViewBindings.findChildViewById(view, id);
            if (bpCmdlayout == null) {
                break missingId;
            }

            id = R.id.bp_curtime;
            TextView bpCurtime = ViewBindings.findChildViewById(view, id);
            if (bpCurtime == null) {
                break missingId;
            }

            id = R.id.bp_durtime;
            TextView bpDurtime = ViewBindings.findChildViewById(view, id);
            if (bpDurtime == null) {
                break missingId;
            }

            id = R.id.bp_mvnext;
            ImageButton bpMvnext = ViewBindings.findChildViewById(view, id);
            if (bpMvnext == null) {
                break missingId;
            }

            id = R.id.bp_mvprev;
            ImageButton bpMvprev = ViewBindings.findChildViewById(view, id);
            if (bpMvprev == null) {
                break missingId;
            }

            id = R.id.bp_seekbar;
            SeekBar bpSeekbar = ViewBindings.findChildViewById(view, id);
            if (bpSeekbar == null) {
                break missingId;
            }

            id = R.id.bp_tglpp;
            ImageButton bpTglpp = ViewBindings.findChildViewById(view, id);
            if (bpTglpp == null) {
                break missingId;
            }

            id = R.id.bp_thumb;
            // bp_thumb is typed as ImageView, while bp_mvnext, bp_mvprev and bp_tglpp are
            // ImageButton. A view with any of these ids must have the matching widget type.
            ImageView bpThumb = ViewBindings.findChildViewById(view, id);
            if (bpThumb == null) {
                break missingId;
            }

            id = R.id.bp_title;
            TextView bpTitle = ViewBindings.findChildViewById(view, id);
            if (bpTitle == null) {
                break missingId;
            }

            // This is reached only after all ten lookups succeed. The root itself must be a
            // ConstraintLayout, or this cast throws.
            return new ControlAudioplayerBinding((ConstraintLayout) view, bpClose, bpCmdlayout, bpCurtime,
                    bpDurtime, bpMvnext, bpMvprev, bpSeekbar, bpTglpp, bpThumb, bpTitle);
        }
        // Only the first missing id is reported. For example, with bp_curtime and bp_title both
        // absent, only bp_curtime's full resource name appears in the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
