/*
 * View binding for the activity_diagnostic layout, holding its ConstraintLayout root and one
 * required TextView. inflate builds the layout, optionally adds it to the parent, and passes the
 * root to bind, which finds the text view by ID or throws.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class ActivityDiagnosticBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView diagnosticText;

  private ActivityDiagnosticBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView diagnosticText) {
    this.rootView = rootView;
    this.diagnosticText = diagnosticText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiagnosticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiagnosticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so the layout root comes back; when attachToParent is true, a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_diagnostic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiagnosticBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If no view with diagnostic_text exists in the root's tree, the break leaves id set to it
      // and the code after the block throws NullPointerException naming that resource.
      id = R.id.diagnostic_text;
      TextView diagnosticText = rootView.findViewById(id);
      if (diagnosticText == null) {
        break missingId;
      }

      return new ActivityDiagnosticBinding((ConstraintLayout) rootView, diagnosticText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
