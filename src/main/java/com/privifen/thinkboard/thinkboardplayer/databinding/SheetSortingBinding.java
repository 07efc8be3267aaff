/*
 * Binds the sheet_sorting layout, whose ConstraintLayout root holds six required Buttons, one per
 * order_ id. The binding only locates the buttons: it attaches no listeners and holds no state
 * beyond the references. bind, reached from both inflate overloads, either finds all six or
 * throws.
 */
package com.privifen.thinkboard.thinkboardplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privifen.thinkboard.thinkboardplayer.R;

public final class SheetSortingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button orderDateasc;

  @NonNull
  public final Button orderDatedesc;

  @NonNull
  public final Button orderNameasc;

  @NonNull
  public final Button orderNamedesc;

  @NonNull
  public final Button orderSizeasc;

  @NonNull
  public final Button orderSizedesc;

  /**
   * The parameters are six Buttons in a row, so only their position ties each to its field; bind
   * passes them in the order it looked them up.
   */
  private SheetSortingBinding(@NonNull ConstraintLayout rootView, @NonNull Button orderDateasc,
      @NonNull Button orderDatedesc, @NonNull Button orderNameasc, @NonNull Button orderNamedesc,
      @NonNull Button orderSizeasc, @NonNull Button orderSizedesc) {
    this.rootView = rootView;
    this.orderDateasc = orderDateasc;
    this.orderDatedesc = orderDatedesc;
    this.orderNameasc = orderNameasc;
    this.orderNamedesc = orderNamedesc;
    this.orderSizeasc = orderSizeasc;
    this.orderSizedesc = orderSizedesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is neither attached nor given layout params
   * by a parent.
   */
  @NonNull
  public static SheetSortingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetSortingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; addView below does the attaching.
    View root = inflater.inflate(R.layout.sheet_sorting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if it throws, the root stays added to parent.
    return bind(root);
  }

  /**
   * On a root where order_nameasc is missing, the two date buttons are found and the break leaves
   * id at R.id.order_nameasc. The three later buttons are not searched before the exception is
   * built.
   */
  @NonNull
  public static SheetSortingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.order_dateasc;
      Button orderDateasc = ViewBindings.findChildViewById(rootView, id);
      if (orderDateasc == null) {
        break missingId;
      }

      id = R.id.order_datedesc;
      Button orderDatedesc = ViewBindings.findChildViewById(rootView, id);
      if (orderDatedesc == null) {
        break missingId;
      }

      id = R.id.order_nameasc;
      Button orderNameasc = ViewBindings.findChildViewById(rootView, id);
      if (orderNameasc == null) {
        break missingId;
      }

      id = R.id.order_namedesc;
      Button orderNamedesc = ViewBindings.findChildViewById(rootView, id);
      if (orderNamedesc == null) {
        break missingId;
      }

      id = R.id.order_sizeasc;
      Button orderSizeasc = ViewBindings.findChildViewById(rootView, id);
      if (orderSizeasc == null) {
        break missingId;
      }

      id = R.id.order_sizedesc;
      Button orderSizedesc = ViewBindings.findChildViewById(rootView, id);
      if (orderSizedesc == null) {
        break missingId;
      }

      return new SheetSortingBinding((ConstraintLayout) rootView, orderDateasc, orderDatedesc,
          orderNameasc, orderNamedesc, orderSizeasc, orderSizedesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
