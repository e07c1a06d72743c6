/*
 * Wraps a layout made of a single WebView, which serves both as the root and as the privacyPolicy
 * field. The inflate overloads create it and pass it to bind, which only checks it for null and
 * casts it.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class ActivityPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView privacyPolicy;

  private ActivityPrivacyPolicyBinding(@NonNull WebView rootView,
      @NonNull WebView privacyPolicy) {
    this.rootView = rootView;
    this.privacyPolicy = privacyPolicy;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
    // The tree was inflated without attaching. This is the only place it joins parent, which must
    // then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding bind(@NonNull View rootView) {
    // No lookup would fail on a null root here, and the casts below accept null, so this check is
    // the only guard.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // privacyPolicy is the root cast again rather than a child lookup, so both fields name the
    // same WebView. A non-WebView root throws ClassCastException.
    WebView privacyPolicy = (WebView) rootView;

    return new ActivityPrivacyPolicyBinding((WebView) rootView, privacyPolicy);
  }
}
