/*
 * Maps the activity_pressure_config_debug layout onto a LinearLayout root, a close ImageView and
 * two RecyclerViews. inflate builds the tree and hands its root to bind. bind looks up the three
 * ids in order inside a labeled block and breaks out on the first miss, with id naming that view.
 * Otherwise bind casts the root and calls the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnofen.aimusic.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the pressure config debug screen: the finger and string threshold grids and the close button. inflate reads activity_pressure_config_debug.
 */
public final class ActivityPressureConfigDebugBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView toneRecyclerView;

  /**
   * Stores the four views as passed, without checks. recyclerView and toneRecyclerView share a
   * type, so swapping them compiles but binds each field to the other view.
   */
  public ActivityPressureConfigDebugBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose, @NonNull RecyclerView recyclerView, @NonNull RecyclerView toneRecyclerView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.recyclerView = recyclerView;
    this.toneRecyclerView = toneRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPressureConfigDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPressureConfigDebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached, with parent used only for layout params. A true attachToParent then adds
    // the root to parent, which must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_pressure_config_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPressureConfigDebugBinding bind(@NonNull View rootView) {
    // Declared outside the block so the failed lookup's id is still set when the break lands on
    // the error path.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toneRecyclerView;
      RecyclerView toneRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (toneRecyclerView == null) {
        break missingId;
      }

      // Reached only if all three lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException here.
      return new ActivityPressureConfigDebugBinding((LinearLayout) rootView, btnClose, recyclerView, toneRecyclerView);
    }
    // Turns the failed numeric id into its package:id/entry resource name, so the exception names
    // the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
