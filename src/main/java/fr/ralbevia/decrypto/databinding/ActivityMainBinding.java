/*
 * Gives typed, non-null access to the seven views of the activity_main layout, among them two
 * buttons, a text input, a progress bar and a linear layout container. inflate creates the tree
 * and hands its root to bind; bind can also wrap a tree inflated elsewhere. A binding is returned
 * only once every lookup has found its view.
 */
package fr.ralbevia.decrypto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import fr.ralbevia.decrypto.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button joinButton;

  @NonNull
  public final Button newGameButton;

  @NonNull
  public final TextView rulesText;

  @NonNull
  public final LinearLayout startGameView;

  @NonNull
  public final ProgressBar syncProgressBar;

  @NonNull
  public final EditText teamNameText;

  @NonNull
  public final TextView textView4;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull Button joinButton,
      @NonNull Button newGameButton, @NonNull TextView rulesText,
      @NonNull LinearLayout startGameView, @NonNull ProgressBar syncProgressBar,
      @NonNull EditText teamNameText, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.joinButton = joinButton;
    this.newGameButton = newGameButton;
    this.rulesText = rulesText;
    this.startGameView = startGameView;
    this.syncProgressBar = syncProgressBar;
    this.teamNameText = teamNameText;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take its layout parameters from parent
    // without being added to it; the optional addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so whichever check breaks out leaves the
    // right id for the error below. For example, a missing sync_progressBar breaks at the fifth
    // lookup with id equal to R.id.sync_progressBar.
    missingId: {
      id = R.id.join_button;
      Button joinButton = rootView.findViewById(id);
      if (joinButton == null) {
        break missingId;
      }

      id = R.id.newGame_button;
      Button newGameButton = rootView.findViewById(id);
      if (newGameButton == null) {
        break missingId;
      }

      id = R.id.rules_text;
      TextView rulesText = rootView.findViewById(id);
      if (rulesText == null) {
        break missingId;
      }

      id = R.id.startGame_view;
      LinearLayout startGameView = rootView.findViewById(id);
      if (startGameView == null) {
        break missingId;
      }

      id = R.id.sync_progressBar;
      ProgressBar syncProgressBar = rootView.findViewById(id);
      if (syncProgressBar == null) {
        break missingId;
      }

      id = R.id.teamName_text;
      // Assigning to EditText means the view with this id must be an EditText or a subclass;
      // otherwise a ClassCastException is thrown here.
      EditText teamNameText = rootView.findViewById(id);
      if (teamNameText == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, joinButton, newGameButton,
          rulesText, startGameView, syncProgressBar, teamNameText, textView4);
    }
    // getResourceName gives the package-qualified name of the id, in package:type/entry form,
    // which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
