/*
 * Binds a layout whose root is a single TextView and exposes it twice, as getRoot() and as
 * authorRow. bind performs no lookup: it rejects null and casts, so both references always point
 * to the same view.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class RowAuthorBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView authorRow;

  private RowAuthorBinding(@NonNull TextView rootView, @NonNull TextView authorRow) {
    this.rootView = rootView;
    this.authorRow = authorRow;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowAuthorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowAuthorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the row its parent-derived layout params while
    // still returning the TextView root.
    View root = inflater.inflate(R.layout.row_author, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowAuthorBinding bind(@NonNull View rootView) {
    // Casting null succeeds, so without this check a null would reach both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // authorRow is the root itself, not a child, and a non-TextView root throws ClassCastException
    // here.
    TextView authorRow = (TextView) rootView;

    return new RowAuthorBinding((TextView) rootView, authorRow);
  }
}
