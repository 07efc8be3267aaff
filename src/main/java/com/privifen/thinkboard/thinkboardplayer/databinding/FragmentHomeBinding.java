/*
 * Binds the fragment_home layout, whose root is a NestedScrollView, to nine typed fields: four
 * buttons, two text labels, two Flow helpers and the inner ConstraintLayout. inflate creates the
 * tree and hands its root to bind. bind resolves each child by id in a fixed order and either
 * returns a binding with every field set or throws a NullPointerException naming the first id it
 * could not find. Because every field is final and checked at bind time, code holding a binding
 * can use any field without a null check.
 */
package com.privifen.thinkboard.thinkboardplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privifen.thinkboard.thinkboardplayer.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button buttonTest;

  @NonNull
  public final TextView catCollection;

  @NonNull
  public final TextView catStorage;

  /**
   * Flow is a ConstraintLayout helper view rather than a container of its own, yet it is found by
   * the same id search as the other children.
   */
  @NonNull
  public final Flow groupCollection;

  @NonNull
  public final Flow groupStorage;

  /**
   * A child of the scroll root, not the root itself; getRoot returns the NestedScrollView that
   * wraps it.
   */
  @NonNull
  public final ConstraintLayout homeLayout;

  @NonNull
  public final Button itemFavorite;

  @NonNull
  public final Button itemHistory;

  @NonNull
  public final Button itemStorage;

  private FragmentHomeBinding(@NonNull NestedScrollView rootView, @NonNull Button buttonTest,
      @NonNull TextView catCollection, @NonNull TextView catStorage,
      @NonNull Flow groupCollection, @NonNull Flow groupStorage,
      @NonNull ConstraintLayout homeLayout, @NonNull Button itemFavorite,
      @NonNull Button itemHistory, @NonNull Button itemStorage) {
    this.rootView = rootView;
    this.buttonTest = buttonTest;
    this.catCollection = catCollection;
    this.catStorage = catStorage;
    this.groupCollection = groupCollection;
    this.groupStorage = groupStorage;
    this.homeLayout = homeLayout;
    this.itemFavorite = itemFavorite;
    this.itemHistory = itemHistory;
    this.itemStorage = itemStorage;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's own root; the parent, if
    // any, only lends its layout parameters.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, otherwise NullPointerException
      // is thrown here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // Only the first gap is reported: a layout missing item_history stops at the eighth of nine
    // lookups with id equal to R.id.item_history, and item_storage is never checked, even if it is
    // also missing.
    missingId: {
      id = R.id.button_test;
      Button buttonTest = ViewBindings.findChildViewById(rootView, id);
      if (buttonTest == null) {
        break missingId;
      }

      id = R.id.cat_collection;
      TextView catCollection = ViewBindings.findChildViewById(rootView, id);
      if (catCollection == null) {
        break missingId;
      }

      id = R.id.cat_storage;
      TextView catStorage = ViewBindings.findChildViewById(rootView, id);
      if (catStorage == null) {
        break missingId;
      }

      id = R.id.group_collection;
      Flow groupCollection = ViewBindings.findChildViewById(rootView, id);
      if (groupCollection == null) {
        break missingId;
      }

      id = R.id.group_storage;
      Flow groupStorage = ViewBindings.findChildViewById(rootView, id);
      if (groupStorage == null) {
        break missingId;
      }

      id = R.id.home_layout;
      // The lookup's type comes from the target variable, so a view with this id that is not a
      // ConstraintLayout throws ClassCastException here instead of breaking out.
      ConstraintLayout homeLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeLayout == null) {
        break missingId;
      }

      id = R.id.item_favorite;
      Button itemFavorite = ViewBindings.findChildViewById(rootView, id);
      if (itemFavorite == null) {
        break missingId;
      }

      id = R.id.item_history;
      Button itemHistory = ViewBindings.findChildViewById(rootView, id);
      if (itemHistory == null) {
        break missingId;
      }

      id = R.id.item_storage;
      Button itemStorage = ViewBindings.findChildViewById(rootView, id);
      if (itemStorage == null) {
        break missingId;
      }

      // Requires the inflated root to be a NestedScrollView; any other root type throws
      // ClassCastException.
      return new FragmentHomeBinding((NestedScrollView) rootView, buttonTest, catCollection,
          catStorage, groupCollection, groupStorage, homeLayout, itemFavorite, itemHistory,
          itemStorage);
    }
    // The full resource name, for example one ending in :id/item_history, makes the failing id
    // readable in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
