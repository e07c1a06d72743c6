/*
 * Binds a song row with a RelativeLayout root holding four required children: an ImageView handle,
 * two TextViews for icons and title, and a CheckBox. The inflate overloads feed bind, which checks
 * the children in a fixed order and throws a NullPointerException naming the first one absent.
 * Only when all four exist does it build an immutable binding.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class RowSongCheckboxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView handle;

  @NonNull
  public final TextView songIcons;

  @NonNull
  public final TextView songRow;

  @NonNull
  public final CheckBox songRowCheckbox;

  private RowSongCheckboxBinding(@NonNull RelativeLayout rootView, @NonNull ImageView handle,
      @NonNull TextView songIcons, @NonNull TextView songRow,
      @NonNull CheckBox songRowCheckbox) {
    this.rootView = rootView;
    this.handle = handle;
    this.songIcons = songIcons;
    this.songRow = songRow;
    this.songRowCheckbox = songRowCheckbox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSongCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSongCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without being attached to, so the row root comes back for
    // bind, and addView attaches it only on request.
    View root = inflater.inflate(R.layout.row_song_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSongCheckboxBinding bind(@NonNull View rootView) {
    // Reports the first required child view that is missing.
    int id;
    // The lookups run in field order, and id is updated before each one. For example, with handle
    // and song_icons found but song_row missing, the break leaves id at song_row, and the checkbox
    // is never looked up.
    missingId: {
      id = R.id.handle;
      // findViewById casts on assignment, so a view with the right ID but the wrong type throws
      // ClassCastException here rather than breaking.
      ImageView handle = rootView.findViewById(id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.song_icons;
      TextView songIcons = rootView.findViewById(id);
      if (songIcons == null) {
        break missingId;
      }

      id = R.id.song_row;
      TextView songRow = rootView.findViewById(id);
      if (songRow == null) {
        break missingId;
      }

      id = R.id.song_row_checkbox;
      // The variable's type is CheckBox, so the matching view must be a CheckBox or a subclass of
      // it.
      CheckBox songRowCheckbox = rootView.findViewById(id);
      if (songRowCheckbox == null) {
        break missingId;
      }

      // Reached only with all four children present; a root that is not a RelativeLayout throws
      // ClassCastException.
      return new RowSongCheckboxBinding((RelativeLayout) rootView, handle, songIcons, songRow,
          songRowCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
