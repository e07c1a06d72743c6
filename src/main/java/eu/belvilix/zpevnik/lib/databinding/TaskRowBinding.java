/*
 * Binds a task row with a TableRow root and three required children: a completed CheckBox, a
 * delete Button and a TextView for the text. The inflate overloads pass the inflated root to bind,
 * which looks the children up in that order. It throws a NullPointerException naming the first one
 * absent, and otherwise wraps all four views in an immutable binding.
 */
package eu.belvilix.zpevnik.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.belvilix.zpevnik.lib.R;

public final class TaskRowBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final CheckBox completedCheckbox;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final TextView taskText;

  private TaskRowBinding(@NonNull TableRow rootView, @NonNull CheckBox completedCheckbox,
      @NonNull Button deleteButton, @NonNull TextView taskText) {
    this.rootView = rootView;
    this.completedCheckbox = completedCheckbox;
    this.deleteButton = deleteButton;
    this.taskText = taskText;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attach false the inflater returns the TableRow, not the parent, and the parent only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.task_row, parent, false);
    // Attaching needs a non-null parent, because a true flag with a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskRowBinding bind(@NonNull View rootView) {
    // Reports the first required child view that is missing.
    int id;
    // id is set before each lookup, so a break names the first child not found. For example, with
    // the checkbox present but delete_button and task_text missing, delete_button is reported.
    missingId: {
      id = R.id.completed_checkbox;
      CheckBox completedCheckbox = rootView.findViewById(id);
      if (completedCheckbox == null) {
        break missingId;
      }

      id = R.id.delete_button;
      // The assignment casts the found view to Button; one with this ID but an unrelated type
      // throws ClassCastException.
      Button deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.task_text;
      TextView taskText = rootView.findViewById(id);
      if (taskText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; a root that is not a TableRow throws
      // ClassCastException.
      return new TaskRowBinding((TableRow) rootView, completedCheckbox, deleteButton, taskText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
