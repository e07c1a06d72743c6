/*
 * Gives typed access to the upgrade layout: a RelativeLayout root plus a button and three text
 * views. The inflate overloads create the tree and pass it to bind. bind casts the root, then
 * looks up each child by ID. A binding is returned only when all of them are found, and otherwise
 * the first absent ID is reported in the exception.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class ActivityUpgradeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set from the root itself in bind, so activityUpgrade and getRoot() hold the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout activityUpgrade;

  @NonNull
  public final Button buyYearSubscription;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView errors;

  @NonNull
  public final TextView title;

  private ActivityUpgradeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityUpgrade, @NonNull Button buyYearSubscription,
      @NonNull TextView description, @NonNull TextView errors, @NonNull TextView title) {
    this.rootView = rootView;
    this.activityUpgrade = activityUpgrade;
    this.buyYearSubscription = buyYearSubscription;
    this.description = description;
    this.errors = errors;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpgradeBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      // This cast runs before id is first assigned and before any lookup. A root that is not a
      // RelativeLayout therefore throws ClassCastException before any child is checked.
      RelativeLayout activityUpgrade = (RelativeLayout) rootView;

      // The lookups run in the order button, description, errors, title. For example, if both
      // errors and title are absent, only errors is named.
      id = R.id.buy_year_subscription;
      Button buyYearSubscription = rootView.findViewById(id);
      if (buyYearSubscription == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.errors;
      TextView errors = rootView.findViewById(id);
      if (errors == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast a second time here; it is the same object already held by
      // activityUpgrade.
      return new ActivityUpgradeBinding((RelativeLayout) rootView, activityUpgrade,
          buyYearSubscription, description, errors, title);
    }
    // Reached only by a break, so id is always assigned here and names the lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
