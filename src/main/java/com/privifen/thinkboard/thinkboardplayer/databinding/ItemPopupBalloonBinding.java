/*
 * Binds the item_popup_balloon layout, a LinearLayout root holding a text view and two arrow
 * ImageViews. inflate hands the new tree to bind. bind looks up arrow_down, arrow_up and
 * balloon_text in that order and throws a NullPointerException naming the first absent id. Both
 * arrows are always bound and this class changes no visibility, so choosing which arrow to show is
 * left to callers.
 */
package com.privifen.thinkboard.thinkboardplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privifen.thinkboard.thinkboardplayer.R;

public final class ItemPopupBalloonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nothing here hides either arrow; both keep whatever visibility the layout gives them.
   */
  @NonNull
  public final ImageView arrowDown;

  @NonNull
  public final ImageView arrowUp;

  @NonNull
  public final TextView balloonText;

  private ItemPopupBalloonBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrowDown,
      @NonNull ImageView arrowUp, @NonNull TextView balloonText) {
    this.rootView = rootView;
    this.arrowDown = arrowDown;
    this.arrowUp = arrowUp;
    this.balloonText = balloonText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopupBalloonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopupBalloonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the LinearLayout root itself.
    View root = inflater.inflate(R.layout.item_popup_balloon, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopupBalloonBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // Lookups run down, then up, then text, so a layout missing both arrows reports only
    // arrow_down.
    missingId: {
      id = R.id.arrow_down;
      ImageView arrowDown = ViewBindings.findChildViewById(rootView, id);
      if (arrowDown == null) {
        break missingId;
      }

      id = R.id.arrow_up;
      ImageView arrowUp = ViewBindings.findChildViewById(rootView, id);
      if (arrowUp == null) {
        break missingId;
      }

      id = R.id.balloon_text;
      TextView balloonText = ViewBindings.findChildViewById(rootView, id);
      if (balloonText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemPopupBalloonBinding((LinearLayout) rootView, arrowDown, arrowUp, balloonText);
    }
    // Converts the id left by the break, such as R.id.balloon_text, into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
