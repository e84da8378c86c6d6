/*
 * Maps the activity_preset_edit layout onto fifteen typed child views under a ConstraintLayout
 * root. inflate builds the view tree and passes its root to bind. bind looks up each id in a fixed
 * order and returns through missing, which throws, at the first one not found. Only when every
 * lookup succeeds does bind cast the root and call the constructor. The constructor is private, so
 * bind is the only way to get an instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;

/**
 * Views of the activity_preset_edit layout (PresetEditActivity). Every field is non-null
 * when built through bind or inflate.
 */
public final class ActivityPresetEditBinding implements ViewBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * The field, the R.id.bntCancel constant and the layout id all share the bnt spelling. Renaming
   * only one side makes the first lookup in bind fail.
   */
  public final android.widget.TextView bntCancel;

  public final android.widget.ImageView btnClose;

  public final com.evnofen.aimusic.base.RocketTextView btnConnect;

  public final com.evnofen.aimusic.base.RocketTextView btnSet21Key;

  public final com.evnofen.aimusic.base.RocketTextView btnSet7Key;

  public final android.widget.RelativeLayout btnTap;

  /**
   * The four DrivingToneItemCell fields are four separate ids, looked up one by one in numeric
   * order. Adding a fifth cell needs a new field, constructor parameter and lookup.
   */
  public final com.evnofen.aimusic.features.peripheralSetting.DrivingToneItemCell drivingToneItemCell1;

  public final com.evnofen.aimusic.features.peripheralSetting.DrivingToneItemCell drivingToneItemCell2;

  public final com.evnofen.aimusic.features.peripheralSetting.DrivingToneItemCell drivingToneItemCell3;

  public final com.evnofen.aimusic.features.peripheralSetting.DrivingToneItemCell drivingToneItemCell4;

  public final android.widget.LinearLayout layoutBleTip;

  public final com.evnofen.aimusic.base.RocketTextView tvSave;

  public final android.widget.TextView tvSetupChord;

  /**
   * wheelBpm and wheelKey are typed as com.contrarywind WheelView. The layout must declare that
   * class or a subclass under these ids, or the typed assignment in bind throws
   * ClassCastException.
   */
  public final com.contrarywind.view.WheelView wheelBpm;

  public final com.contrarywind.view.WheelView wheelKey;

  /**
   * Several parameters share a type: four DrivingToneItemCell, and btnConnect, btnSet21Key,
   * btnSet7Key and tvSave as RocketTextView. Swapping two of them still compiles but binds each
   * field to the wrong view, so the argument order must follow the field order.
   */
  private ActivityPresetEditBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, android.widget.TextView bntCancel, android.widget.ImageView btnClose, com.evnofen.aimusic.base.RocketTextView btnConnect, com.evnofen.aimusic.base.RocketTextView btnSet21Key, com.evnofen.aimusic.base.RocketTextView btnSet7Key, android.widget.RelativeLayout btnTap, com.evnofen.aimusic.features.peripheralSetting.DrivingToneItemCell drivingToneItemCell1, com.evnofen.aimusic.features.peripheralSetting.DrivingToneItemCell drivingToneItemCell2, com.evnofen.aimusic.features.peripheralSetting.DrivingToneItemCell drivingToneItemCell3, com.evnofen.aimusic.features.peripheralSetting.DrivingToneItemCell drivingToneItemCell4, android.widget.LinearLayout layoutBleTip, com.evnofen.aimusic.base.RocketTextView tvSave, android.widget.TextView tvSetupChord, com.contrarywind.view.WheelView wheelBpm, com.contrarywind.view.WheelView wheelKey) {
    this.rootView = rootView;
    this.bntCancel = bntCancel;
    this.btnClose = btnClose;
    this.btnConnect = btnConnect;
    this.btnSet21Key = btnSet21Key;
    this.btnSet7Key = btnSet7Key;
    this.btnTap = btnTap;
    this.drivingToneItemCell1 = drivingToneItemCell1;
    this.drivingToneItemCell2 = drivingToneItemCell2;
    this.drivingToneItemCell3 = drivingToneItemCell3;
    this.drivingToneItemCell4 = drivingToneItemCell4;
    this.layoutBleTip = layoutBleTip;
    this.tvSave = tvSave;
    this.tvSetupChord = tvSetupChord;
    this.wheelBpm = wheelBpm;
    this.wheelKey = wheelKey;
  }

  /**
   * Returns the ConstraintLayout that bind cast from its argument, the view the owner shows or
   * attaches.
   */
  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root's XML layout params have no container to resolve
   * against and the view stays detached.
   */
  @NonNull
  public static ActivityPresetEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with false, so parent only supplies layout params. When
   * attachToParent is true the root is added afterwards, and parent must then be non-null. bind
   * runs after addView, so a missing id throws while the root is already inside parent.
   */
  @NonNull
  public static ActivityPresetEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_preset_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches below rootView, not rootView itself. Its generic result is cast on
   * assignment, so an id bound to the wrong widget class throws ClassCastException. For example,
   * if tvSave and wheelKey are both absent, the message names tvSave only, because wheelKey is
   * never searched.
   */
  @NonNull
  public static ActivityPresetEditBinding bind(@NonNull View rootView) {
    android.widget.TextView bntCancel = ViewBindings.findChildViewById(rootView, R.id.bntCancel);
    // return missing(...) compiles because missing is typed to return a binding. It always throws,
    // so nothing is ever returned from these lines.
    if (bntCancel == null) return missing(rootView, R.id.bntCancel);
    android.widget.ImageView btnClose = ViewBindings.findChildViewById(rootView, R.id.btnClose);
    if (btnClose == null) return missing(rootView, R.id.btnClose);
    com.evnofen.aimusic.base.RocketTextView btnConnect = ViewBindings.findChildViewById(rootView, R.id.btnConnect);
    if (btnConnect == null) return missing(rootView, R.id.btnConnect);
    com.evnofen.aimusic.base.RocketTextView btnSet21Key = ViewBindings.findChildViewById(rootView, R.id.btnSet21Key);
    if (btnSet21Key == null) return missing(rootView, R.id.btnSet21Key);
    com.evnofen.aimusic.base.RocketTextView btnSet7Key = ViewBindings.findChildViewById(rootView, R.id.btnSet7Key);
    if (btnSet7Key == null) return missing(rootView, R.id.btnSet7Key);
    android.widget.RelativeLayout btnTap = ViewBindings.findChildViewById(rootView, R.id.btnTap);
    if (btnTap == null) return missing(rootView, R.id.btnTap);
    com.evnofen.aimusic.features.peripheralSetting.DrivingToneItemCell drivingToneItemCell1 = ViewBindings.findChildViewById(rootView, R.id.drivingToneItemCell1);
    if (drivingToneItemCell1 == null) return missing(rootView, R.id.drivingToneItemCell1);
    com.evnofen.aimusic.features.peripheralSetting.DrivingToneItemCell drivingToneItemCell2 = ViewBindings.findChildViewById(rootView, R.id.drivingToneItemCell2);
    if (drivingToneItemCell2 == null) return missing(rootView, R.id.drivingToneItemCell2);
    com.evnofen.aimusic.features.peripheralSetting.DrivingToneItemCell drivingToneItemCell3 = ViewBindings.findChildViewById(rootView, R.id.drivingToneItemCell3);
    if (drivingToneItemCell3 == null) return missing(rootView, R.id.drivingToneItemCell3);
    com.evnofen.aimusic.features.peripheralSetting.DrivingToneItemCell drivingToneItemCell4 = ViewBindings.findChildViewById(rootView, R.id.drivingToneItemCell4);
    if (drivingToneItemCell4 == null) return missing(rootView, R.id.drivingToneItemCell4);
    android.widget.LinearLayout layoutBleTip = ViewBindings.findChildViewById(rootView, R.id.layoutBleTip);
    if (layoutBleTip == null) return missing(rootView, R.id.layoutBleTip);
    com.evnofen.aimusic.base.RocketTextView tvSave = ViewBindings.findChildViewById(rootView, R.id.tvSave);
    if (tvSave == null) return missing(rootView, R.id.tvSave);
    android.widget.TextView tvSetupChord = ViewBindings.findChildViewById(rootView, R.id.tvSetupChord);
    if (tvSetupChord == null) return missing(rootView, R.id.tvSetupChord);
    com.contrarywind.view.WheelView wheelBpm = ViewBindings.findChildViewById(rootView, R.id.wheelBpm);
    if (wheelBpm == null) return missing(rootView, R.id.wheelBpm);
    com.contrarywind.view.WheelView wheelKey = ViewBindings.findChildViewById(rootView, R.id.wheelKey);
    if (wheelKey == null) return missing(rootView, R.id.wheelKey);
    // Reached only after all fifteen lookups succeed. The root must still be a ConstraintLayout,
    // or this cast throws ClassCastException even though every child was found.
    return new ActivityPresetEditBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, bntCancel, btnClose, btnConnect, btnSet21Key, btnSet7Key, btnTap, drivingToneItemCell1, drivingToneItemCell2, drivingToneItemCell3, drivingToneItemCell4, layoutBleTip, tvSave, tvSetupChord, wheelBpm, wheelKey);
  }

  /**
   * Declared with the binding type only so that bind can write return missing(...). It never
   * returns normally. getResourceName turns the int id into its package:id/entry name, so the
   * NullPointerException names the exact view.
   */
  private static ActivityPresetEditBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
