/*
 * Binds a layout whose root is a single TextView and exposes it both through getRoot() and as
 * songRow, one object under two names. bind performs no child lookup: it rejects null and casts.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class RowSongBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView songRow;

  private RowSongBinding(@NonNull TextView rootView, @NonNull TextView songRow) {
    this.rootView = rootView;
    this.songRow = songRow;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSongBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSongBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent without attaching returns the TextView itself, so bind casts
    // the row and not the parent.
    View root = inflater.inflate(R.layout.row_song, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSongBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check alone keeps a null root out of both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // songRow is the root itself; a root of another type throws ClassCastException.
    TextView songRow = (TextView) rootView;

    return new RowSongBinding((TextView) rootView, songRow);
  }
}
