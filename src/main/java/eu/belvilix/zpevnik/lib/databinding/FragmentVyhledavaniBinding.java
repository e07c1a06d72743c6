/*
 * Inflates or wraps the fragment_vyhledavani layout and holds typed references to its LinearLayout
 * root and eight children. These are clear and search buttons, a full-text CheckBox, an
 * AutoCompleteTextView for the query, and a RadioGroup with three RadioButtons for song type. bind
 * looks them up in a fixed order, checking the group before its buttons, and throws a
 * NullPointerException naming the first id not found. Because findViewById searches all
 * descendants, the radio buttons are found whether or not they sit inside the group.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.belvilix.zpevnik.lib.R;

public final class FragmentVyhledavaniBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final CheckBox isFulltext;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final AutoCompleteTextView searchView;

  /**
   * The group and its three buttons are held separately, so callers can read the checked id from
   * the group or set a single button directly.
   */
  @NonNull
  public final RadioGroup songType;

  @NonNull
  public final RadioButton songTypeAnything;

  @NonNull
  public final RadioButton songTypeChords;

  @NonNull
  public final RadioButton songTypeText;

  private FragmentVyhledavaniBinding(@NonNull LinearLayout rootView,
      @NonNull Button clearButton, @NonNull CheckBox isFulltext, @NonNull Button searchButton,
      @NonNull AutoCompleteTextView searchView, @NonNull RadioGroup songType,
      @NonNull RadioButton songTypeAnything, @NonNull RadioButton songTypeChords,
      @NonNull RadioButton songTypeText) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.isFulltext = isFulltext;
    this.searchButton = searchButton;
    this.searchView = searchView;
    this.songType = songType;
    this.songTypeAnything = songTypeAnything;
    this.songTypeChords = songTypeChords;
    this.songTypeText = songTypeText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVyhledavaniBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVyhledavaniBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root itself; the root is then added by hand
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vyhledavani, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVyhledavaniBinding bind(@NonNull View rootView) {
    // Looks up each required view; breaks out with the id of the first one that is missing.
    int id;
    missingId: {
      id = R.id.clear_button;
      Button clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.is_fulltext;
      CheckBox isFulltext = rootView.findViewById(id);
      if (isFulltext == null) {
        break missingId;
      }

      id = R.id.search_button;
      Button searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_view;
      // The search_view view must be an AutoCompleteTextView or a subclass, or this assignment
      // throws ClassCastException.
      AutoCompleteTextView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.song_type;
      RadioGroup songType = rootView.findViewById(id);
      if (songType == null) {
        break missingId;
      }

      id = R.id.song_type_anything;
      RadioButton songTypeAnything = rootView.findViewById(id);
      if (songTypeAnything == null) {
        break missingId;
      }

      id = R.id.song_type_chords;
      RadioButton songTypeChords = rootView.findViewById(id);
      if (songTypeChords == null) {
        break missingId;
      }

      id = R.id.song_type_text;
      RadioButton songTypeText = rootView.findViewById(id);
      if (songTypeText == null) {
        break missingId;
      }

      // All eight were found; casting the root to LinearLayout fails if the layout's top view is
      // another type.
      return new FragmentVyhledavaniBinding((LinearLayout) rootView, clearButton, isFulltext,
          searchButton, searchView, songType, songTypeAnything, songTypeChords, songTypeText);
    }
    // For example, a layout without song_type_text reaches here after seven successful lookups,
    // and the message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
