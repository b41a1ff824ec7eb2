/*
 * Binds the views of the item_card layout to typed fields. inflate builds the tree from the
 * layout, and bind resolves each required child by id, throwing on the first one that is absent,
 * before the private constructor stores the references.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvara.armed.R;

public final class ItemCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cardExpiry;

  @NonNull
  public final ConstraintLayout cardHolder;

  @NonNull
  public final TextView cardHolderName;

  @NonNull
  public final ConstraintLayout cardInfo;

  /**
   * Holds the root itself rather than a child, so it is the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout cardLayout;

  @NonNull
  public final ImageView cardLogo;

  @NonNull
  public final TextView cardNumber;

  @NonNull
  public final ImageView removeCard;

  @NonNull
  public final ImageView selectCard;

  /**
   * Reached only from bind once every lookup has succeeded, so none of these fields is null.
   */
  private ItemCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView cardExpiry,
      @NonNull ConstraintLayout cardHolder, @NonNull TextView cardHolderName,
      @NonNull ConstraintLayout cardInfo, @NonNull RelativeLayout cardLayout,
      @NonNull ImageView cardLogo, @NonNull TextView cardNumber, @NonNull ImageView removeCard,
      @NonNull ImageView selectCard) {
    this.rootView = rootView;
    this.cardExpiry = cardExpiry;
    this.cardHolder = cardHolder;
    this.cardHolderName = cardHolderName;
    this.cardInfo = cardInfo;
    this.cardLayout = cardLayout;
    this.cardLogo = cardLogo;
    this.cardNumber = cardNumber;
    this.removeCard = removeCard;
    this.selectCard = selectCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the caller's flag below so the returned binding always wraps the
    // inflated item rather than the parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Views are resolved in the order card_expiry, card_holder, card_holder_name, card_info, then
    // the rest; if several are absent, the first one in that order is the one named in the error.
    missingId: {
      id = R.id.card_expiry;
      TextView cardExpiry = ViewBindings.findChildViewById(rootView, id);
      if (cardExpiry == null) {
        break missingId;
      }

      id = R.id.card_holder;
      ConstraintLayout cardHolder = ViewBindings.findChildViewById(rootView, id);
      if (cardHolder == null) {
        break missingId;
      }

      id = R.id.card_holder_name;
      TextView cardHolderName = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderName == null) {
        break missingId;
      }

      id = R.id.card_info;
      ConstraintLayout cardInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardInfo == null) {
        break missingId;
      }

      // The root cast sits between the card_info and card_logo lookups, so a missing card_expiry
      // is reported as a missing view before a root of the wrong type could raise
      // ClassCastException.
      RelativeLayout cardLayout = (RelativeLayout) rootView;

      id = R.id.card_logo;
      ImageView cardLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardLogo == null) {
        break missingId;
      }

      id = R.id.card_number;
      TextView cardNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber == null) {
        break missingId;
      }

      id = R.id.remove_card;
      ImageView removeCard = ViewBindings.findChildViewById(rootView, id);
      if (removeCard == null) {
        break missingId;
      }

      id = R.id.select_card;
      ImageView selectCard = ViewBindings.findChildViewById(rootView, id);
      if (selectCard == null) {
        break missingId;
      }

      return new ItemCardBinding((RelativeLayout) rootView, cardExpiry, cardHolder, cardHolderName,
          cardInfo, cardLayout, cardLogo, cardNumber, removeCard, selectCard);
    }
    // For example, with no select_card child the message ends in the resource name
    // :id/select_card, and every earlier lookup has already succeeded by then.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
