/*
 * View binding for the activity_author_duplicity layout that exposes only its RelativeLayout root.
 * inflate builds the layout, optionally adds it to the parent, and passes the root to bind.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class ActivityAuthorDuplicityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivityAuthorDuplicityBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthorDuplicityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthorDuplicityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view by itself, so the view returned is the layout root; a
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_author_duplicity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthorDuplicityBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a RelativeLayout.
    return new ActivityAuthorDuplicityBinding((RelativeLayout) rootView);
  }
}
