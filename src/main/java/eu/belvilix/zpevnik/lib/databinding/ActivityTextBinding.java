/*
 * Gives typed access to the text layout: a RelativeLayout root holding a RelativeLayout overlay
 * and a SongTextWebView. The inflate overloads build the tree and pass it to bind. bind resolves
 * both children by ID and builds the binding only when both are found. Otherwise it throws an
 * exception that names the first absent ID.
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
import eu.belvilix.zpevnik.view.SongTextWebView;

public final class ActivityTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout transparentOverlay;

  @NonNull
  public final SongTextWebView webview;

  private ActivityTextBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout transparentOverlay, @NonNull SongTextWebView webview) {
    this.rootView = rootView;
    this.transparentOverlay = transparentOverlay;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root gets params from parent. When attachToParent is true,
    // the addView call below attaches it and needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTextBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing is reported by its ID.
    int id;
    // transparentOverlay is looked up first, so if both children are absent only its ID appears in
    // the exception.
    missingId: {
      id = R.id.transparentOverlay;
      RelativeLayout transparentOverlay = rootView.findViewById(id);
      if (transparentOverlay == null) {
        break missingId;
      }

      id = R.id.webview;
      // findViewById is generic, so the result is assigned as SongTextWebView with no explicit
      // cast. A view with this ID of another type would fail with ClassCastException at this
      // assignment.
      SongTextWebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed, so a wrong root type is reported as
      // ClassCastException only when both children exist.
      return new ActivityTextBinding((RelativeLayout) rootView, transparentOverlay, webview);
    }
    // id still holds the ID assigned just before the failed lookup, and getResourceName turns it
    // into a package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
