/*
 * Maps one category list row, a RelativeLayout root, to its lead, like and sync icons, its singer
 * text and its song name views. inflate creates the row detached from the given parent, optionally
 * adds it, and delegates to bind. bind resolves six children in declaration order and either
 * returns the finished binding or throws for the first absent one. Only the three-argument inflate
 * exists here, so callers always state the parent and whether to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

public final class CategoryItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView leadIv;

  @NonNull
  public final ImageView likeIv;

  @NonNull
  public final TextView singerTv;

  @NonNull
  public final LinearLayout songNameLL;

  @NonNull
  public final RocketTextView songNameTv;

  @NonNull
  public final ImageView syncIv;

  public CategoryItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView leadIv,
      @NonNull ImageView likeIv, @NonNull TextView singerTv, @NonNull LinearLayout songNameLL,
      @NonNull RocketTextView songNameTv, @NonNull ImageView syncIv) {
    this.root = rootView;
    this.leadIv = leadIv;
    this.likeIv = likeIv;
    this.singerTv = singerTv;
    this.songNameLL = songNameLL;
    this.songNameTv = songNameTv;
    this.syncIv = syncIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView call below rather than by the inflater; with true
    // and a null parent, that call throws.
    View root = inflater.inflate(R.layout.music_scores_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.leadIv;
      ImageView leadIv = ViewBindings.findChildViewById(rootView, id);
      if (leadIv == null) {
        break missingId;
      }

      id = R.id.likeIv;
      ImageView likeIv = ViewBindings.findChildViewById(rootView, id);
      if (likeIv == null) {
        break missingId;
      }

      id = R.id.singerTv;
      TextView singerTv = ViewBindings.findChildViewById(rootView, id);
      if (singerTv == null) {
        break missingId;
      }

      // songNameLL and songNameTv are separate lookups, so each must carry its own id somewhere
      // below the root in the layout.
      id = R.id.songNameLL;
      LinearLayout songNameLL = ViewBindings.findChildViewById(rootView, id);
      if (songNameLL == null) {
        break missingId;
      }

      id = R.id.songNameTv;
      RocketTextView songNameTv = ViewBindings.findChildViewById(rootView, id);
      if (songNameTv == null) {
        break missingId;
      }

      id = R.id.syncIv;
      ImageView syncIv = ViewBindings.findChildViewById(rootView, id);
      if (syncIv == null) {
        break missingId;
      }

      // Reached only once all six views were found; the root cast then requires a RelativeLayout,
      // otherwise a ClassCastException escapes instead of the missing-view error.
      return new CategoryItemBinding((RelativeLayout) rootView, leadIv, likeIv, singerTv,
          songNameLL, songNameTv, syncIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
