/*
 * View binding for the activity_billing layout that holds the FrameLayout root plus ten required
 * child views found by ID. inflate builds the layout, optionally adds it to the parent, and passes
 * the root to bind. bind looks up every child and either returns a filled binding or throws,
 * naming the first ID it could not find.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class ActivityBillingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout activityUpgrade;

  @NonNull
  public final Button buyYearSubscription;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView errors;

  @NonNull
  public final TextView longDesc;

  @NonNull
  public final LinearLayout screenMain;

  @NonNull
  public final ProgressBar screenWait;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView user;

  @NonNull
  public final TextView userCaption;

  private ActivityBillingBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout activityUpgrade, @NonNull Button buyYearSubscription,
      @NonNull TextView description, @NonNull TextView errors, @NonNull TextView longDesc,
      @NonNull LinearLayout screenMain, @NonNull ProgressBar screenWait, @NonNull TextView title,
      @NonNull TextView user, @NonNull TextView userCaption) {
    this.rootView = rootView;
    this.activityUpgrade = activityUpgrade;
    this.buyYearSubscription = buyYearSubscription;
    this.description = description;
    this.errors = errors;
    this.longDesc = longDesc;
    this.screenMain = screenMain;
    this.screenWait = screenWait;
    this.title = title;
    this.user = user;
    this.userCaption = userCaption;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so inflate returns the layout root. With attachToParent true, the
    // parent must be non-null, otherwise addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_billing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBillingBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that, after any break, it still holds the ID
    // whose lookup failed.
    int id;
    missingId: {
      // Each step sets id before calling findViewById, which searches the root and its
      // descendants. Order matters because only the first missing view is reported. For example,
      // if screen_wait is absent, the six earlier lookups succeed, the break leaves id at
      // R.id.screen_wait, and the message names that resource.
      id = R.id.activity_upgrade;
      RelativeLayout activityUpgrade = rootView.findViewById(id);
      if (activityUpgrade == null) {
        break missingId;
      }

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

      id = R.id.long_desc;
      TextView longDesc = rootView.findViewById(id);
      if (longDesc == null) {
        break missingId;
      }

      id = R.id.screen_main;
      LinearLayout screenMain = rootView.findViewById(id);
      if (screenMain == null) {
        break missingId;
      }

      id = R.id.screen_wait;
      ProgressBar screenWait = rootView.findViewById(id);
      if (screenWait == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.user;
      TextView user = rootView.findViewById(id);
      if (user == null) {
        break missingId;
      }

      id = R.id.user_caption;
      TextView userCaption = rootView.findViewById(id);
      if (userCaption == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned views; the cast throws ClassCastException if
      // the root is not a FrameLayout.
      return new ActivityBillingBinding((FrameLayout) rootView, activityUpgrade,
          buyYearSubscription, description, errors, longDesc, screenMain, screenWait, title, user,
          userCaption);
    }
    // getResourceName turns the numeric ID into its resource name for the message. There is no
    // separate null check, so a null rootView already fails at the first findViewById.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
