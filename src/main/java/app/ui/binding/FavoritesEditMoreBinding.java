/*
 * Binds the favorites edit-more dialog layout, whose root is a RoundLinearLayoutEx, to its delete,
 * move-to-top and sync controls and to the song info and status texts. Callers use inflate, with
 * or without a parent, or call bind on an existing tree. Both paths end in bind, which resolves
 * seven children one after another. The first absent child ends the search and is reported by
 * resource name, so a returned binding always has all seven references set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.OneLoopMarqueeView;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.base.RoundLinearLayoutEx;

public final class FavoritesEditMoreBinding implements ViewBinding {
  @NonNull
  public final RoundLinearLayoutEx root;

  @NonNull
  public final LinearLayout deletedBtn;

  @NonNull
  public final LinearLayout moveTopBtn;

  @NonNull
  public final OneLoopMarqueeView songInfoTv;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final LinearLayout syncBtn;

  @NonNull
  public final ImageView syncIv;

  @NonNull
  public final RocketTextView syncStatusIv;

  public FavoritesEditMoreBinding(@NonNull RoundLinearLayoutEx rootView,
      @NonNull LinearLayout deletedBtn, @NonNull LinearLayout moveTopBtn,
      @NonNull OneLoopMarqueeView songInfoTv, @NonNull TextView statusTv,
      @NonNull LinearLayout syncBtn, @NonNull ImageView syncIv,
      @NonNull RocketTextView syncStatusIv) {
    // Each field is final and assigned exactly once here, so the references stay tied to this one
    // view tree.
    this.root = rootView;
    this.deletedBtn = deletedBtn;
    this.moveTopBtn = moveTopBtn;
    this.songInfoTv = songInfoTv;
    this.statusTv = statusTv;
    this.syncBtn = syncBtn;
    this.syncIv = syncIv;
    this.syncStatusIv = syncStatusIv;
  }

  @Override
  @NonNull
  public RoundLinearLayoutEx getRoot() {
    return root;
  }

  @NonNull
  public static FavoritesEditMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Used when no container is known; null with false means the later addView is skipped and the
    // root gets no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoritesEditMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards keeps a single path to bind whichever flag
    // is given.
    View root = inflater.inflate(R.layout.dialog_favorites_edit_more_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritesEditMoreBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.deletedBtn;
      LinearLayout deletedBtn = ViewBindings.findChildViewById(rootView, id);
      if (deletedBtn == null) {
        break missingId;
      }

      id = R.id.moveTopBtn;
      LinearLayout moveTopBtn = ViewBindings.findChildViewById(rootView, id);
      if (moveTopBtn == null) {
        break missingId;
      }

      id = R.id.songInfoTv;
      OneLoopMarqueeView songInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (songInfoTv == null) {
        break missingId;
      }

      id = R.id.statusTv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.syncBtn;
      LinearLayout syncBtn = ViewBindings.findChildViewById(rootView, id);
      if (syncBtn == null) {
        break missingId;
      }

      id = R.id.syncIv;
      ImageView syncIv = ViewBindings.findChildViewById(rootView, id);
      if (syncIv == null) {
        break missingId;
      }

      id = R.id.syncStatusIv;
      RocketTextView syncStatusIv = ViewBindings.findChildViewById(rootView, id);
      if (syncStatusIv == null) {
        break missingId;
      }

      return new FavoritesEditMoreBinding((RoundLinearLayoutEx) rootView, deletedBtn, moveTopBtn,
          songInfoTv, statusTv, syncBtn, syncIv, syncStatusIv);
    }
    // id is the last value assigned above; for example, if songInfoTv is missing after deletedBtn
    // and moveTopBtn were found, the message ends with a name of the form package:id/songInfoTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
