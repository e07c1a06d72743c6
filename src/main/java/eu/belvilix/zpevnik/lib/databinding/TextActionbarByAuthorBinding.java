/*
 * Binds an action bar title layout: a LinearLayout root holding four required TextViews, author,
 * name, order and separator. Both inflate overloads end in bind, which finds the children in that
 * order and throws a NullPointerException naming the first one absent. Only when all four exist
 * does it build the binding, whose final fields keep the same view references for its whole life.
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

public final class TextActionbarByAuthorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView order;

  @NonNull
  public final TextView separator;

  private TextActionbarByAuthorBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
      @NonNull TextView name, @NonNull TextView order, @NonNull TextView separator) {
    this.rootView = rootView;
    this.author = author;
    this.name = name;
    this.order = order;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextActionbarByAuthorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextActionbarByAuthorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching gives the layout params from it while returning the
    // LinearLayout root, and addView attaches only on request.
    View root = inflater.inflate(R.layout.text_actionbar_by_author, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextActionbarByAuthorBinding bind(@NonNull View rootView) {
    // Reports the first required child view that is missing.
    int id;
    // Lookups follow field order, and id is reassigned before each one. For example, if author and
    // name are found but order and separator are not, the break leaves id at order, and separator
    // is never searched.
    missingId: {
      id = R.id.author;
      // findViewById searches the root and its descendants and casts on assignment, so a view with
      // this ID that is not a TextView throws ClassCastException.
      TextView author = rootView.findViewById(id);
      if (author == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.order;
      TextView order = rootView.findViewById(id);
      if (order == null) {
        break missingId;
      }

      id = R.id.separator;
      TextView separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // Reached only with all four children found; the root must be a LinearLayout or the cast
      // throws.
      return new TextActionbarByAuthorBinding((LinearLayout) rootView, author, name, order,
          separator);
    }
    // The integer ID is turned into its package:type/entry name, so the exception names the
    // missing child rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
