/*
 * Binds the item_storage_linear layout: a CardView root plus seven child views. Among them is
 * item_date, which the grid item binding lacks, while item_thumb is absent here. Callers inflate,
 * or pass an existing view to bind, which must find each child before the private constructor is
 * reached. Every public field is therefore non-null.
 */
package com.privifen.thinkboard.thinkboardplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privifen.thinkboard.thinkboardplayer.R;

public final class ItemStorageLinearBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton itemCommand;

  @NonNull
  public final TextView itemDate;

  @NonNull
  public final LinearLayout itemFrame;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final ImageView itemIsfav;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView itemSize;

  /**
   * Private, so instances come only from bind after all lookups succeed.
   */
  private ItemStorageLinearBinding(@NonNull CardView rootView, @NonNull ImageButton itemCommand,
      @NonNull TextView itemDate, @NonNull LinearLayout itemFrame, @NonNull ImageView itemIcon,
      @NonNull ImageView itemIsfav, @NonNull TextView itemName, @NonNull TextView itemSize) {
    this.rootView = rootView;
    this.itemCommand = itemCommand;
    this.itemDate = itemDate;
    this.itemFrame = itemFrame;
    this.itemIcon = itemIcon;
    this.itemIsfav = itemIsfav;
    this.itemName = itemName;
    this.itemSize = itemSize;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and without a parent, so the root's own layout_ attributes are not turned
   * into layout params.
   */
  @NonNull
  public static ItemStorageLinearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStorageLinearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root for that parent without adding it;
    // adding happens next, and only on request.
    View root = inflater.inflate(R.layout.item_storage_linear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks item_command, item_date, item_frame, item_icon, item_isfav, item_name and item_size in
   * that order. For a view tree lacking only item_name, the first five succeed, id is left at
   * R.id.item_name, and item_size is never searched.
   */
  @NonNull
  public static ItemStorageLinearBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.item_command;
      ImageButton itemCommand = ViewBindings.findChildViewById(rootView, id);
      if (itemCommand == null) {
        break missingId;
      }

      id = R.id.item_date;
      TextView itemDate = ViewBindings.findChildViewById(rootView, id);
      if (itemDate == null) {
        break missingId;
      }

      id = R.id.item_frame;
      LinearLayout itemFrame = ViewBindings.findChildViewById(rootView, id);
      if (itemFrame == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_isfav;
      ImageView itemIsfav = ViewBindings.findChildViewById(rootView, id);
      if (itemIsfav == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_size;
      TextView itemSize = ViewBindings.findChildViewById(rootView, id);
      if (itemSize == null) {
        break missingId;
      }

      // The cast means bind accepts only a CardView root; any other root type throws
      // ClassCastException here even though every child was found.
      return new ItemStorageLinearBinding((CardView) rootView, itemCommand, itemDate, itemFrame,
          itemIcon, itemIsfav, itemName, itemSize);
    }
    // Converts the id reached at the break into its resource name; the error is a
    // NullPointerException carrying that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
