/*
 * Inflates or wraps the fragment_mojiautori layout and holds its RelativeLayout root, a
 * RecyclerView of results and a message TextView. It implements the ViewBinding interface, so code
 * typed against ViewBinding can get the root through getRoot. inflate hands the new root to bind,
 * which looks up both children by id and throws a NullPointerException naming the first one it
 * cannot find.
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

public final class FragmentMojiautoriBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView vysledky;

  @NonNull
  public final TextView vysledkyMsg;

  private FragmentMojiautoriBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView vysledky, @NonNull TextView vysledkyMsg) {
    this.rootView = rootView;
    this.vysledky = vysledky;
    this.vysledkyMsg = vysledkyMsg;
  }

  /**
   * Returns RelativeLayout, a narrower type than the View that the ViewBinding interface declares.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMojiautoriBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMojiautoriBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mojiautori, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMojiautoriBinding bind(@NonNull View rootView) {
    // Looks up each required view; breaks out with the id of the first one that is missing.
    int id;
    missingId: {
      id = R.id.vysledky;
      // findViewById searches the root and all its descendants; the found view must be a
      // RecyclerView, or this assignment throws ClassCastException.
      RecyclerView vysledky = rootView.findViewById(id);
      if (vysledky == null) {
        break missingId;
      }

      id = R.id.vysledky_msg;
      TextView vysledkyMsg = rootView.findViewById(id);
      if (vysledkyMsg == null) {
        break missingId;
      }

      return new FragmentMojiautoriBinding((RelativeLayout) rootView, vysledky, vysledkyMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
