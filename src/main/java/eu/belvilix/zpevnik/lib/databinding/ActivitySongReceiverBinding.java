/*
 * Wraps a layout whose root is a RelativeLayout and exposes only that root. With no child fields,
 * bind checks the root for null and casts it, and the inflate overloads simply feed it their
 * inflated tree.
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

public final class ActivitySongReceiverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivitySongReceiverBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySongReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, leaving placement of the returned root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySongReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_song_receiver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySongReceiverBinding bind(@NonNull View rootView) {
    // The cast below accepts null, so this explicit check is what rejects a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a RelativeLayout.
    return new ActivitySongReceiverBinding((RelativeLayout) rootView);
  }
}
