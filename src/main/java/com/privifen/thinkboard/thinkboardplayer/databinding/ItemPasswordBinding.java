/*
 * Binds the item_password layout, a ConstraintLayout holding a Material TextInputLayout and a
 * TextInputEditText, so callers reach both the input field and its wrapper. inflate creates the
 * tree and hands it to bind. bind looks up both ids and throws a NullPointerException naming the
 * first that is missing.
 */
package com.privifen.thinkboard.thinkboardplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.privifen.thinkboard.thinkboardplayer.R;

public final class ItemPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout passlayout;

  @NonNull
  public final TextInputEditText passtext;

  private ItemPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout passlayout, @NonNull TextInputEditText passtext) {
    this.rootView = rootView;
    this.passlayout = passlayout;
    this.passtext = passtext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root, with the parent only supplying
    // layout parameters.
    View root = inflater.inflate(R.layout.item_password, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or NullPointerException is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPasswordBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // passlayout is checked before passtext, so if both ids are missing the message names
    // passlayout.
    missingId: {
      id = R.id.passlayout;
      TextInputLayout passlayout = ViewBindings.findChildViewById(rootView, id);
      if (passlayout == null) {
        break missingId;
      }

      id = R.id.passtext;
      TextInputEditText passtext = ViewBindings.findChildViewById(rootView, id);
      if (passtext == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemPasswordBinding((ConstraintLayout) rootView, passlayout, passtext);
    }
    // The message carries the full package:id/entry name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
