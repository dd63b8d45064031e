/*
 * Gives typed, non-null access to every view in the activity_game layout: three buttons, three
 * text views and three lists. inflate builds the view tree and passes its root to bind, which can
 * also be called on a tree that already exists. bind looks up each view by id in a fixed order and
 * throws as soon as one is absent, so a returned binding never holds a null field.
 */
package fr.ralbevia.decrypto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import fr.ralbevia.decrypto.MyRecyclerView;
import fr.ralbevia.decrypto.R;

public final class ActivityGameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addRoundButton;

  @NonNull
  public final Button addTeamButton;

  @NonNull
  public final Button codeButton;

  /**
   * Typed as the project's MyRecyclerView, so the view with this id must be of that class;
   * otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MyRecyclerView roundsRecyclerView;

  @NonNull
  public final RecyclerView teamsRecyclerView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final RecyclerView wordsRecyclerView;

  private ActivityGameBinding(@NonNull ConstraintLayout rootView, @NonNull Button addRoundButton,
      @NonNull Button addTeamButton, @NonNull Button codeButton,
      @NonNull MyRecyclerView roundsRecyclerView, @NonNull RecyclerView teamsRecyclerView,
      @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3,
      @NonNull RecyclerView wordsRecyclerView) {
    this.rootView = rootView;
    this.addRoundButton = addRoundButton;
    this.addTeamButton = addTeamButton;
    this.codeButton = codeButton;
    this.roundsRecyclerView = roundsRecyclerView;
    this.teamsRecyclerView = teamsRecyclerView;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.wordsRecyclerView = wordsRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so root is the layout's own top view
    // and not the parent. A parent that is passed still supplies the layout parameters.
    View root = inflater.inflate(R.layout.activity_game, parent, false);
    // Attaching needs a non-null parent; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the absent view. If
    // code_button is missing, the first two lookups succeed, id becomes R.id.code_button, and the
    // exception message names that id.
    missingId: {
      id = R.id.addRound_button;
      Button addRoundButton = rootView.findViewById(id);
      if (addRoundButton == null) {
        break missingId;
      }

      id = R.id.add_team_button;
      Button addTeamButton = rootView.findViewById(id);
      if (addTeamButton == null) {
        break missingId;
      }

      id = R.id.code_button;
      Button codeButton = rootView.findViewById(id);
      if (codeButton == null) {
        break missingId;
      }

      id = R.id.rounds_recyclerView;
      MyRecyclerView roundsRecyclerView = rootView.findViewById(id);
      if (roundsRecyclerView == null) {
        break missingId;
      }

      id = R.id.teams_recyclerView;
      RecyclerView teamsRecyclerView = rootView.findViewById(id);
      if (teamsRecyclerView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.words_recyclerView;
      RecyclerView wordsRecyclerView = rootView.findViewById(id);
      if (wordsRecyclerView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast fails unless the root is a
      // ConstraintLayout.
      return new ActivityGameBinding((ConstraintLayout) rootView, addRoundButton, addTeamButton,
          codeButton, roundsRecyclerView, teamsRecyclerView, textView, textView2, textView3,
          wordsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
