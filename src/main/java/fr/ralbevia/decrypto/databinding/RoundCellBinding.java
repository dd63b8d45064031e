/*
 * Gives typed, non-null access to the views of the round_cell layout, whose root is a FrameLayout:
 * two image buttons, a position label and a nested list. inflate creates the tree and passes its
 * root to bind, which fails with the name of the first absent id.
 */
package fr.ralbevia.decrypto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import fr.ralbevia.decrypto.R;

public final class RoundCellBinding implements ViewBinding {
  /**
   * This is a FrameLayout, unlike the ConstraintLayout roots of the game, main, clue and word
   * bindings, so the layout's top element must be a FrameLayout for the cast in bind to succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton checkButton;

  @NonNull
  public final RecyclerView cluesRecyclerView;

  @NonNull
  public final ImageButton cryptButton;

  @NonNull
  public final TextView positionText;

  private RoundCellBinding(@NonNull FrameLayout rootView, @NonNull ImageButton checkButton,
      @NonNull RecyclerView cluesRecyclerView, @NonNull ImageButton cryptButton,
      @NonNull TextView positionText) {
    this.rootView = rootView;
    this.checkButton = checkButton;
    this.cluesRecyclerView = cluesRecyclerView;
    this.cryptButton = cryptButton;
    this.positionText = positionText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoundCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes root this cell's own FrameLayout, which bind then
    // casts.
    View root = inflater.inflate(R.layout.round_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundCellBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it names the missing view. For
    // example, a missing crypt_button is reported after check_button and clues_recyclerView were
    // both found.
    missingId: {
      id = R.id.check_button;
      ImageButton checkButton = rootView.findViewById(id);
      if (checkButton == null) {
        break missingId;
      }

      id = R.id.clues_recyclerView;
      RecyclerView cluesRecyclerView = rootView.findViewById(id);
      if (cluesRecyclerView == null) {
        break missingId;
      }

      id = R.id.crypt_button;
      ImageButton cryptButton = rootView.findViewById(id);
      if (cryptButton == null) {
        break missingId;
      }

      id = R.id.position_text;
      TextView positionText = rootView.findViewById(id);
      if (positionText == null) {
        break missingId;
      }

      return new RoundCellBinding((FrameLayout) rootView, checkButton, cluesRecyclerView,
          cryptButton, positionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
