/*
 * Holds direct references to the root ConstraintLayout of the item_storage_grid layout and to
 * seven of its child views. Both inflate overloads end in bind, which looks up every child by id
 * before the private constructor runs. As a result no instance exists with any of those views
 * absent.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privifen.thinkboard.thinkboardplayer.R;

public final class ItemStorageGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton itemCommand;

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

  @NonNull
  public final ImageView itemThumb;

  /**
   * Private, so bind is the only caller, and it passes only views it has already found.
   */
  private ItemStorageGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton itemCommand, @NonNull LinearLayout itemFrame,
      @NonNull ImageView itemIcon, @NonNull ImageView itemIsfav, @NonNull TextView itemName,
      @NonNull TextView itemSize, @NonNull ImageView itemThumb) {
    this.rootView = rootView;
    this.itemCommand = itemCommand;
    this.itemFrame = itemFrame;
    this.itemIcon = itemIcon;
    this.itemIsfav = itemIsfav;
    this.itemName = itemName;
    this.itemSize = itemSize;
    this.itemThumb = itemThumb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container.
   */
  @NonNull
  public static ItemStorageGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStorageGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params for the root;
    // attaching is done by hand below instead.
    View root = inflater.inflate(R.layout.item_storage_grid, parent, false);
    // A true attachToParent needs a non-null parent, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order and stops at the first one not found. If item_command
   * and item_frame are found but item_icon is not, id still holds R.id.item_icon when the block is
   * left, and item_isfav through item_thumb are never searched.
   */
  @NonNull
  public static ItemStorageGridBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.item_command;
      ImageButton itemCommand = ViewBindings.findChildViewById(rootView, id);
      if (itemCommand == null) {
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

      id = R.id.item_thumb;
      ImageView itemThumb = ViewBindings.findChildViewById(rootView, id);
      if (itemThumb == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast needs the bound root to be a
      // ConstraintLayout.
      return new ItemStorageGridBinding((ConstraintLayout) rootView, itemCommand, itemFrame,
          itemIcon, itemIsfav, itemName, itemSize, itemThumb);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message is
    // readable rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
