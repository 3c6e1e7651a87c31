/*
 * Wraps an inflated dialog_profile tree so callers reach its ten child views, plus the root, as
 * typed final fields instead of repeated findViewById calls. Both inflate overloads end in bind,
 * which looks up each id below the root. The private constructor only stores what bind found, so
 * no instance ever holds a null field. A layout that lacks any of the ten ids makes bind throw, so
 * the XML and this class have to change together.
 */
package it.pixel.databinding;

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

import com.google.android.material.card.MaterialCardView;

import it.pixel.R;

/**
 * Binds dialog_profile, the about sheet: three profile cards, their pictures and links.
 */
public final class DialogProfileBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; its LinearLayout type comes from the cast at the end
   * of bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three card fields are MaterialCardView, so the widget under each card id must be that
   * type. The generic lookup casts at the assignment in bind, so a different widget type fails
   * there with ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final MaterialCardView firstCard;

  /**
   * The three picture fields are typed only as ImageView, so any ImageView subclass declared under
   * these ids binds here.
   */
  @NonNull
  public final ImageView imgMay;

  @NonNull
  public final ImageView imgMidori;

  @NonNull
  public final ImageView imgNick;

  /**
   * Four TextView label fields follow. The binding sets no text and no listeners on them, so
   * whoever inflates the sheet has to wire them.
   */
  @NonNull
  public final TextView labelInstagramMay;

  @NonNull
  public final TextView labelInstagramMido;

  @NonNull
  public final TextView labelLinkedin;

  @NonNull
  public final TextView labelMail;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final MaterialCardView thirdCard;

  /**
   * Only bind calls this, so every argument is a non-null view already found below rootView.
   */
  private DialogProfileBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView firstCard,
      @NonNull ImageView imgMay, @NonNull ImageView imgMidori, @NonNull ImageView imgNick,
      @NonNull TextView labelInstagramMay, @NonNull TextView labelInstagramMido,
      @NonNull TextView labelLinkedin, @NonNull TextView labelMail,
      @NonNull MaterialCardView secondCard, @NonNull MaterialCardView thirdCard) {
    this.rootView = rootView;
    this.firstCard = firstCard;
    this.imgMay = imgMay;
    this.imgMidori = imgMidori;
    this.imgNick = imgNick;
    this.labelInstagramMay = labelInstagramMay;
    this.labelInstagramMido = labelInstagramMido;
    this.labelLinkedin = labelLinkedin;
    this.labelMail = labelMail;
    this.secondCard = secondCard;
    this.thirdCard = thirdCard;
  }

  /**
   * Returns the covariant LinearLayout type, so callers can use layout-specific methods without a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater builds no layout params for the root, so the root's layout_
   * attributes are not applied until the caller adds getRoot to a container.
   */
  @NonNull
  public static DialogProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToParent false still lets the inflater build the root's layout
   * params from the parent's type without attaching it.
   */
  @NonNull
  public static DialogProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards, so bind always receives the inflated root. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a dialog_profile tree that was inflated elsewhere. Ids are searched only among
   * rootView's descendants, not the root itself.
   */
  @NonNull
  public static DialogProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Lookups run in field order and stop at the first absent view. Only that id appears in the
    // exception, even if several are missing.
    missingId: {
      id = R.id.first_card;
      MaterialCardView firstCard = ViewBindings.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      id = R.id.img_may;
      ImageView imgMay = ViewBindings.findChildViewById(rootView, id);
      if (imgMay == null) {
        break missingId;
      }

      id = R.id.img_midori;
      ImageView imgMidori = ViewBindings.findChildViewById(rootView, id);
      if (imgMidori == null) {
        break missingId;
      }

      id = R.id.img_nick;
      ImageView imgNick = ViewBindings.findChildViewById(rootView, id);
      if (imgNick == null) {
        break missingId;
      }

      id = R.id.label_instagram_may;
      TextView labelInstagramMay = ViewBindings.findChildViewById(rootView, id);
      if (labelInstagramMay == null) {
        break missingId;
      }

      id = R.id.label_instagram_mido;
      TextView labelInstagramMido = ViewBindings.findChildViewById(rootView, id);
      if (labelInstagramMido == null) {
        break missingId;
      }

      id = R.id.label_linkedin;
      TextView labelLinkedin = ViewBindings.findChildViewById(rootView, id);
      if (labelLinkedin == null) {
        break missingId;
      }

      // For a layout lacking both label_mail and second_card, the search stops here, and
      // second_card is never reported.
      id = R.id.label_mail;
      TextView labelMail = ViewBindings.findChildViewById(rootView, id);
      if (labelMail == null) {
        break missingId;
      }

      id = R.id.second_card;
      MaterialCardView secondCard = ViewBindings.findChildViewById(rootView, id);
      if (secondCard == null) {
        break missingId;
      }

      id = R.id.third_card;
      MaterialCardView thirdCard = ViewBindings.findChildViewById(rootView, id);
      if (thirdCard == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A root of another type throws
      // ClassCastException instead of the missing-view exception.
      return new DialogProfileBinding((LinearLayout) rootView, firstCard, imgMay, imgMidori,
          imgNick, labelInstagramMay, labelInstagramMido, labelLinkedin, labelMail, secondCard,
          thirdCard);
    }
    // getResourceName gives the package:type/entry form, so a missing third_card yields a message
    // ending in it.pixel:id/third_card.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so nothing forces callers to handle it, and a broken
    // layout fails as soon as the binding is built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
