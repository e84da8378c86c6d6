/*
 * Connects the ai_finger_my_work_empty_cell layout to typed references for its title, subtitle and
 * upload button. inflate builds the view tree and hands it to bind. bind finds each child by id
 * and either returns a binding holding all of them or throws, naming the first id it could not
 * find. The fields are final and set once, so a binding always reflects the tree it was built
 * from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

public final class AiFingerMyWorkEmptyCellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RocketTextView btnUpload;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  public AiFingerMyWorkEmptyCellBinding(@NonNull LinearLayout rootView, @NonNull RocketTextView btnUpload,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.root = rootView;
    this.btnUpload = btnUpload;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AiFingerMyWorkEmptyCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the parent only supplies layout parameters. Attaching
    // is done by hand just below, and asking for it with a null parent fails at addView.
    View root = inflater.inflate(R.layout.ai_finger_my_work_empty_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiFingerMyWorkEmptyCellBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.btnUpload;
      RocketTextView btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new AiFingerMyWorkEmptyCellBinding((LinearLayout) rootView, btnUpload, tvSubTitle, tvTitle);
    }
    // Reached only through a break, while id still holds the lookup that failed; for example, a
    // missing tvSubTitle puts its full resource name into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
