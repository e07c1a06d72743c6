/*
 * Inflates or wraps the fragment_playlisty layout, holding its RelativeLayout root, the
 * RecyclerView vysledkyListView and the message TextView vysledkyMsg. It implements ViewBinding,
 * and getRoot returns the RelativeLayout. Control runs from either inflate overload into bind,
 * which checks both ids in order and throws a NullPointerException naming the first one that is
 * absent.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import eu.belvilix.zpevnik.lib.R;

public final class FragmentPlaylistyBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView vysledkyListView;

  @NonNull
  public final TextView vysledkyMsg;

  private FragmentPlaylistyBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView vysledkyListView, @NonNull TextView vysledkyMsg) {
    this.rootView = rootView;
    this.vysledkyListView = vysledkyListView;
    this.vysledkyMsg = vysledkyMsg;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaylistyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaylistyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView rather than by the inflater, so the inflater's return
    // value is always the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_playlisty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaylistyBinding bind(@NonNull View rootView) {
    // Looks up each required view; breaks out with the id of the first one that is missing.
    int id;
    missingId: {
      id = R.id.vysledky_list_view;
      RecyclerView vysledkyListView = rootView.findViewById(id);
      if (vysledkyListView == null) {
        break missingId;
      }

      id = R.id.vysledky_msg;
      TextView vysledkyMsg = rootView.findViewById(id);
      if (vysledkyMsg == null) {
        break missingId;
      }

      // Both children were found; the root is cast to RelativeLayout, so a layout with another
      // root type fails here.
      return new FragmentPlaylistyBinding((RelativeLayout) rootView, vysledkyListView, vysledkyMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
