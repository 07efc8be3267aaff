/*
 * Binds the views of the fragment_block_scrollpage layout to typed final fields, so callers reach
 * the drawing surface, the two image views and the nested horizontal and vertical scrollers
 * without repeated lookups. Both inflate overloads create the view tree and pass its root to bind.
 * bind finds each required child by id in a fixed order and builds the object only when all six
 * are present. Otherwise it throws a NullPointerException naming the first missing id. bind can
 * also be called on an already inflated tree, whose root must be an InterceptConstraintLayout.
 */
package com.privifen.thinkboard.thinkboardplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privifen.thinkboard.customs.AspectFitScrollView;
import com.privifen.thinkboard.customs.InterceptConstraintLayout;
import com.privifen.thinkboard.customs.LimitHorizontalScrollView;
import com.privifen.thinkboard.thinkboardplayer.R;
import com.privifen.thinkboard.thinkboardplayer.ui.player.DrawTextureView;

public final class FragmentBlockScrollpageBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it with its concrete
   * InterceptConstraintLayout type.
   */
  @NonNull
  private final InterceptConstraintLayout rootView;

  @NonNull
  public final DrawTextureView blockDraw;

  @NonNull
  public final ImageView blockImage;

  @NonNull
  public final ImageView blockOption;

  @NonNull
  public final LimitHorizontalScrollView horizontalScroller;

  @NonNull
  public final FrameLayout scrollContent;

  @NonNull
  public final AspectFitScrollView verticalScroller;

  private FragmentBlockScrollpageBinding(@NonNull InterceptConstraintLayout rootView,
      @NonNull DrawTextureView blockDraw, @NonNull ImageView blockImage,
      @NonNull ImageView blockOption, @NonNull LimitHorizontalScrollView horizontalScroller,
      @NonNull FrameLayout scrollContent, @NonNull AspectFitScrollView verticalScroller) {
    this.rootView = rootView;
    this.blockDraw = blockDraw;
    this.blockImage = blockImage;
    this.blockOption = blockOption;
    this.horizontalScroller = horizontalScroller;
    this.scrollContent = scrollContent;
    this.verticalScroller = verticalScroller;
  }

  @Override
  @NonNull
  public InterceptConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlockScrollpageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlockScrollpageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent only supplies
    // layout parameters; attaching here would make inflate return the parent rather than this
    // layout's root.
    View root = inflater.inflate(R.layout.fragment_block_scrollpage, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this call throws NullPointerException; the
      // one-argument overload always passes false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlockScrollpageBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // id is assigned before each lookup, so on a break it still holds the id that failed: if
    // block_draw is found but block_image is not, id is left at R.id.block_image and the later
    // four lookups never run.
    missingId: {
      id = R.id.block_draw;
      DrawTextureView blockDraw = ViewBindings.findChildViewById(rootView, id);
      if (blockDraw == null) {
        break missingId;
      }

      id = R.id.block_image;
      ImageView blockImage = ViewBindings.findChildViewById(rootView, id);
      if (blockImage == null) {
        break missingId;
      }

      id = R.id.block_option;
      ImageView blockOption = ViewBindings.findChildViewById(rootView, id);
      if (blockOption == null) {
        break missingId;
      }

      id = R.id.horizontalScroller;
      LimitHorizontalScrollView horizontalScroller = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScroller == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      FrameLayout scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.verticalScroller;
      AspectFitScrollView verticalScroller = ViewBindings.findChildViewById(rootView, id);
      if (verticalScroller == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind has a root of any other type.
      return new FragmentBlockScrollpageBinding((InterceptConstraintLayout) rootView, blockDraw,
          blockImage, blockOption, horizontalScroller, scrollContent, verticalScroller);
    }
    // getResourceName returns the package:type/entry form, so a missing block_option gives a
    // message ending in :id/block_option.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
