/*
 * Binds a song row with a RelativeLayout root and two required TextViews, song_icons and
 * song_title. bind searches the root for them in that order and throws a NullPointerException
 * naming the first one missing. Otherwise it returns an immutable binding whose root is reached
 * through getRoot.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class RowSongIconsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView songIcons;

  @NonNull
  public final TextView songTitle;

  private RowSongIconsBinding(@NonNull RelativeLayout rootView, @NonNull TextView songIcons,
      @NonNull TextView songTitle) {
    this.rootView = rootView;
    this.songIcons = songIcons;
    this.songTitle = songTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSongIconsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSongIconsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching gives the row layout params and still returns its own
    // root, which bind needs.
    View root = inflater.inflate(R.layout.row_song_icons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSongIconsBinding bind(@NonNull View rootView) {
    // Reports the first required child view that is missing.
    int id;
    // Because song_icons is checked first, a row lacking both children reports only song_icons.
    missingId: {
      id = R.id.song_icons;
      // The result is cast on assignment; a view with this ID that is not a TextView throws
      // ClassCastException.
      TextView songIcons = rootView.findViewById(id);
      if (songIcons == null) {
        break missingId;
      }

      id = R.id.song_title;
      TextView songTitle = rootView.findViewById(id);
      if (songTitle == null) {
        break missingId;
      }

      // Only reached with both children found; the root must be a RelativeLayout or the cast
      // throws.
      return new RowSongIconsBinding((RelativeLayout) rootView, songIcons, songTitle);
    }
    // The integer ID is turned into its package:type/entry name, so the exception says which child
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
