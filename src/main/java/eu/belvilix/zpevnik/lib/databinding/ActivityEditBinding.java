/*
 * View binding for the activity_edit layout that holds the ScrollView root and ten required child
 * views found by ID: an autocomplete field, five edit fields, two buttons and two text views.
 * inflate builds the layout, optionally adds it to the parent, and passes the root to bind. bind
 * either returns a filled binding or throws, naming the first ID it could not find.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class ActivityEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AutoCompleteTextView author;

  @NonNull
  public final EditText bpm;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TextView createdAt;

  @NonNull
  public final EditText length;

  @NonNull
  public final EditText song;

  @NonNull
  public final EditText songText;

  @NonNull
  public final TextView updatedAt;

  @NonNull
  public final EditText youtube;

  private ActivityEditBinding(@NonNull ScrollView rootView,
      @NonNull AutoCompleteTextView author, @NonNull EditText bpm, @NonNull Button btnCancel,
      @NonNull Button btnSave, @NonNull TextView createdAt, @NonNull EditText length,
      @NonNull EditText song, @NonNull EditText songText, @NonNull TextView updatedAt,
      @NonNull EditText youtube) {
    this.rootView = rootView;
    this.author = author;
    this.bpm = bpm;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.createdAt = createdAt;
    this.length = length;
    this.song = song;
    this.songText = songText;
    this.updatedAt = updatedAt;
    this.youtube = youtube;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the layout root. With attachToParent true, the
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditBinding bind(@NonNull View rootView) {
    // Kept outside the labelled block so that, after a break, it still names the lookup that
    // failed.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first missing view. For example, with
      // btn_save absent, author, bpm and btn_cancel are found, id is left at R.id.btn_save, and
      // the exception message carries that ID's resource name. Later IDs are never checked.
      id = R.id.author;
      AutoCompleteTextView author = rootView.findViewById(id);
      if (author == null) {
        break missingId;
      }

      id = R.id.bpm;
      EditText bpm = rootView.findViewById(id);
      if (bpm == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.created_at;
      TextView createdAt = rootView.findViewById(id);
      if (createdAt == null) {
        break missingId;
      }

      id = R.id.length;
      EditText length = rootView.findViewById(id);
      if (length == null) {
        break missingId;
      }

      id = R.id.song;
      EditText song = rootView.findViewById(id);
      if (song == null) {
        break missingId;
      }

      id = R.id.song_text;
      EditText songText = rootView.findViewById(id);
      if (songText == null) {
        break missingId;
      }

      id = R.id.updated_at;
      TextView updatedAt = rootView.findViewById(id);
      if (updatedAt == null) {
        break missingId;
      }

      id = R.id.youtube;
      EditText youtube = rootView.findViewById(id);
      if (youtube == null) {
        break missingId;
      }

      // Reached only when all ten views were found; throws ClassCastException if the root is not a
      // ScrollView.
      return new ActivityEditBinding((ScrollView) rootView, author, bpm, btnCancel, btnSave,
          createdAt, length, song, songText, updatedAt, youtube);
    }
    // A null rootView never gets here, since the first findViewById call already throws
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
