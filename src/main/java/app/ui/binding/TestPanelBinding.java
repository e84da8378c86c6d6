/*
 * Holds typed references to the 27 child views of the activity_proto_test_2 layout: 19 Button
 * fields, 6 WheelView fields, a FlexboxLayout and a SwitchCompat, under a ConstraintLayout root.
 * Either inflate overload builds the tree and calls bind. bind looks up each id beneath the root
 * in a fixed order and passes the results to the constructor. It stops at the first absent id with
 * a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.contrarywind.view.WheelView;
import com.google.android.flexbox.FlexboxLayout;
import com.evnofen.aimusic.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holder for the test panel layout, activity_proto_test_2. The root must be a ConstraintLayout. None of its 28
 * child views is optional, so the layout must contain all of them.
 */
public final class TestPanelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The field and id are both spelled bntQueryAppInfo, so a search for btnQueryAppInfo finds
   * nothing.
   */
  @NonNull
  public final Button bntQueryAppInfo;

  @NonNull
  public final Button btnBoPian1;

  @NonNull
  public final Button btnBoPian2;

  @NonNull
  public final Button btnCleanFingerTouch;

  @NonNull
  public final Button btnDrum;

  @NonNull
  public final Button btnFingerTouch;

  @NonNull
  public final Button btnFingerTouch2;

  @NonNull
  public final Button btnPreSet;

  @NonNull
  public final Button btnSet21Model;

  @NonNull
  public final Button btnSet7Model;

  @NonNull
  public final Button btnSetBpm;

  @NonNull
  public final Button btnSetSingleTone;

  @NonNull
  public final Button btnTest;

  @NonNull
  public final Button btnTest2;

  @NonNull
  public final Button btnTest3;

  @NonNull
  public final Button btnTest5;

  @NonNull
  public final Button btnTestAiWork;

  @NonNull
  public final Button btnTonality;

  @NonNull
  public final Button btnWifiSend;

  /**
   * The six WheelView fields use com.contrarywind.view.WheelView. bind casts each found view to
   * that class, so the layout must use the same class.
   */
  @NonNull
  public final WheelView castTypeBpmWheelView;

  @NonNull
  public final WheelView castTypeTonalityWheelView;

  /**
   * FlexboxLayout comes from the com.google.android.flexbox library. That dependency must be
   * present for this class and the layout to compile.
   */
  @NonNull
  public final FlexboxLayout flexboxLayout;

  @NonNull
  public final WheelView powerWheelView;

  /**
   * This field is typed as androidx SwitchCompat. A framework Switch with this id would fail the
   * cast in bind.
   */
  @NonNull
  public final SwitchCompat switchEnable;

  @NonNull
  public final WheelView tonalityWheelView;

  @NonNull
  public final WheelView volumnWheelView;

  @NonNull
  public final WheelView wheelView;

  /**
   * Most parameters are Buttons, so passing two in the wrong order compiles silently and binds
   * views to the wrong fields. bind passes them in this declared order.
   */
  public TestPanelBinding(@NonNull ConstraintLayout rootView, @NonNull Button bntQueryAppInfo,
      @NonNull Button btnBoPian1, @NonNull Button btnBoPian2, @NonNull Button btnCleanFingerTouch,
      @NonNull Button btnDrum, @NonNull Button btnFingerTouch, @NonNull Button btnFingerTouch2,
      @NonNull Button btnPreSet, @NonNull Button btnSet21Model, @NonNull Button btnSet7Model,
      @NonNull Button btnSetBpm, @NonNull Button btnSetSingleTone, @NonNull Button btnTest,
      @NonNull Button btnTest2, @NonNull Button btnTest3, @NonNull Button btnTest5,
      @NonNull Button btnTestAiWork, @NonNull Button btnTonality, @NonNull Button btnWifiSend,
      @NonNull WheelView castTypeBpmWheelView, @NonNull WheelView castTypeTonalityWheelView,
      @NonNull FlexboxLayout flexboxLayout, @NonNull WheelView powerWheelView,
      @NonNull SwitchCompat switchEnable, @NonNull WheelView tonalityWheelView,
      @NonNull WheelView volumnWheelView, @NonNull WheelView wheelView) {
    // No null checks are made here; the non-null contract relies on bind supplying every view.
    this.rootView = rootView;
    this.bntQueryAppInfo = bntQueryAppInfo;
    this.btnBoPian1 = btnBoPian1;
    this.btnBoPian2 = btnBoPian2;
    this.btnCleanFingerTouch = btnCleanFingerTouch;
    this.btnDrum = btnDrum;
    this.btnFingerTouch = btnFingerTouch;
    this.btnFingerTouch2 = btnFingerTouch2;
    this.btnPreSet = btnPreSet;
    this.btnSet21Model = btnSet21Model;
    this.btnSet7Model = btnSet7Model;
    this.btnSetBpm = btnSetBpm;
    this.btnSetSingleTone = btnSetSingleTone;
    this.btnTest = btnTest;
    this.btnTest2 = btnTest2;
    this.btnTest3 = btnTest3;
    this.btnTest5 = btnTest5;
    this.btnTestAiWork = btnTestAiWork;
    this.btnTonality = btnTonality;
    this.btnWifiSend = btnWifiSend;
    this.castTypeBpmWheelView = castTypeBpmWheelView;
    this.castTypeTonalityWheelView = castTypeTonalityWheelView;
    this.flexboxLayout = flexboxLayout;
    this.powerWheelView = powerWheelView;
    this.switchEnable = switchEnable;
    this.tonalityWheelView = tonalityWheelView;
    this.volumnWheelView = volumnWheelView;
    this.wheelView = wheelView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind received. The caller attaches it when inflate
    // did not.
    return rootView;
  }

  @NonNull
  public static TestPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not applied until the caller adds it
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // false keeps parent only for layout params. The explicit addView below attaches, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_proto_test_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestPanelBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is left by break on the first null lookup. Only a run where all 27 lookups
    // succeed reaches the return.
    missingId: {
      // Lookups run roughly in alphabetical order of id. If both bntQueryAppInfo and wheelView
      // were absent, the message names bntQueryAppInfo because its lookup comes first.
      id = R.id.bntQueryAppInfo;
      Button bntQueryAppInfo = (Button) ViewBindings.findChildViewById(rootView, id);
      if (bntQueryAppInfo == null) {
        break missingId;
      }

      id = R.id.btnBoPian1;
      Button btnBoPian1 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnBoPian1 == null) {
        break missingId;
      }

      id = R.id.btnBoPian2;
      Button btnBoPian2 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnBoPian2 == null) {
        break missingId;
      }

      id = R.id.btnCleanFingerTouch;
      Button btnCleanFingerTouch = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCleanFingerTouch == null) {
        break missingId;
      }

      id = R.id.btnDrum;
      Button btnDrum = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnDrum == null) {
        break missingId;
      }

      id = R.id.btnFingerTouch;
      Button btnFingerTouch = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnFingerTouch == null) {
        break missingId;
      }

      id = R.id.btnFingerTouch2;
      Button btnFingerTouch2 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnFingerTouch2 == null) {
        break missingId;
      }

      id = R.id.btnPreSet;
      Button btnPreSet = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnPreSet == null) {
        break missingId;
      }

      // btnSet21Model is looked up before btnSet7Model; the order is by id text, not by the number
      // in the name.
      id = R.id.btnSet21Model;
      Button btnSet21Model = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSet21Model == null) {
        break missingId;
      }

      id = R.id.btnSet7Model;
      Button btnSet7Model = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSet7Model == null) {
        break missingId;
      }

      id = R.id.btnSetBpm;
      Button btnSetBpm = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSetBpm == null) {
        break missingId;
      }

      id = R.id.btnSetSingleTone;
      Button btnSetSingleTone = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSetSingleTone == null) {
        break missingId;
      }

      id = R.id.btnTest;
      Button btnTest = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnTest == null) {
        break missingId;
      }

      id = R.id.btnTest2;
      Button btnTest2 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnTest2 == null) {
        break missingId;
      }

      id = R.id.btnTest3;
      Button btnTest3 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnTest3 == null) {
        break missingId;
      }

      id = R.id.btnTest5;
      Button btnTest5 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnTest5 == null) {
        break missingId;
      }

      id = R.id.btnTestAiWork;
      Button btnTestAiWork = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnTestAiWork == null) {
        break missingId;
      }

      id = R.id.btnTonality;
      Button btnTonality = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnTonality == null) {
        break missingId;
      }

      id = R.id.btnWifiSend;
      Button btnWifiSend = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnWifiSend == null) {
        break missingId;
      }

      // The WheelView lookups cast to the contrarywind class. A found view of another type throws
      // ClassCastException rather than the missing-view exception.
      id = R.id.castTypeBpmWheelView;
      WheelView castTypeBpmWheelView = (WheelView) ViewBindings.findChildViewById(rootView, id);
      if (castTypeBpmWheelView == null) {
        break missingId;
      }

      id = R.id.castTypeTonalityWheelView;
      WheelView castTypeTonalityWheelView = (WheelView) ViewBindings.findChildViewById(rootView, id);
      if (castTypeTonalityWheelView == null) {
        break missingId;
      }

      id = R.id.flexboxLayout;
      FlexboxLayout flexboxLayout = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
      if (flexboxLayout == null) {
        break missingId;
      }

      id = R.id.powerWheelView;
      WheelView powerWheelView = (WheelView) ViewBindings.findChildViewById(rootView, id);
      if (powerWheelView == null) {
        break missingId;
      }

      // The view is cast to SwitchCompat, so the layout element with this id must be that class or
      // a subclass of it.
      id = R.id.switchEnable;
      SwitchCompat switchEnable = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switchEnable == null) {
        break missingId;
      }

      id = R.id.tonalityWheelView;
      WheelView tonalityWheelView = (WheelView) ViewBindings.findChildViewById(rootView, id);
      if (tonalityWheelView == null) {
        break missingId;
      }

      id = R.id.volumnWheelView;
      WheelView volumnWheelView = (WheelView) ViewBindings.findChildViewById(rootView, id);
      if (volumnWheelView == null) {
        break missingId;
      }

      // This is the final lookup; its success is the last condition before the binding is built.
      id = R.id.wheelView;
      WheelView wheelView = (WheelView) ViewBindings.findChildViewById(rootView, id);
      if (wheelView == null) {
        break missingId;
      }

      // Arguments are positional and follow the constructor's parameter list. Reordering the
      // Button arguments would compile but attach views to the wrong fields.
      return new TestPanelBinding((ConstraintLayout) rootView, bntQueryAppInfo, btnBoPian1,
          btnBoPian2, btnCleanFingerTouch, btnDrum, btnFingerTouch, btnFingerTouch2, btnPreSet,
          btnSet21Model, btnSet7Model, btnSetBpm, btnSetSingleTone, btnTest, btnTest2, btnTest3,
          btnTest5, btnTestAiWork, btnTonality, btnWifiSend, castTypeBpmWheelView,
          castTypeTonalityWheelView, flexboxLayout, powerWheelView, switchEnable, tonalityWheelView,
          volumnWheelView, wheelView);
    }
    // Reached only through a break. id still holds the failed lookup, so with btnDrum absent the
    // message ends in id/btnDrum.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
