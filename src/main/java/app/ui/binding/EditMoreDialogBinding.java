/*
 * Ties the ai_creation_edit_more_dialog layout to ten typed views under a RoundLinearLayoutEx
 * root: six LinearLayouts, two ImageViews, a OneLoopMarqueeView and a RocketTextView. Callers get
 * a binding either from inflate, which inflates and then binds, or from bind on a root they
 * already have. bind checks the ids in declaration order and throws at the first missing one. Only
 * when all ten are present does it cast the root and call the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.OneLoopMarqueeView;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.base.RoundLinearLayoutEx;

public final class EditMoreDialogBinding implements ViewBinding {
  @NonNull
  public final RoundLinearLayoutEx rootView;

  /**
   * No listeners, text or visibility are set anywhere in this class. Whoever holds the binding
   * configures these views after bind returns.
   */
  @NonNull
  public final LinearLayout btnDownload;

  @NonNull
  public final LinearLayout btnMusicInfo;

  @NonNull
  public final LinearLayout btnReName;

  @NonNull
  public final LinearLayout btnReUse;

  @NonNull
  public final LinearLayout btnSync;

  @NonNull
  public final LinearLayout deletedBtn;

  @NonNull
  public final ImageView imgDownload;

  @NonNull
  public final ImageView imgDownloading;

  @NonNull
  public final OneLoopMarqueeView songInfoTv;

  @NonNull
  public final RocketTextView tvConnect;

  public EditMoreDialogBinding(@NonNull RoundLinearLayoutEx rootView,
      @NonNull LinearLayout btnDownload, @NonNull LinearLayout btnMusicInfo,
      @NonNull LinearLayout btnReName, @NonNull LinearLayout btnReUse,
      @NonNull LinearLayout btnSync, @NonNull LinearLayout deletedBtn,
      @NonNull ImageView imgDownload, @NonNull ImageView imgDownloading,
      @NonNull OneLoopMarqueeView songInfoTv, @NonNull RocketTextView tvConnect) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.btnMusicInfo = btnMusicInfo;
    this.btnReName = btnReName;
    this.btnReUse = btnReUse;
    this.btnSync = btnSync;
    this.deletedBtn = deletedBtn;
    this.imgDownload = imgDownload;
    this.imgDownloading = imgDownloading;
    this.songInfoTv = songInfoTv;
    this.tvConnect = tvConnect;
  }

  @Override
  @NonNull
  public RoundLinearLayoutEx getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are dropped. The caller must set
   * layout params itself if the receiving container needs them.
   */
  @NonNull
  public static EditMoreDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditMoreDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params. The false
    // argument keeps the call returning the root rather than the parent.
    View root = inflater.inflate(R.layout.ai_creation_edit_more_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditMoreDialogBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Order matters for the message. If btnDownload and deletedBtn are both absent, the error
      // names btnDownload because it is checked first.
      id = R.id.btnDownload;
      LinearLayout btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btnMusicInfo;
      LinearLayout btnMusicInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnMusicInfo == null) {
        break missingId;
      }

      id = R.id.btnReName;
      LinearLayout btnReName = ViewBindings.findChildViewById(rootView, id);
      if (btnReName == null) {
        break missingId;
      }

      id = R.id.btnReUse;
      LinearLayout btnReUse = ViewBindings.findChildViewById(rootView, id);
      if (btnReUse == null) {
        break missingId;
      }

      id = R.id.btnSync;
      LinearLayout btnSync = ViewBindings.findChildViewById(rootView, id);
      if (btnSync == null) {
        break missingId;
      }

      id = R.id.deletedBtn;
      LinearLayout deletedBtn = ViewBindings.findChildViewById(rootView, id);
      if (deletedBtn == null) {
        break missingId;
      }

      id = R.id.imgDownload;
      ImageView imgDownload = ViewBindings.findChildViewById(rootView, id);
      if (imgDownload == null) {
        break missingId;
      }

      id = R.id.imgDownloading;
      ImageView imgDownloading = ViewBindings.findChildViewById(rootView, id);
      if (imgDownloading == null) {
        break missingId;
      }

      id = R.id.songInfoTv;
      OneLoopMarqueeView songInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (songInfoTv == null) {
        break missingId;
      }

      // The id is tv_connect while the field is tvConnect. The lookup depends on the id as written
      // in the layout, not on the field name.
      id = R.id.tv_connect;
      RocketTextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      // The root must be a RoundLinearLayoutEx. Any other class throws a ClassCastException here,
      // after all ten lookups have passed.
      return new EditMoreDialogBinding((RoundLinearLayoutEx) rootView, btnDownload, btnMusicInfo,
          btnReName, btnReUse, btnSync, deletedBtn, imgDownload, imgDownloading, songInfoTv,
          tvConnect);
    }
    // id holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
