/*
 * Gives typed access to the sheet_property layout: a ConstraintLayout root and twenty-six required
 * children. These are an ImageSwitcher, two Flow helpers, nineteen TextViews, a LinearLayout, a
 * Button and two ImageButtons. Either inflate overload ends in bind, which resolves the children
 * one by one in a fixed order. It constructs the binding only if none is missing; otherwise it
 * throws, naming the first absent id.
 */
package com.privifen.thinkboard.thinkboardplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privifen.thinkboard.thinkboardplayer.R;

public final class SheetPropertyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ImageSwitcher is a ViewSwitcher holding up to two views; only the switcher itself is bound
   * here, not its children.
   */
  @NonNull
  public final ImageSwitcher bgimages;

  /**
   * Flow is a ConstraintLayout helper that arranges other views; bind still requires it to be
   * present by id like any content view.
   */
  @NonNull
  public final Flow databasic;

  @NonNull
  public final Flow datafunc;

  @NonNull
  public final TextView funcChapter;

  @NonNull
  public final TextView funcFscreen;

  @NonNull
  public final TextView funcLooppb;

  @NonNull
  public final TextView funcPassword;

  @NonNull
  public final TextView funcRefurl;

  @NonNull
  public final TextView funcSpeedpb;

  @NonNull
  public final LinearLayout infoback;

  @NonNull
  public final TextView infobasic;

  /**
   * Typed as Button, so the layout must place a Button or a subclass at this id. The generic
   * lookup result is cast on assignment in bind, so another type fails there with
   * ClassCastException.
   */
  @NonNull
  public final Button infoclose;

  @NonNull
  public final TextView infofunc;

  @NonNull
  public final TextView infoname;

  @NonNull
  public final TextView propBlock;

  @NonNull
  public final TextView propLabblock;

  @NonNull
  public final TextView propLabname;

  @NonNull
  public final TextView propLabperiod;

  @NonNull
  public final TextView propLabsize;

  @NonNull
  public final TextView propLabtime;

  @NonNull
  public final TextView propName;

  @NonNull
  public final TextView propPeriod;

  @NonNull
  public final TextView propSize;

  @NonNull
  public final TextView propTime;

  /**
   * sldnext and sldprev are plain ImageButtons; bind only finds them, and any click handling is
   * set by whoever holds the binding.
   */
  @NonNull
  public final ImageButton sldnext;

  @NonNull
  public final ImageButton sldprev;

  /**
   * Takes the twenty-six views in the order bind checks them, which is alphabetical by id. Because
   * most parameters are TextView, a reordered argument list would still compile, so the call in
   * bind must keep this order.
   */
  private SheetPropertyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageSwitcher bgimages, @NonNull Flow databasic, @NonNull Flow datafunc,
      @NonNull TextView funcChapter, @NonNull TextView funcFscreen, @NonNull TextView funcLooppb,
      @NonNull TextView funcPassword, @NonNull TextView funcRefurl, @NonNull TextView funcSpeedpb,
      @NonNull LinearLayout infoback, @NonNull TextView infobasic, @NonNull Button infoclose,
      @NonNull TextView infofunc, @NonNull TextView infoname, @NonNull TextView propBlock,
      @NonNull TextView propLabblock, @NonNull TextView propLabname,
      @NonNull TextView propLabperiod, @NonNull TextView propLabsize, @NonNull TextView propLabtime,
      @NonNull TextView propName, @NonNull TextView propPeriod, @NonNull TextView propSize,
      @NonNull TextView propTime, @NonNull ImageButton sldnext, @NonNull ImageButton sldprev) {
    this.rootView = rootView;
    this.bgimages = bgimages;
    this.databasic = databasic;
    this.datafunc = datafunc;
    this.funcChapter = funcChapter;
    this.funcFscreen = funcFscreen;
    this.funcLooppb = funcLooppb;
    this.funcPassword = funcPassword;
    this.funcRefurl = funcRefurl;
    this.funcSpeedpb = funcSpeedpb;
    this.infoback = infoback;
    this.infobasic = infobasic;
    this.infoclose = infoclose;
    this.infofunc = infofunc;
    this.infoname = infoname;
    this.propBlock = propBlock;
    this.propLabblock = propLabblock;
    this.propLabname = propLabname;
    this.propLabperiod = propLabperiod;
    this.propLabsize = propLabsize;
    this.propLabtime = propLabtime;
    this.propName = propName;
    this.propPeriod = propPeriod;
    this.propSize = propSize;
    this.propTime = propTime;
    this.sldnext = sldnext;
    this.sldprev = sldprev;
  }

  /**
   * Returns the root with its concrete type, narrowing the View return type of the ViewBinding
   * interface.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; the caller must add getRoot to a container itself.
   */
  @NonNull
  public static SheetPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params for the root; the inflater never attaches it,
    // leaving that to the addView below.
    View root = inflater.inflate(R.layout.sheet_property, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view tree whose root is a ConstraintLayout and under which all
   * twenty-six ids can be found. If bgimages is present but databasic is not, the break happens
   * with id equal to R.id.databasic, and the remaining twenty-four ids are not searched. A second
   * missing view is reported only once the first is present.
   */
  @NonNull
  public static SheetPropertyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bgimages;
      ImageSwitcher bgimages = ViewBindings.findChildViewById(rootView, id);
      if (bgimages == null) {
        break missingId;
      }

      id = R.id.databasic;
      Flow databasic = ViewBindings.findChildViewById(rootView, id);
      if (databasic == null) {
        break missingId;
      }

      id = R.id.datafunc;
      Flow datafunc = ViewBindings.findChildViewById(rootView, id);
      if (datafunc == null) {
        break missingId;
      }

      id = R.id.func_chapter;
      TextView funcChapter = ViewBindings.findChildViewById(rootView, id);
      if (funcChapter == null) {
        break missingId;
      }

      id = R.id.func_fscreen;
      TextView funcFscreen = ViewBindings.findChildViewById(rootView, id);
      if (funcFscreen == null) {
        break missingId;
      }

      id = R.id.func_looppb;
      TextView funcLooppb = ViewBindings.findChildViewById(rootView, id);
      if (funcLooppb == null) {
        break missingId;
      }

      id = R.id.func_password;
      TextView funcPassword = ViewBindings.findChildViewById(rootView, id);
      if (funcPassword == null) {
        break missingId;
      }

      id = R.id.func_refurl;
      TextView funcRefurl = ViewBindings.findChildViewById(rootView, id);
      if (funcRefurl == null) {
        break missingId;
      }

      id = R.id.func_speedpb;
      TextView funcSpeedpb = ViewBindings.findChildViewById(rootView, id);
      if (funcSpeedpb == null) {
        break missingId;
      }

      id = R.id.infoback;
      LinearLayout infoback = ViewBindings.findChildViewById(rootView, id);
      if (infoback == null) {
        break missingId;
      }

      id = R.id.infobasic;
      TextView infobasic = ViewBindings.findChildViewById(rootView, id);
      if (infobasic == null) {
        break missingId;
      }

      id = R.id.infoclose;
      Button infoclose = ViewBindings.findChildViewById(rootView, id);
      if (infoclose == null) {
        break missingId;
      }

      id = R.id.infofunc;
      TextView infofunc = ViewBindings.findChildViewById(rootView, id);
      if (infofunc == null) {
        break missingId;
      }

      id = R.id.infoname;
      TextView infoname = ViewBindings.findChildViewById(rootView, id);
      if (infoname == null) {
        break missingId;
      }

      id = R.id.prop_block;
      TextView propBlock = ViewBindings.findChildViewById(rootView, id);
      if (propBlock == null) {
        break missingId;
      }

      id = R.id.prop_labblock;
      TextView propLabblock = ViewBindings.findChildViewById(rootView, id);
      if (propLabblock == null) {
        break missingId;
      }

      id = R.id.prop_labname;
      TextView propLabname = ViewBindings.findChildViewById(rootView, id);
      if (propLabname == null) {
        break missingId;
      }

      id = R.id.prop_labperiod;
      TextView propLabperiod = ViewBindings.findChildViewById(rootView, id);
      if (propLabperiod == null) {
        break missingId;
      }

      id = R.id.prop_labsize;
      TextView propLabsize = ViewBindings.findChildViewById(rootView, id);
      if (propLabsize == null) {
        break missingId;
      }

      id = R.id.prop_labtime;
      TextView propLabtime = ViewBindings.findChildViewById(rootView, id);
      if (propLabtime == null) {
        break missingId;
      }

      id = R.id.prop_name;
      TextView propName = ViewBindings.findChildViewById(rootView, id);
      if (propName == null) {
        break missingId;
      }

      id = R.id.prop_period;
      TextView propPeriod = ViewBindings.findChildViewById(rootView, id);
      if (propPeriod == null) {
        break missingId;
      }

      id = R.id.prop_size;
      TextView propSize = ViewBindings.findChildViewById(rootView, id);
      if (propSize == null) {
        break missingId;
      }

      id = R.id.prop_time;
      TextView propTime = ViewBindings.findChildViewById(rootView, id);
      if (propTime == null) {
        break missingId;
      }

      id = R.id.sldnext;
      ImageButton sldnext = ViewBindings.findChildViewById(rootView, id);
      if (sldnext == null) {
        break missingId;
      }

      id = R.id.sldprev;
      ImageButton sldprev = ViewBindings.findChildViewById(rootView, id);
      if (sldprev == null) {
        break missingId;
      }

      // Every local here is non-null, since each null led to the break above; the cast is the last
      // check on the root type.
      return new SheetPropertyBinding((ConstraintLayout) rootView, bgimages, databasic, datafunc,
          funcChapter, funcFscreen, funcLooppb, funcPassword, funcRefurl, funcSpeedpb, infoback,
          infobasic, infoclose, infofunc, infoname, propBlock, propLabblock, propLabname,
          propLabperiod, propLabsize, propLabtime, propName, propPeriod, propSize, propTime,
          sldnext, sldprev);
    }
    // id names whichever lookup failed; getResourceName expands it into package:type/entry form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, in keeping with the @NonNull on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
