/*
 * Inflates or wraps the fragment_public_playlists layout and keeps its FrameLayout root with four
 * children: error and not-found message texts, a RecyclerView of playlists and a progress view.
 * The progress child is typed as a TextView, so that view in the layout must be a TextView or its
 * lookup throws ClassCastException. bind looks up the ids in a fixed order and throws a
 * NullPointerException naming the first one it cannot find, so a built instance has all four
 * fields set.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import eu.belvilix.zpevnik.lib.R;

public final class FragmentPublicPlaylistsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final TextView notFound;

  @NonNull
  public final RecyclerView playlists;

  @NonNull
  public final TextView progress;

  private FragmentPublicPlaylistsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView errorMsg, @NonNull TextView notFound, @NonNull RecyclerView playlists,
      @NonNull TextView progress) {
    this.rootView = rootView;
    this.errorMsg = errorMsg;
    this.notFound = notFound;
    this.playlists = playlists;
    this.progress = progress;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPublicPlaylistsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPublicPlaylistsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root by hand; attachToParent set to true with a
    // null parent throws on addView.
    View root = inflater.inflate(R.layout.fragment_public_playlists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPublicPlaylistsBinding bind(@NonNull View rootView) {
    // Looks up each required view; breaks out with the id of the first one that is missing.
    int id;
    missingId: {
      id = R.id.error_msg;
      TextView errorMsg = rootView.findViewById(id);
      if (errorMsg == null) {
        break missingId;
      }

      id = R.id.not_found;
      TextView notFound = rootView.findViewById(id);
      if (notFound == null) {
        break missingId;
      }

      id = R.id.playlists;
      RecyclerView playlists = rootView.findViewById(id);
      if (playlists == null) {
        break missingId;
      }

      id = R.id.progress;
      TextView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      return new FragmentPublicPlaylistsBinding((FrameLayout) rootView, errorMsg, notFound,
          playlists, progress);
    }
    // id still holds the lookup that broke out; if only playlists were absent, error_msg and
    // not_found passed and the message names the playlists id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
