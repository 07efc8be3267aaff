/*
 * Binds the activity_player layout, whose root is a FrameLayout, to 21 typed child references.
 * These cover page navigation, playback, speed, fullscreen, loop and mute. inflate creates the
 * tree and hands it to bind, which finds each child by id in a fixed order. bind returns a holder
 * whose fields are all non-null, or throws NullPointerException naming the first id that is
 * absent. Callers either inflate a fresh tree or bind one that already exists. The holder keeps
 * only these final references and has no other state.
 */
package com.privifen.thinkboard.thinkboardplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;
import com.privifen.thinkboard.thinkboardplayer.R;

public final class ActivityPlayerBinding implements ViewBinding {
    /**
     * The root stays private and is exposed through getRoot. getRoot narrows ViewBinding's View
     * return type to FrameLayout, so callers need no cast.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView blockCurrent;

    @NonNull
    public final TextView blockMax;

    @NonNull
    public final ViewPager2 blockViewer;

    @NonNull
    public final ImageButton chapterMenu;

    @NonNull
    public final LinearLayout fullscreenPlayerControls;

    @NonNull
    public final FrameLayout fullscreenTopbarControls;

    @NonNull
    public final LinearLayout fullscreenTopbarControlsLeft;

    @NonNull
    public final LinearLayout fullscreenTopbarControlsRight;

    @NonNull
    public final CircularProgressIndicator loadIndicator;

    @NonNull
    public final ImageButton moveNext;

    @NonNull
    public final ImageButton movePrev;

    @NonNull
    public final ImageButton moveTop;

    @NonNull
    public final ImageButton playPause;

    @NonNull
    public final SeekBar seekPlayback;

    @NonNull
    public final AutoCompleteTextView speedItem;

    @NonNull
    public final TextInputLayout speedList;

    @NonNull
    public final TextView timeCurrent;

    @NonNull
    public final TextView timeDuration;

    @NonNull
    public final ToggleButton toggleFscreen;

    @NonNull
    public final ToggleButton toggleLoop;

    @NonNull
    public final ToggleButton toggleMute;

    /**
     * The constructor is private, so instances come only from bind, and bind passes a view for
     * every parameter after each lookup has succeeded.
     */
    private ActivityPlayerBinding(@NonNull FrameLayout rootView, @NonNull TextView blockCurrent,
            @NonNull TextView blockMax, @NonNull ViewPager2 blockViewer, @NonNull ImageButton chapterMenu,
            @NonNull LinearLayout fullscreenPlayerControls, @NonNull FrameLayout fullscreenTopbarControls,
            @NonNull LinearLayout fullscreenTopbarControlsLeft, @NonNull LinearLayout fullscreenTopbarControlsRight,
            @NonNull CircularProgressIndicator loadIndicator, @NonNull ImageButton moveNext,
            @NonNull ImageButton movePrev, @NonNull ImageButton moveTop, @NonNull ImageButton playPause,
            @NonNull SeekBar seekPlayback, @NonNull AutoCompleteTextView speedItem,
            @NonNull TextInputLayout speedList, @NonNull TextView timeCurrent, @NonNull TextView timeDuration,
            @NonNull ToggleButton toggleFscreen, @NonNull ToggleButton toggleLoop,
            @NonNull ToggleButton toggleMute) {
        this.rootView = rootView;
        this.blockCurrent = blockCurrent;
        this.blockMax = blockMax;
        this.blockViewer = blockViewer;
        this.chapterMenu = chapterMenu;
        this.fullscreenPlayerControls = fullscreenPlayerControls;
        this.fullscreenTopbarControls = fullscreenTopbarControls;
        this.fullscreenTopbarControlsLeft = fullscreenTopbarControlsLeft;
        this.fullscreenTopbarControlsRight = fullscreenTopbarControlsRight;
        this.loadIndicator = loadIndicator;
        this.moveNext = moveNext;
        this.movePrev = movePrev;
        this.moveTop = moveTop;
        this.playPause = playPause;
        this.seekPlayback = seekPlayback;
        this.speedItem = speedItem;
        this.speedList = speedList;
        this.timeCurrent = timeCurrent;
        this.timeDuration = timeDuration;
        this.toggleFscreen = toggleFscreen;
        this.toggleLoop = toggleLoop;
        this.toggleMute = toggleMute;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here. Attaching happens below and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The view is added to the parent before binding, but binding searches only the inflated
        // subtree, so the parent's other children are never matched.
        return bind(root);
    }

