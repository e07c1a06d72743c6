/*
 * Binds a separator row with a LinearLayout root and one required TextView, separator_text. The
 * inflate overloads pass the inflated root to bind, which finds the text child or throws a
 * NullPointerException naming its resource. The binding keeps the root for getRoot and the text
 * view for direct use.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class RowSeparatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView separatorText;

  private RowSeparatorBinding(@NonNull LinearLayout rootView, @NonNull TextView separatorText) {
    this.rootView = rootView;
    this.separatorText = separatorText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the row layout params while returning its own
    // root, which bind needs.
    View root = inflater.inflate(R.layout.row_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSeparatorBinding bind(@NonNull View rootView) {
    // Reports the first required child view that is missing.
    int id;
    // With a single lookup, the break can only report separator_text.
    missingId: {
      id = R.id.separator_text;
      // The view found is cast on assignment; one with this ID that is not a TextView throws
      // ClassCastException.
      TextView separatorText = rootView.findViewById(id);
      if (separatorText == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new RowSeparatorBinding((LinearLayout) rootView, separatorText);
    }
    // The integer ID is turned into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
