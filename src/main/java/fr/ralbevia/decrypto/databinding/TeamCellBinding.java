/*
 * Wraps the team_cell layout, a FrameLayout root holding one text view, and exposes that text view
 * after checking that it exists.
 */
package fr.ralbevia.decrypto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.ralbevia.decrypto.R;

public final class TeamCellBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView teamNameText;

  private TeamCellBinding(@NonNull FrameLayout rootView, @NonNull TextView teamNameText) {
    this.rootView = rootView;
    this.teamNameText = teamNameText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeamCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TeamCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.team_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeamCellBinding bind(@NonNull View rootView) {
    // With only one view to find, the id is used directly, with no labelled block and no variable
    // tracking the current id.
    TextView teamNameText = rootView.findViewById(R.id.team_name_text);
    if (teamNameText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.team_name_text);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a FrameLayout or this cast throws ClassCastException.
    return new TeamCellBinding((FrameLayout) rootView, teamNameText);
  }
}
