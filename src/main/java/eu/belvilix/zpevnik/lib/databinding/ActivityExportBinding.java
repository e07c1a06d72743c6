/*
 * Gives typed access to the views of the export layout: a button, two radio buttons, a description
 * text and the scroll container. Either inflate overload builds the view tree and passes it to
 * bind, or a caller hands an existing tree straight to bind. bind either returns an instance with
 * every field set or throws, so a returned binding never holds a null view.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class ActivityExportBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnExport;

  @NonNull
  public final RadioButton radioSoubor;

  @NonNull
  public final RadioButton radioZpevnik;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TextView souboryPopis;

  private ActivityExportBinding(@NonNull ScrollView rootView, @NonNull Button btnExport,
      @NonNull RadioButton radioSoubor, @NonNull RadioButton radioZpevnik,
      @NonNull ScrollView scroll, @NonNull TextView souboryPopis) {
    this.rootView = rootView;
    this.btnExport = btnExport;
    this.radioSoubor = radioSoubor;
    this.radioZpevnik = radioZpevnik;
    this.scroll = scroll;
    this.souboryPopis = souboryPopis;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for that container.
    // Attaching stays false here and is done by the addView call below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExportBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.btn_export;
      Button btnExport = rootView.findViewById(id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.radio_soubor;
      RadioButton radioSoubor = rootView.findViewById(id);
      if (radioSoubor == null) {
        break missingId;
      }

      id = R.id.radio_zpevnik;
      RadioButton radioZpevnik = rootView.findViewById(id);
      if (radioZpevnik == null) {
        break missingId;
      }

      // The root itself becomes the scroll field, so scroll and getRoot() return the same object.
      // A root that is not a ScrollView throws ClassCastException here, not the missing-view
      // exception.
      ScrollView scroll = (ScrollView) rootView;

      id = R.id.soubory_popis;
      TextView souboryPopis = rootView.findViewById(id);
      if (souboryPopis == null) {
        break missingId;
      }

      return new ActivityExportBinding((ScrollView) rootView, btnExport, radioSoubor, radioZpevnik,
          scroll, souboryPopis);
    }
    // Reached only through a break, with id still holding the ID whose lookup returned null.
    // getResourceName turns that int into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
