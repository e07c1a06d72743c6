/*
 * Binds a row layout with a RelativeLayout root holding two required TextViews, author_row and
 * count_row. bind looks them up in that order and throws a NullPointerException naming the first
 * one missing. Otherwise it builds an immutable binding over the root and both children.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class RowAuthorNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView authorRow;

  @NonNull
  public final TextView countRow;

  private RowAuthorNewBinding(@NonNull RelativeLayout rootView, @NonNull TextView authorRow,
      @NonNull TextView countRow) {
    this.rootView = rootView;
    this.authorRow = authorRow;
    this.countRow = countRow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAuthorNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAuthorNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the row root, not the parent, and the explicit
    // addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.row_author_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAuthorNewBinding bind(@NonNull View rootView) {
    // Reports the first required child view that is missing.
    int id;
    // The lookups run in a fixed order: if both children are missing, id still holds author_row at
    // the break, so only that name is reported.
    missingId: {
      id = R.id.author_row;
      // The assignment casts the found view; one with this ID but not a TextView throws
      // ClassCastException.
      TextView authorRow = rootView.findViewById(id);
      if (authorRow == null) {
        break missingId;
      }

      id = R.id.count_row;
      TextView countRow = rootView.findViewById(id);
      if (countRow == null) {
        break missingId;
      }

      // Reached only with both children found; a root that is not a RelativeLayout throws
      // ClassCastException.
      return new RowAuthorNewBinding((RelativeLayout) rootView, authorRow, countRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
