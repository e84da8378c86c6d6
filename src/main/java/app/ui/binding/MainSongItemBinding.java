/*
 * Inflates main_song_item and binds its three id-bearing children to typed fields under a CardView
 * root. inflate feeds its root to bind, which requires all three lookups to succeed before
 * constructing the binding and otherwise throws with the missing id's name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.evnofen.aimusic.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainSongItemBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final ImageView likeIv;

  @NonNull
  public final TextView singerTv;

  @NonNull
  public final TextView songNameTv;

  public MainSongItemBinding(@NonNull CardView rootView, @NonNull ImageView likeIv,
      @NonNull TextView singerTv, @NonNull TextView songNameTv) {
    this.rootView = rootView;
    this.likeIv = likeIv;
    this.singerTv = singerTv;
    this.songNameTv = songNameTv;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MainSongItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is the CardView root, not the parent. When attachToParent
    // is true, the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.main_song_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainSongItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing child can be reported by resource name.
    int id;
    // Lookups run in the order likeIv, singerTv, songNameTv. The first null one breaks out with id
    // set to it, so only that id is reported.
    missingId: {
      id = R.id.likeIv;
      ImageView likeIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (likeIv == null) {
        break missingId;
      }

      id = R.id.singerTv;
      TextView singerTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (singerTv == null) {
        break missingId;
      }

      id = R.id.songNameTv;
      TextView songNameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (songNameTv == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException even though all three
      // children were found.
      return new MainSongItemBinding((CardView) rootView, likeIv, singerTv, songNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
