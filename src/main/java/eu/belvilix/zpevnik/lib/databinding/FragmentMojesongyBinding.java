/*
 * Inflates or wraps the fragment_mojesongy layout and keeps typed references to its RelativeLayout
 * root, a ListView of results and a message TextView. Both inflate overloads end in bind, which
 * looks up the two children once. If a child is absent, bind throws a NullPointerException naming
 * its id, so a returned binding never holds null fields.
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

import eu.belvilix.zpevnik.lib.R;

public final class FragmentMojesongyBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView vysledky;

  @NonNull
  public final TextView vysledkyMsg;

  private FragmentMojesongyBinding(@NonNull RelativeLayout rootView, @NonNull ListView vysledky,
      @NonNull TextView vysledkyMsg) {
    this.rootView = rootView;
    this.vysledky = vysledky;
    this.vysledkyMsg = vysledkyMsg;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMojesongyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMojesongyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root by hand afterwards, so bind always receives the
    // layout root; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_mojesongy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMojesongyBinding bind(@NonNull View rootView) {
    // Looks up each required view; breaks out with the id of the first one that is missing.
    int id;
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

      return new FragmentMojesongyBinding((RelativeLayout) rootView, vysledky, vysledkyMsg);
    }
    // Reached only through a break, so id holds the first lookup that returned null; for example,
    // a layout lacking vysledky_msg reports that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
