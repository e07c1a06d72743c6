/*
 * Wraps a layout whose root is a ViewPager, exposed as both getRoot and the pager field. bind only
 * checks the root for null and casts it, and the inflate overloads delegate to bind with their
 * freshly inflated tree.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import eu.belvilix.zpevnik.lib.R;

public final class ActivityTextPagerBinding implements ViewBinding {
  @NonNull
  private final ViewPager rootView;

  @NonNull
  public final ViewPager pager;

  private ActivityTextPagerBinding(@NonNull ViewPager rootView, @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTextPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTextPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching. addView below does it instead, and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_text_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTextPagerBinding bind(@NonNull View rootView) {
    // A null root would pass both casts, so it is rejected explicitly here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // pager is the root cast, not a child lookup, so both fields refer to one ViewPager. Any other
    // root type throws ClassCastException.
    ViewPager pager = (ViewPager) rootView;

    return new ActivityTextPagerBinding((ViewPager) rootView, pager);
  }
}
