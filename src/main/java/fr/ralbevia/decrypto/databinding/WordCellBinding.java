/*
 * Gives typed, non-null access to the two text views of the word_cell layout inside a
 * ConstraintLayout root. inflate creates the tree and hands the root to bind, which looks up both
 * views and throws, naming the first id it cannot find.
 */
package fr.ralbevia.decrypto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fr.ralbevia.decrypto.R;

public final class WordCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView numberTextView;

  @NonNull
  public final TextView wordTextView;

  private WordCellBinding(@NonNull ConstraintLayout rootView, @NonNull TextView numberTextView,
      @NonNull TextView wordTextView) {
    this.rootView = rootView;
    this.numberTextView = numberTextView;
    this.wordTextView = wordTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WordCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WordCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the cell root itself.
    View root = inflater.inflate(R.layout.word_cell, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WordCellBinding bind(@NonNull View rootView) {
    int id;
    // If number_textView is missing, the break happens before word_textView is searched, so only
    // number_textView is named even when both are absent.
    missingId: {
      id = R.id.number_textView;
      TextView numberTextView = rootView.findViewById(id);
      if (numberTextView == null) {
        break missingId;
      }

      id = R.id.word_textView;
      TextView wordTextView = rootView.findViewById(id);
      if (wordTextView == null) {
        break missingId;
      }

      return new WordCellBinding((ConstraintLayout) rootView, numberTextView, wordTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
