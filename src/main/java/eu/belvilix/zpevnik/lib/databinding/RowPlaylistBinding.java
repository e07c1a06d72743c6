/*
 * Binds a layout whose root is a single TextView and exposes it both as getRoot() and as
 * playlistRow, so the two are one object. bind looks nothing up: it rejects null and casts.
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

public final class RowPlaylistBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView playlistRow;

  private RowPlaylistBinding(@NonNull TextView rootView, @NonNull TextView playlistRow) {
    this.rootView = rootView;
    this.playlistRow = playlistRow;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching yields the TextView root, so bind below casts
    // the right view.
    View root = inflater.inflate(R.layout.row_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPlaylistBinding bind(@NonNull View rootView) {
    // Casting null succeeds, so this check is what keeps null out of both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // playlistRow is the root, not a child; a root of another type throws ClassCastException.
    TextView playlistRow = (TextView) rootView;

    return new RowPlaylistBinding((TextView) rootView, playlistRow);
  }
}
