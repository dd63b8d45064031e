/*
 * Gives typed, non-null access to the four views of the clue_cell layout: two buttons, an editable
 * text field and a plain text view. inflate creates the tree and passes its root to bind, which
 * checks each id in turn and throws, naming the first id it cannot find.
 */
package fr.ralbevia.decrypto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fr.ralbevia.decrypto.R;

public final class ClueCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button answerButton;

  @NonNull
  public final EditText clueEditText;

  @NonNull
  public final TextView clueText;

  @NonNull
  public final Button correctionButton;

  private ClueCellBinding(@NonNull ConstraintLayout rootView, @NonNull Button answerButton,
      @NonNull EditText clueEditText, @NonNull TextView clueText,
      @NonNull Button correctionButton) {
    this.rootView = rootView;
    this.answerButton = answerButton;
    this.clueEditText = clueEditText;
    this.clueText = clueText;
    this.correctionButton = correctionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClueCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClueCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that bind receives the root and not the parent; attaching
    // happens only through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.clue_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClueCellBinding bind(@NonNull View rootView) {
    int id;
    // The order of the lookups decides which id is reported when several are missing. If both
    // clue_text and correction_button are absent, only clue_text is named.
    missingId: {
      id = R.id.answer_button;
      Button answerButton = rootView.findViewById(id);
      if (answerButton == null) {
        break missingId;
      }

      id = R.id.clue_editText;
      EditText clueEditText = rootView.findViewById(id);
      if (clueEditText == null) {
        break missingId;
      }

      id = R.id.clue_text;
      TextView clueText = rootView.findViewById(id);
      if (clueText == null) {
        break missingId;
      }

      id = R.id.correction_button;
      Button correctionButton = rootView.findViewById(id);
      if (correctionButton == null) {
        break missingId;
      }

      // All four lookups succeeded; the root must be a ConstraintLayout or this cast throws.
      return new ClueCellBinding((ConstraintLayout) rootView, answerButton, clueEditText, clueText,
          correctionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
