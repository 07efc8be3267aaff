/*
 * Binds the fragment_storage_list layout. Its ConstraintLayout root holds a SwipeRefreshLayout and
 * RecyclerView, a divider, two LinearLayouts, a text view with two buttons, and an included block
 * exposed as its own ControlAudioplayerBinding. inflate passes the new tree to bind, which looks
 * up each id in a fixed order. The included block is found as a plain View and handed to
 * ControlAudioplayerBinding.bind before the remaining lookups. A missing id ends in a
 * NullPointerException naming it, while any exception from the nested bind leaves this method
 * directly.
 */
package com.privifen.thinkboard.thinkboardplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privifen.thinkboard.thinkboardplayer.R;

public final class FragmentStorageListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view; callers reach the included block's views through it, and
   * it is built from the view found under R.id.ctl_auplayer.
   */
  @NonNull
  public final ControlAudioplayerBinding ctlAuplayer;

  @NonNull
  public final SwipeRefreshLayout dirRefresh;

  @NonNull
  public final RecyclerView dirView;

  /**
   * Typed as plain View, so any view with this id passes the lookup without a ClassCastException.
   */
  @NonNull
  public final View dividerDirs;

  @NonNull
  public final LinearLayout pancrumlist;

  @NonNull
  public final Button stackCommandCancel;

  @NonNull
  public final Button stackCommandPaste;

  @NonNull
  public final TextView stackItem;

  @NonNull
  public final LinearLayout stackView;

  private FragmentStorageListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ControlAudioplayerBinding ctlAuplayer, @NonNull SwipeRefreshLayout dirRefresh,
      @NonNull RecyclerView dirView, @NonNull View dividerDirs, @NonNull LinearLayout pancrumlist,
      @NonNull Button stackCommandCancel, @NonNull Button stackCommandPaste,
      @NonNull TextView stackItem, @NonNull LinearLayout stackView) {
    this.rootView = rootView;
    this.ctlAuplayer = ctlAuplayer;
    this.dirRefresh = dirRefresh;
    this.dirView = dirView;
    this.dividerDirs = dividerDirs;
    this.pancrumlist = pancrumlist;
    this.stackCommandCancel = stackCommandCancel;
    this.stackCommandPaste = stackCommandPaste;
    this.stackItem = stackItem;
    this.stackView = stackView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStorageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStorageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, not the parent.
    View root = inflater.inflate(R.layout.fragment_storage_list, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStorageListBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ctl_auplayer;
      // Looked up as a plain View so the null check comes before wrapping; the nested bind below
      // is never reached with a null view.
      View ctlAuplayer = ViewBindings.findChildViewById(rootView, id);
      if (ctlAuplayer == null) {
        break missingId;
      }
      // Runs before dir_refresh and the later ids are checked, so an exception from the nested
      // bind surfaces first even if views further down are also missing. Such an exception does
      // not go through the missing-id message below.
      ControlAudioplayerBinding binding_ctlAuplayer = ControlAudioplayerBinding.bind(ctlAuplayer);

      id = R.id.dir_refresh;
      SwipeRefreshLayout dirRefresh = ViewBindings.findChildViewById(rootView, id);
      if (dirRefresh == null) {
        break missingId;
      }

      id = R.id.dir_view;
      RecyclerView dirView = ViewBindings.findChildViewById(rootView, id);
      if (dirView == null) {
        break missingId;
      }

      id = R.id.divider_dirs;
      View dividerDirs = ViewBindings.findChildViewById(rootView, id);
      if (dividerDirs == null) {
        break missingId;
      }

      id = R.id.pancrumlist;
      LinearLayout pancrumlist = ViewBindings.findChildViewById(rootView, id);
      if (pancrumlist == null) {
        break missingId;
      }

      id = R.id.stack_command_cancel;
      Button stackCommandCancel = ViewBindings.findChildViewById(rootView, id);
      if (stackCommandCancel == null) {
        break missingId;
      }

      id = R.id.stack_command_paste;
      Button stackCommandPaste = ViewBindings.findChildViewById(rootView, id);
      if (stackCommandPaste == null) {
        break missingId;
      }

      id = R.id.stack_item;
      TextView stackItem = ViewBindings.findChildViewById(rootView, id);
      if (stackItem == null) {
        break missingId;
      }

      id = R.id.stack_view;
      LinearLayout stackView = ViewBindings.findChildViewById(rootView, id);
      if (stackView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentStorageListBinding((ConstraintLayout) rootView, binding_ctlAuplayer,
          dirRefresh, dirView, dividerDirs, pancrumlist, stackCommandCancel, stackCommandPaste,
          stackItem, stackView);
    }
    // For example, a layout lacking stack_item but holding every view before it breaks with id
    // equal to R.id.stack_item, and the message ends in :id/stack_item.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
