/*
 * Wraps the cs_keyboard layout, whose root is the KeyboardView itself; keyboard and the root are
 * one object, so getRoot and the field can be used interchangeably.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.inputmethodservice.KeyboardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eu.belvilix.zpevnik.lib.R;

public final class CsKeyboardBinding {
  @NonNull
  private final KeyboardView rootView;

  @NonNull
  public final KeyboardView keyboard;

  private CsKeyboardBinding(@NonNull KeyboardView rootView, @NonNull KeyboardView keyboard) {
    this.rootView = rootView;
    this.keyboard = keyboard;
  }

  @NonNull
  public KeyboardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CsKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CsKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cs_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CsKeyboardBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass both casts and yield a binding whose fields are
    // null; here it fails at once with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a KeyboardView fails here with ClassCastException.
    KeyboardView keyboard = (KeyboardView) rootView;

    return new CsKeyboardBinding((KeyboardView) rootView, keyboard);
  }
}
