/*
 * Inflates or wraps the activity_vysledky_mix layout and holds typed references to its
 * LinearLayout root and four child views: a cancel button, a progress bar, an expandable result
 * list and a message text. Both inflate overloads lead into bind, which looks up each child by id
 * once, so callers can read the fields instead of calling findViewById again. bind throws a
 * NullPointerException naming the first id it cannot find, so a built instance has all four fields
 * set.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.belvilix.zpevnik.lib.R;

public final class ActivityVysledkyMixBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ExpandableListView vysledky;

  @NonNull
  public final TextView vysledkyMsg;

  private ActivityVysledkyMixBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull ProgressBar progress, @NonNull ExpandableListView vysledky,
      @NonNull TextView vysledkyMsg) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.progress = progress;
    this.vysledky = vysledky;
    this.vysledkyMsg = vysledkyMsg;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVysledkyMixBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVysledkyMixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater and attaches by hand below, so the value handed to bind is the
    // layout's own root and not the parent; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_vysledky_mix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVysledkyMixBinding bind(@NonNull View rootView) {
    // Looks up each required view; breaks out with the id of the first one that is missing.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.vysledky;
      ExpandableListView vysledky = rootView.findViewById(id);
      if (vysledky == null) {
        break missingId;
      }

      id = R.id.vysledky_msg;
      TextView vysledkyMsg = rootView.findViewById(id);
      if (vysledkyMsg == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout; any other root type throws
      // ClassCastException here, after all four lookups have succeeded.
      return new ActivityVysledkyMixBinding((LinearLayout) rootView, btnCancel, progress, vysledky,
          vysledkyMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
