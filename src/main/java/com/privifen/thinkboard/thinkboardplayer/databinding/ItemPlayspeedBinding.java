/*
 * Wraps the item_playspeed layout, whose root is itself a TextView, so bind has no child ids to
 * look up. bind only checks for null and casts, leaving two fields that refer to the same view.
 */
package com.privifen.thinkboard.thinkboardplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.privifen.thinkboard.thinkboardplayer.R;

public final class ItemPlayspeedBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as rootView, so changes made through sitem also show on getRoot().
   */
  @NonNull
  public final TextView sitem;

  private ItemPlayspeedBinding(@NonNull TextView rootView, @NonNull TextView sitem) {
    this.rootView = rootView;
    this.sitem = sitem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlayspeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlayspeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_playspeed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlayspeedBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass both casts, since casting null succeeds, and
    // produce a binding whose two fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a TextView.
    TextView sitem = (TextView) rootView;

    return new ItemPlayspeedBinding((TextView) rootView, sitem);
  }
}
