/*
 * Gives typed access to a RelativeLayout layout holding a ListView named vysledky and a TextView
 * named vysledkyMsg. The inflate overloads build the tree from activity_vysledky_author and hand
 * it to bind. bind resolves both children by ID and returns a binding only when both exist.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class ActivityVysledkyAuthorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled by a child lookup, so it is a different view from the root, unlike the root-cast fields
   * in some other bindings.
   */
  @NonNull
  public final ListView vysledky;

  @NonNull
  public final TextView vysledkyMsg;

  private ActivityVysledkyAuthorBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView vysledky, @NonNull TextView vysledkyMsg) {
    this.rootView = rootView;
    this.vysledky = vysledky;
    this.vysledkyMsg = vysledkyMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVysledkyAuthorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVysledkyAuthorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. The addView call below attaches the root, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_vysledky_author, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVysledkyAuthorBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing is reported by its ID.
    int id;
    // vysledky is checked before vysledkyMsg, so if both are absent the exception names only
    // vysledky.
    missingId: {
      id = R.id.vysledky;
      ListView vysledky = rootView.findViewById(id);
      if (vysledky == null) {
        break missingId;
      }

      id = R.id.vysledky_msg;
      TextView vysledkyMsg = rootView.findViewById(id);
      if (vysledkyMsg == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a non-RelativeLayout root throws
      // ClassCastException only when both children are present.
      return new ActivityVysledkyAuthorBinding((RelativeLayout) rootView, vysledky, vysledkyMsg);
    }
    // id holds whichever ID was assigned last before the break, which is the one that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
