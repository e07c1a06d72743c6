/*
 * Wraps the fragment_text layout, whose root is a SongTextWebView, and exposes it both as the root
 * and as the webview field, which are the same object.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.belvilix.zpevnik.lib.R;
import eu.belvilix.zpevnik.view.SongTextWebView;

public final class FragmentTextBinding {
  @NonNull
  private final SongTextWebView rootView;

  @NonNull
  public final SongTextWebView webview;

  private FragmentTextBinding(@NonNull SongTextWebView rootView, @NonNull SongTextWebView webview) {
    this.rootView = rootView;
    this.webview = webview;
  }

  @NonNull
  public SongTextWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and attaches by hand; attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextBinding bind(@NonNull View rootView) {
    // Rejects null up front, since casting null would succeed and leave both fields null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    SongTextWebView webview = (SongTextWebView) rootView;

    return new FragmentTextBinding((SongTextWebView) rootView, webview);
  }
}
