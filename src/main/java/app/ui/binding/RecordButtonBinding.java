/*
 * Binds the record_btn_widget layout: an ImageView, a CircleProgressView, a RocketTextView and two
 * TextViews under a ConstraintLayout root. inflate produces the tree and bind resolves the five
 * ids in a fixed order. bind returns a binding whose fields are all non-null, or throws before any
 * binding exists. The fields are final, so one binding always points at the same view instances.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.features.videoRecord.CircleProgressView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecordButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnState;

  /**
   * The view under this id must be a CircleProgressView, or bind fails with a ClassCastException
   * rather than the missing-view error.
   */
  @NonNull
  public final CircleProgressView progressRing;

  @NonNull
  public final RocketTextView tvCountdown;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvTips;

  public RecordButtonBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnState,
      @NonNull CircleProgressView progressRing, @NonNull RocketTextView tvCountdown,
      @NonNull TextView tvRecordTime, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.btnState = btnState;
    this.progressRing = progressRing;
    this.tvCountdown = tvCountdown;
    this.tvRecordTime = tvRecordTime;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent supplies layout params during inflation and, when attachToParent is true, is the target
   * of addView, which then requires it to be non-null.
   */
  @NonNull
  public static RecordButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.record_btn_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failure can name the missing view.
    int id;
    // Lookups run btnState, progressRing, tvCountdown, tvRecordTime, tvTips; with tvCountdown
    // missing, id is R.id.tvCountdown at the break and the last two are skipped.
    missingId: {
      id = R.id.btnState;
      ImageView btnState = ViewBindings.findChildViewById(rootView, id);
      if (btnState == null) {
        break missingId;
      }

      id = R.id.progressRing;
      CircleProgressView progressRing = ViewBindings.findChildViewById(rootView, id);
      if (progressRing == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      RocketTextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tvRecordTime;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new RecordButtonBinding((ConstraintLayout) rootView, btnState, progressRing,
          tvCountdown, tvRecordTime, tvTips);
    }
    // A NullPointerException here signals that the layout and this binding do not match, not that
    // an argument was null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
