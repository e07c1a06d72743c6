/*
 * Binds a layout with a ConstraintLayout root and one required TextView child, message. Inflation
 * feeds bind, which searches the root for message and throws a NullPointerException naming the
 * missing resource if it is absent. newimport is the root itself under a second name, so the
 * binding holds two distinct views.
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

public final class NewImportFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final ConstraintLayout newimport;

  private NewImportFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull TextView message,
      @NonNull ConstraintLayout newimport) {
    this.rootView = rootView;
    this.message = message;
    this.newimport = newimport;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewImportFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewImportFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_import_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewImportFragmentBinding bind(@NonNull View rootView) {
    // Reports the first required child view that is missing.
    int id;
    // The single lookup sets id first, so a break reports the message ID.
    missingId: {
      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      // newimport and getRoot() refer to the same ConstraintLayout; a root of another type throws
      // ClassCastException.
      ConstraintLayout newimport = (ConstraintLayout) rootView;

      return new NewImportFragmentBinding((ConstraintLayout) rootView, message, newimport);
    }
    // getResourceName turns the integer ID into a readable package:type/entry name for the
    // message. It can itself throw if the ID does not resolve in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
