/*
 * Binds the cards-and-wallets layout so callers reach its views as typed fields. Both inflate
 * overloads build the tree and pass the root to bind. bind looks up eighteen child views in
 * declaration order and also takes the root itself as cardsWalletsLayout, then returns a fully
 * filled binding or throws with the name of the first absent id. The root is therefore kept twice,
 * as the private rootView returned by getRoot and as the public cardsWalletsLayout, and both are
 * the same ConstraintLayout instance.
 */
package com.evvara.armed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.evvara.armed.R;
import com.evvara.armed.helpers.EmptyView;

public final class FragmentCardsWalletsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addCard;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final RecyclerView cards;

  @NonNull
  public final ConstraintLayout cardsContainer;

  /**
   * Not a child view: bind assigns the root itself here, so this is the same reference getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout cardsWalletsLayout;

  @NonNull
  public final EmptyView emptyData;

  @NonNull
  public final LinearLayout idram;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView infoTitle;

  @NonNull
  public final LinearLayout linkCard;

  @NonNull
  public final TextView linkedCardsLabel;

  @NonNull
  public final ConstraintLayout noCards;

  @NonNull
  public final Button payByCard;

  @NonNull
  public final Button payByCardNoSaving;

  @NonNull
  public final Button payWithCard;

  @NonNull
  public final LinearLayout telcell;

  @NonNull
  public final View topLine;

  @NonNull
  public final LinearLayout wallets;

  @NonNull
  public final View walletsLine;

  /**
   * Private and fed only by bind. Arguments map to fields by position, so the parameter order here
   * and the argument order in bind must stay in step; rootView and cardsWalletsLayout receive one
   * and the same reference.
   */
  private FragmentCardsWalletsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton addCard, @NonNull LottieAnimationView animation,
      @NonNull RecyclerView cards, @NonNull ConstraintLayout cardsContainer,
      @NonNull ConstraintLayout cardsWalletsLayout, @NonNull EmptyView emptyData,
      @NonNull LinearLayout idram, @NonNull TextView info, @NonNull TextView infoTitle,
      @NonNull LinearLayout linkCard, @NonNull TextView linkedCardsLabel,
      @NonNull ConstraintLayout noCards, @NonNull Button payByCard,
      @NonNull Button payByCardNoSaving, @NonNull Button payWithCard, @NonNull LinearLayout telcell,
      @NonNull View topLine, @NonNull LinearLayout wallets, @NonNull View walletsLine) {
    this.rootView = rootView;
    this.addCard = addCard;
    this.animation = animation;
    this.cards = cards;
    this.cardsContainer = cardsContainer;
    this.cardsWalletsLayout = cardsWalletsLayout;
    this.emptyData = emptyData;
    this.idram = idram;
    this.info = info;
    this.infoTitle = infoTitle;
    this.linkCard = linkCard;
    this.linkedCardsLabel = linkedCardsLabel;
    this.noCards = noCards;
    this.payByCard = payByCard;
    this.payByCardNoSaving = payByCardNoSaving;
    this.payWithCard = payWithCard;
    this.telcell = telcell;
    this.topLine = topLine;
    this.wallets = wallets;
    this.walletsLine = walletsLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCardsWalletsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root element's layout_* attributes produce no LayoutParams, leaving
    // its size to the container it is later added to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCardsWalletsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, since attachToRoot true would make it return the
    // parent instead of this layout's root. parent is still supplied for LayoutParams, so
    // attachToParent true requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.fragment_cards_wallets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCardsWalletsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.add_card;
      ImageButton addCard = ViewBindings.findChildViewById(rootView, id);
      if (addCard == null) {
        break missingId;
      }

      id = R.id.animation;
      LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.cards;
      RecyclerView cards = ViewBindings.findChildViewById(rootView, id);
      if (cards == null) {
        break missingId;
      }

      id = R.id.cards_container;
      ConstraintLayout cardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardsContainer == null) {
        break missingId;
      }

      // No lookup for this field: the root is used directly, so this step cannot break out of the
      // block. The cast throws ClassCastException when the root is not a ConstraintLayout, and
      // this happens before the remaining lookups run.
      ConstraintLayout cardsWalletsLayout = (ConstraintLayout) rootView;

      id = R.id.empty_data;
      EmptyView emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }

      id = R.id.idram;
      LinearLayout idram = ViewBindings.findChildViewById(rootView, id);
      if (idram == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.info_title;
      TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      id = R.id.link_card;
      LinearLayout linkCard = ViewBindings.findChildViewById(rootView, id);
      if (linkCard == null) {
        break missingId;
      }

      id = R.id.linked_cards_label;
      TextView linkedCardsLabel = ViewBindings.findChildViewById(rootView, id);
      if (linkedCardsLabel == null) {
        break missingId;
      }

      id = R.id.no_cards;
      ConstraintLayout noCards = ViewBindings.findChildViewById(rootView, id);
      if (noCards == null) {
        break missingId;
      }

      id = R.id.pay_by_card;
      Button payByCard = ViewBindings.findChildViewById(rootView, id);
      if (payByCard == null) {
        break missingId;
      }

      id = R.id.pay_by_card_no_saving;
      Button payByCardNoSaving = ViewBindings.findChildViewById(rootView, id);
      if (payByCardNoSaving == null) {
        break missingId;
      }

      id = R.id.pay_with_card;
      Button payWithCard = ViewBindings.findChildViewById(rootView, id);
      if (payWithCard == null) {
        break missingId;
      }

      id = R.id.telcell;
      LinearLayout telcell = ViewBindings.findChildViewById(rootView, id);
      if (telcell == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.wallets;
      LinearLayout wallets = ViewBindings.findChildViewById(rootView, id);
      if (wallets == null) {
        break missingId;
      }

      id = R.id.wallets_line;
      View walletsLine = ViewBindings.findChildViewById(rootView, id);
      if (walletsLine == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null. rootView is cast again for the
      // private field, so getRoot and cardsWalletsLayout yield the same object.
      return new FragmentCardsWalletsBinding((ConstraintLayout) rootView, addCard, animation, cards,
          cardsContainer, cardsWalletsLayout, emptyData, idram, info, infoTitle, linkCard,
          linkedCardsLabel, noCards, payByCard, payByCardNoSaving, payWithCard, telcell, topLine,
          wallets, walletsLine);
    }
    // Example: if cards_container is found but empty_data is not, the break at empty_data leaves
    // id equal to R.id.empty_data. getResourceName then returns its full name in
    // package:type/entry form, which ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
