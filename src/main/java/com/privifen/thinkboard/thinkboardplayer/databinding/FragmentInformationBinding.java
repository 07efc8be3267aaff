/*
 * Binds the fragment_information layout to three text views and a FragmentContainerView under a
 * ConstraintLayout root. inflate builds the tree and hands it to bind. bind checks the four ids in
 * order and returns a binding only when all four are found. Otherwise it throws a
 * NullPointerException carrying the resource name of the first one absent.
 */
package com.privifen.thinkboard.thinkboardplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privifen.thinkboard.thinkboardplayer.R;

public final class FragmentInformationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aboutCopyright;

  @NonNull
  public final TextView aboutName;

  @NonNull
  public final TextView aboutVersion;

  /**
   * Only the container view is held here; this binding places no fragment into it.
   */
  @NonNull
  public final FragmentContainerView setInfocontainer;

  private FragmentInformationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView aboutCopyright, @NonNull TextView aboutName, @NonNull TextView aboutVersion,
      @NonNull FragmentContainerView setInfocontainer) {
    this.rootView = rootView;
    this.aboutCopyright = aboutCopyright;
    this.aboutName = aboutName;
    this.aboutVersion = aboutVersion;
    this.setInfocontainer = setInfocontainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as this layout's root; attaching
    // is left to the step below.
    View root = inflater.inflate(R.layout.fragment_information, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInformationBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // about_copyright is checked first and set_infocontainer last, so if both are absent the
    // message names about_copyright.
    missingId: {
      id = R.id.about_copyright;
      TextView aboutCopyright = ViewBindings.findChildViewById(rootView, id);
      if (aboutCopyright == null) {
        break missingId;
      }

      id = R.id.about_name;
      TextView aboutName = ViewBindings.findChildViewById(rootView, id);
      if (aboutName == null) {
        break missingId;
      }

      id = R.id.about_version;
      TextView aboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersion == null) {
        break missingId;
      }

      id = R.id.set_infocontainer;
      FragmentContainerView setInfocontainer = ViewBindings.findChildViewById(rootView, id);
      if (setInfocontainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a ConstraintLayout.
      return new FragmentInformationBinding((ConstraintLayout) rootView, aboutCopyright, aboutName,
          aboutVersion, setInfocontainer);
    }
    // Turns the numeric id left by the break into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
