/*
 * View binding for the activity_error layout, holding its ScrollView root and one required
 * stacktrace TextView. inflate builds the layout, optionally adds it to the parent, and hands the
 * root to bind.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class ActivityErrorBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView stacktrace;

  private ActivityErrorBinding(@NonNull ScrollView rootView, @NonNull TextView stacktrace) {
    this.rootView = rootView;
    this.stacktrace = stacktrace;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the layout root is returned. It is added to the parent
    // only when attachToParent is true, and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.activity_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.stacktrace;
      TextView stacktrace = rootView.findViewById(id);
      if (stacktrace == null) {
        break missingId;
      }

      // Requires the root to be a ScrollView, else ClassCastException. A missing stacktrace view
      // instead leads to the NullPointerException below, which names that ID.
      return new ActivityErrorBinding((ScrollView) rootView, stacktrace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
