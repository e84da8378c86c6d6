/*
 * Gives typed access to the fourteen child views of the activity_ai_play layout, all under a
 * RelativeLayout root. Either inflate overload creates the tree and passes its root to bind. bind
 * looks up each id in a fixed order and stops at the first one it cannot find, throwing a
 * NullPointerException that names it. Every lookup is required, so an instance returned by bind
 * has no null field. The layout ids use underscores while the fields use camel case, so searching
 * the layout for a field name finds nothing; btn_back, for example, fills btnBack.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;

public final class PlayerControlBinding implements ViewBinding {
  public final Button btnBack;

  public final Button btnPlayPause;

  public final Button btnStop;

  public final Button btnTogglePanel;

  public final LinearLayout controlPanel;

  /**
   * Bound from game_container. It is a separate view from gameContainers, a LinearLayout read from
   * game_containers; the two names differ by one letter.
   */
  public final FrameLayout gameContainer;

  public final LinearLayout gameContainers;

  public final SeekBar seekbarProgress;

  public final FrameLayout simpleGameContainer;

  public final TextView tvCurrentItem;

  public final TextView tvCurrentTime;

  public final TextView tvPlayTime;

  public final TextView tvStatus;

  public final TextView tvTotalTime;

  /**
   * bind casts the received root to RelativeLayout, so the layout's top-level element must be that
   * type or a subclass.
   */
  public final RelativeLayout root;

  /**
   * Assigns the arguments in order without checks. Callers other than bind must supply non-null
   * views themselves, because nothing here enforces it.
   */
  public PlayerControlBinding(RelativeLayout root, Button btnBack, Button btnPlayPause,
      Button btnStop, Button btnTogglePanel, LinearLayout controlPanel, FrameLayout gameContainer,
      LinearLayout gameContainers, SeekBar seekbarProgress, FrameLayout simpleGameContainer,
      TextView tvCurrentItem, TextView tvCurrentTime, TextView tvPlayTime, TextView tvStatus,
      TextView tvTotalTime) {
    this.root = root;
    this.btnBack = btnBack;
    this.btnPlayPause = btnPlayPause;
    this.btnStop = btnStop;
    this.btnTogglePanel = btnTogglePanel;
    this.controlPanel = controlPanel;
    this.gameContainer = gameContainer;
    this.gameContainers = gameContainers;
    this.seekbarProgress = seekbarProgress;
    this.simpleGameContainer = simpleGameContainer;
    this.tvCurrentItem = tvCurrentItem;
    this.tvCurrentTime = tvCurrentTime;
    this.tvPlayTime = tvPlayTime;
    this.tvStatus = tvStatus;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root object on every call; child fields stay valid for as long as this tree
    // is in use.
    return root;
  }

  @NonNull
  public static PlayerControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so root layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // false makes inflate return the layout root instead of parent; the manual addView below then
    // attaches it. With attachToParent true and a null parent, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_ai_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerControlBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The check order fixes which id is reported. If btn_stop and tv_status are both absent, the
    // third check breaks first and only btn_stop is named.
    missingId: {
      id = R.id.btn_back;
      // Searches below rootView, not rootView itself. A root that is not a ViewGroup makes every
      // lookup null, so btn_back would be reported.
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      Button btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btn_stop;
      Button btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.btn_toggle_panel;
      Button btnTogglePanel = ViewBindings.findChildViewById(rootView, id);
      if (btnTogglePanel == null) {
        break missingId;
      }

      id = R.id.control_panel;
      LinearLayout controlPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlPanel == null) {
        break missingId;
      }

      id = R.id.game_container;
      FrameLayout gameContainer = ViewBindings.findChildViewById(rootView, id);
      if (gameContainer == null) {
        break missingId;
      }

      id = R.id.game_containers;
      LinearLayout gameContainers = ViewBindings.findChildViewById(rootView, id);
      if (gameContainers == null) {
        break missingId;
      }

      id = R.id.seekbar_progress;
      // The assignment also enforces type: if the view with this id is not a SeekBar, a
      // ClassCastException is thrown here instead of the missing-id message.
      SeekBar seekbarProgress = ViewBindings.findChildViewById(rootView, id);
      if (seekbarProgress == null) {
        break missingId;
      }

      id = R.id.simple_game_container;
      FrameLayout simpleGameContainer = ViewBindings.findChildViewById(rootView, id);
      if (simpleGameContainer == null) {
        break missingId;
      }

      id = R.id.tv_current_item;
      TextView tvCurrentItem = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentItem == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_play_time;
      TextView tvPlayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayTime == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups returned non-null views.
      return new PlayerControlBinding((RelativeLayout) rootView, btnBack, btnPlayPause, btnStop,
          btnTogglePanel, controlPanel, gameContainer, gameContainers, seekbarProgress,
          simpleGameContainer, tvCurrentItem, tvCurrentTime, tvPlayTime, tvStatus, tvTotalTime);
    }
    // Converts the failed numeric id into its package:type/entry resource name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
