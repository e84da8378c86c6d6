/*
 * Binds one music scores list row, a RelativeLayout, to its drag, more and selection icons and to
 * its singer and song name texts. inflate creates the row detached, optionally adds it to the
 * parent, and hands it to bind. bind resolves five children in order and returns the binding only
 * when all of them exist. A missing child produces a NullPointerException naming the first absent
 * id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

public final class MusicScoresItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView dragIv;

  @NonNull
  public final ImageView moreIv;

  @NonNull
  public final ImageView selectedIv;

  @NonNull
  public final TextView singerTv;

  @NonNull
  public final RocketTextView songNameTv;

  public MusicScoresItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView dragIv,
      @NonNull ImageView moreIv, @NonNull ImageView selectedIv, @NonNull TextView singerTv,
      @NonNull RocketTextView songNameTv) {
    this.root = rootView;
    this.dragIv = dragIv;
    this.moreIv = moreIv;
    this.selectedIv = selectedIv;
    this.singerTv = singerTv;
    this.songNameTv = songNameTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static MusicScoresItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build fitting layout parameters even though the row is
    // not attached yet. Adding the row is left to the check below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.music_scores_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicScoresItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      // Order matters only for the message: dragIv is checked first, so when dragIv and songNameTv
      // are both absent the error names dragIv.
      id = R.id.dragIv;
      ImageView dragIv = ViewBindings.findChildViewById(rootView, id);
      if (dragIv == null) {
        break missingId;
      }

      id = R.id.moreIv;
      ImageView moreIv = ViewBindings.findChildViewById(rootView, id);
      if (moreIv == null) {
        break missingId;
      }

      id = R.id.selectedIv;
      ImageView selectedIv = ViewBindings.findChildViewById(rootView, id);
      if (selectedIv == null) {
        break missingId;
      }

      id = R.id.singerTv;
      TextView singerTv = ViewBindings.findChildViewById(rootView, id);
      if (singerTv == null) {
        break missingId;
      }

      id = R.id.songNameTv;
      RocketTextView songNameTv = ViewBindings.findChildViewById(rootView, id);
      if (songNameTv == null) {
        break missingId;
      }

      // All five children were found; the root cast is the last check and throws
      // ClassCastException for any root that is not a RelativeLayout.
      return new MusicScoresItemBinding((RelativeLayout) rootView, dragIv, moreIv, selectedIv,
          singerTv, songNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
