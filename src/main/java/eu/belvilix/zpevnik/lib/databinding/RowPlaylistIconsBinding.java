/*
 * Binds a playlist row with a RelativeLayout root and three required TextViews: count_row,
 * playlist_title and song_icons. Both inflate overloads hand the inflated root to bind, which
 * finds the children in that order. It throws a NullPointerException naming the first one absent,
 * and otherwise builds an immutable binding over all four views.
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

public final class RowPlaylistIconsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView countRow;

  @NonNull
  public final TextView playlistTitle;

  @NonNull
  public final TextView songIcons;

  private RowPlaylistIconsBinding(@NonNull RelativeLayout rootView, @NonNull TextView countRow,
      @NonNull TextView playlistTitle, @NonNull TextView songIcons) {
    this.rootView = rootView;
    this.countRow = countRow;
    this.playlistTitle = playlistTitle;
    this.songIcons = songIcons;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPlaylistIconsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPlaylistIconsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached to, so the returned view is the row
    // root that bind casts.
    View root = inflater.inflate(R.layout.row_playlist_icons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPlaylistIconsBinding bind(@NonNull View rootView) {
    // Reports the first required child view that is missing.
    int id;
    // id is reassigned before each lookup, so a break reports the first missing child. For
    // example, with count_row found but playlist_title and song_icons missing, id holds
    // playlist_title at the break.
    missingId: {
      id = R.id.count_row;
      // Each assignment casts the found view; a view with the right ID but not a TextView throws
      // ClassCastException.
      TextView countRow = rootView.findViewById(id);
      if (countRow == null) {
        break missingId;
      }

      id = R.id.playlist_title;
      TextView playlistTitle = rootView.findViewById(id);
      if (playlistTitle == null) {
        break missingId;
      }

      id = R.id.song_icons;
      TextView songIcons = rootView.findViewById(id);
      if (songIcons == null) {
        break missingId;
      }

      // Reached only when all three children exist; the root must be a RelativeLayout or the cast
      // throws.
      return new RowPlaylistIconsBinding((RelativeLayout) rootView, countRow, playlistTitle,
          songIcons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