    @NonNull
    public static ActivityPlayerBinding bind(@NonNull View view) {
        // id holds the last looked-up view id so a missing one can be reported
        int id;
        // The lookups run in field order. If both block_max and toggle_Mute are absent, the loop
        // stops at block_max and only that id is reported.
        missingId: {
            id = R.id.block_current;
            // findChildViewById is generic, so the cast to TextView happens at this assignment. A
            // view with this id but another widget type throws ClassCastException here instead of
            // breaking out to the missing-id path.
            TextView blockCurrent = ViewBindings.findChildViewById(view, id);
            if (blockCurrent == null) {
                break missingId;
            }

            id = R.id.block_max;
            TextView blockMax = ViewBindings.findChildViewById(view, id);
            if (blockMax == null) {
                break missingId;
            }

            id = R.id.block_viewer;
            ViewPager2 blockViewer = ViewBindings.findChildViewById(view, id);
            if (blockViewer == null) {
                break missingId;
            }

            // The id keeps its mixed-case resource name, chapter_Menu, while the field is
            // camelCase. R.id names must match the layout's ids exactly, including case.
            id = R.id.chapter_Menu;
            ImageButton chapterMenu = ViewBindings.findChildViewById(view, id);
            if (chapterMenu == null) {
                break missingId;
            }

            id = R.id.fullscreen_player_controls;
            LinearLayout fullscreenPlayerControls = ViewBindings.findChildViewById(view, id);
            if (fullscreenPlayerControls == null) {
                break missingId;
            }

            id = R.id.fullscreen_topbar_controls;
            FrameLayout fullscreenTopbarControls = ViewBindings.findChildViewById(view, id);
            if (fullscreenTopbarControls == null) {
                break missingId;
            }

            id = R.id.fullscreen_topbar_controls_left;
            LinearLayout fullscreenTopbarControlsLeft = ViewBindings.findChildViewById(view, id);
            if (fullscreenTopbarControlsLeft == null) {
                break missingId;
            }

            id = R.id.fullscreen_topbar_controls_right;
            LinearLayout fullscreenTopbarControlsRight = ViewBindings.findChildViewById(view, id);
            if (fullscreenTopbarControlsRight == null) {
                break missingId;
            }

            id = R.id.load_indicator;
            CircularProgressIndicator loadIndicator = ViewBindings.findChildViewById(view, id);
            if (loadIndicator == null) {
                break missingId;
            }

            id = R.id.move_Next;
            ImageButton moveNext = ViewBindings.findChildViewById(view, id);
            if (moveNext == null) {
                break missingId;
            }

            id = R.id.move_Prev;
            ImageButton movePrev = ViewBindings.findChildViewById(view, id);
            if (movePrev == null) {
                break missingId;
            }

            id = R.id.move_Top;
            ImageButton moveTop = ViewBindings.findChildViewById(view, id);
            if (moveTop == null) {
                break missingId;
            }

            id = R.id.play_Pause;
            ImageButton playPause = ViewBindings.findChildViewById(view, id);
            if (playPause == null) {
                break missingId;
            }

            id = R.id.seek_playback;
            SeekBar seekPlayback = ViewBindings.findChildViewById(view, id);
            if (seekPlayback == null) {
                break missingId;
            }

            id = R.id.speed_Item;
            // speedItem and speedList are found separately from the root. Each lookup searches the
            // whole subtree, so the result does not depend on how the two views are nested.
            AutoCompleteTextView speedItem = ViewBindings.findChildViewById(view, id);
            if (speedItem == null) {
                break missingId;
            }

            id = R.id.speed_List;
            TextInputLayout speedList = ViewBindings.findChildViewById(view, id);
            if (speedList == null) {
                break missingId;
            }

            id = R.id.time_current;
            TextView timeCurrent = ViewBindings.findChildViewById(view, id);
            if (timeCurrent == null) {
                break missingId;
            }

            id = R.id.time_duration;
            TextView timeDuration = ViewBindings.findChildViewById(view, id);
            if (timeDuration == null) {
                break missingId;
            }

            id = R.id.toggle_fscreen;
            ToggleButton toggleFscreen = ViewBindings.findChildViewById(view, id);
            if (toggleFscreen == null) {
                break missingId;
            }

            id = R.id.toggle_Loop;
            ToggleButton toggleLoop = ViewBindings.findChildViewById(view, id);
            if (toggleLoop == null) {
                break missingId;
            }

            id = R.id.toggle_Mute;
            ToggleButton toggleMute = ViewBindings.findChildViewById(view, id);
            if (toggleMute == null) {
                break missingId;
            }

            // The root must be a FrameLayout. Any other root type fails this cast with
            // ClassCastException, and that only happens after all 21 children were found.
            return new ActivityPlayerBinding((FrameLayout) view, blockCurrent, blockMax, blockViewer,
                    chapterMenu, fullscreenPlayerControls, fullscreenTopbarControls,
                    fullscreenTopbarControlsLeft, fullscreenTopbarControlsRight, loadIndicator,
                    moveNext, movePrev, moveTop, playPause, seekPlayback, speedItem, speedList,
                    timeCurrent, timeDuration, toggleFscreen, toggleLoop, toggleMute);
        }
        // getResourceName turns the numeric id into its full package:type/entry name. With
        // block_max absent, the message ends with that qualified name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
