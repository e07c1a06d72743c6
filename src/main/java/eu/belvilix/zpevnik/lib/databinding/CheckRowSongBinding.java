/*
 * Wraps the check_row_song layout, whose root is itself the single CheckBox, so rootView and
 * songRow hold the same object and bind looks nothing up by id.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.belvilix.zpevnik.lib.R;

public final class CheckRowSongBinding {
  @NonNull
  private final CheckBox rootView;

  @NonNull
  public final CheckBox songRow;

  private CheckRowSongBinding(@NonNull CheckBox rootView, @NonNull CheckBox songRow) {
    this.rootView = rootView;
    this.songRow = songRow;
  }

  @NonNull
  public CheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckRowSongBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckRowSongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the row by hand only when asked; parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.check_row_song, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckRowSongBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the row view itself; a root of any other type fails this cast with
    // ClassCastException.
    CheckBox songRow = (CheckBox) rootView;

    return new CheckRowSongBinding((CheckBox) rootView, songRow);
  }
}
