/*
 * Inflates or wraps the fragment_songs layout and keeps typed references to its FrameLayout root
 * and nine children. These are four FloatingActionButtons for deleting, saving, and turning
 * selection on and off; error, not-found and progress texts; a loading-more ProgressBar; and the
 * SongRecyclerView of songs. Either inflate overload passes the new root to bind, which looks up
 * the nine ids in a fixed order. The first lookup that returns null stops the search, and bind
 * throws a NullPointerException naming that id, so a returned binding never holds a null field.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import eu.belvilix.zpevnik.lib.R;
import eu.belvilix.zpevnik.list.SongRecyclerView;

public final class FragmentSongsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton deleteSelected;

  @NonNull
  public final FloatingActionButton disableSelecting;

  @NonNull
  public final FloatingActionButton enableSelecting;

  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final ProgressBar loadingMore;

  @NonNull
  public final TextView notFound;

  @NonNull
  public final TextView progress;

  @NonNull
  public final FloatingActionButton saveSelected;

  /**
   * Typed as SongRecyclerView, so the songs view in the layout must be that class or a subclass.
   */
  @NonNull
  public final SongRecyclerView songs;

  private FragmentSongsBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton deleteSelected,
      @NonNull FloatingActionButton disableSelecting,
      @NonNull FloatingActionButton enableSelecting, @NonNull TextView errorMsg,
      @NonNull ProgressBar loadingMore, @NonNull TextView notFound, @NonNull TextView progress,
      @NonNull FloatingActionButton saveSelected, @NonNull SongRecyclerView songs) {
    this.rootView = rootView;
    this.deleteSelected = deleteSelected;
    this.disableSelecting = disableSelecting;
    this.enableSelecting = enableSelecting;
    this.errorMsg = errorMsg;
    this.loadingMore = loadingMore;
    this.notFound = notFound;
    this.progress = progress;
    this.saveSelected = saveSelected;
    this.songs = songs;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSongsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSongsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does it when asked, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_songs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSongsBinding bind(@NonNull View rootView) {
    // Looks up each required view; breaks out with the id of the first one that is missing.
    int id;
    missingId: {
      id = R.id.delete_selected;
      FloatingActionButton deleteSelected = rootView.findViewById(id);
      if (deleteSelected == null) {
        break missingId;
      }

      // These two ids are in camelCase, unlike the other seven, so a rename in the layout has to
      // match these constants exactly.
      id = R.id.disableSelecting;
      FloatingActionButton disableSelecting = rootView.findViewById(id);
      if (disableSelecting == null) {
        break missingId;
      }

      id = R.id.enableSelecting;
      FloatingActionButton enableSelecting = rootView.findViewById(id);
      if (enableSelecting == null) {
        break missingId;
      }

      id = R.id.error_msg;
      TextView errorMsg = rootView.findViewById(id);
      if (errorMsg == null) {
        break missingId;
      }

      id = R.id.loading_more;
      ProgressBar loadingMore = rootView.findViewById(id);
      if (loadingMore == null) {
        break missingId;
      }

      id = R.id.not_found;
      TextView notFound = rootView.findViewById(id);
      if (notFound == null) {
        break missingId;
      }

      // The progress child is a TextView, while loadingMore is the ProgressBar; swapping their
      // types in the layout breaks these casts.
      id = R.id.progress;
      TextView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.save_selected;
      FloatingActionButton saveSelected = rootView.findViewById(id);
      if (saveSelected == null) {
        break missingId;
      }

      id = R.id.songs;
      SongRecyclerView songs = rootView.findViewById(id);
      if (songs == null) {
        break missingId;
      }

      return new FragmentSongsBinding((FrameLayout) rootView, deleteSelected, disableSelecting,
          enableSelecting, errorMsg, loadingMore, notFound, progress, saveSelected, songs);
    }
    // Only reached through a break, so id is the first view not found; with every view but
    // save_selected present, the message names save_selected.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
