/*
 * Gives typed access to the views of the import layout: a button, three radio buttons, two
 * spinners, a description text and the scroll container. The inflate overloads create the tree and
 * delegate to bind. bind looks up each child by ID and wraps them all only when every lookup
 * succeeds. Callers therefore get either a complete binding or an exception naming the first
 * absent view.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class ActivityImportBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnImport;

  @NonNull
  public final RadioButton radioNeplacena;

  @NonNull
  public final RadioButton radioSoubor;

  @NonNull
  public final RadioButton radioZpevnik;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final Spinner soubory;

  @NonNull
  public final TextView souboryPopis;

  @NonNull
  public final Spinner users;

  private ActivityImportBinding(@NonNull ScrollView rootView, @NonNull Button btnImport,
      @NonNull RadioButton radioNeplacena, @NonNull RadioButton radioSoubor,
      @NonNull RadioButton radioZpevnik, @NonNull ScrollView scroll, @NonNull Spinner soubory,
      @NonNull TextView souboryPopis, @NonNull Spinner users) {
    this.rootView = rootView;
    this.btnImport = btnImport;
    this.radioNeplacena = radioNeplacena;
    this.radioSoubor = radioSoubor;
    this.radioZpevnik = radioZpevnik;
    this.scroll = scroll;
    this.soubory = soubory;
    this.souboryPopis = souboryPopis;
    this.users = users;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImportBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and stays detached, so
    // the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. Attaching is done only by the explicit
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_import, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImportBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing is reported by its ID.
    int id;
    // The order of the lookups decides which ID the exception names. For example, if both soubory
    // and users are absent, only soubory is reported, because the break happens before users is
    // searched.
    missingId: {
      id = R.id.btn_import;
      Button btnImport = rootView.findViewById(id);
      if (btnImport == null) {
        break missingId;
      }

      id = R.id.radio_neplacena;
      RadioButton radioNeplacena = rootView.findViewById(id);
      if (radioNeplacena == null) {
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

      // No lookup is done for scroll: it is the root cast to ScrollView. A different root type
      // fails here with ClassCastException, after the three radio and button checks have passed.
      ScrollView scroll = (ScrollView) rootView;

      id = R.id.soubory;
      Spinner soubory = rootView.findViewById(id);
      if (soubory == null) {
        break missingId;
      }

      id = R.id.soubory_popis;
      TextView souboryPopis = rootView.findViewById(id);
      if (souboryPopis == null) {
        break missingId;
      }

      id = R.id.users;
      Spinner users = rootView.findViewById(id);
      if (users == null) {
        break missingId;
      }

      return new ActivityImportBinding((ScrollView) rootView, btnImport, radioNeplacena,
          radioSoubor, radioZpevnik, scroll, soubory, souboryPopis, users);
    }
    // id holds the last ID assigned before the break, which is always the one whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
