/*
 * Binds the activity_proto_test layout to typed fields. inflate builds the view tree, adds it to a
 * parent only on request, and hands the root to bind. bind looks up 47 child views by id and
 * throws at the first one that is absent. If every lookup succeeds, bind passes all the views, in
 * a fixed order, to the constructor, which stores them in final fields. Callers that already hold
 * an inflated tree can call bind directly. The binding holds no other state and does not change
 * after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.evnofen.aimusic.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Each field is final and set once by the constructor. Field names do not always match the layout
 * ids, so the id each one comes from is the one read for it in bind; for example, ipHostInput
 * comes from etIpHost.
 */
public final class DebugTestPanelBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout; getRoot returns this same object, and every
   * other field is a descendant of it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Read from the id bntPackage100; this id and the next three start with bnt, not btn, so they
   * must be matched exactly as written in the layout.
   */
  @NonNull
  public final Button package100Button;

  @NonNull
  public final Button package50Button;

  @NonNull
  public final Button rsa1Button;

  @NonNull
  public final Button wifiSendTestButton;

  @NonNull
  public final Button appUpgradeButton;

  @NonNull
  public final Button authenticationButton;

  @NonNull
  public final Button authentication2Button;

  @NonNull
  public final Button cancelTestButton;

  @NonNull
  public final Button crashButton;

  @NonNull
  public final Button crashReportButton;

  @NonNull
  public final Button deviceReqButton;

  @NonNull
  public final Button errorf0f7Button;

  @NonNull
  public final Button errorf1f8Button;

  @NonNull
  public final Button getDeviceInfoButton;

  @NonNull
  public final Button getDeviceInfo2Button;

  @NonNull
  public final Button initBleButton;

  @NonNull
  public final Button innerTest1Button;

  @NonNull
  public final Button innerTest2Button;

  @NonNull
  public final Button innerTest3Button;

  @NonNull
  public final Button innerTest4Button;

  @NonNull
  public final Button innerTest5Button;

  @NonNull
  public final Button preSetButton;

  @NonNull
  public final Button queryWifiButton;

  @NonNull
  public final Button randomButton;

  @NonNull
  public final Button readBleHeartButton;

  @NonNull
  public final Button sendBleHeartButton;

  @NonNull
  public final Button sendTestButton;

  @NonNull
  public final Button syncSongInfoButton;

  /**
   * Bound to btnTest, an id separate from btnTest1 through btnTest9 below.
   */
  @NonNull
  public final Button testButton;

  @NonNull
  public final Button test1Button;

  @NonNull
  public final Button test2Button;

  @NonNull
  public final Button test3Button;

  @NonNull
  public final Button test4Button;

  @NonNull
  public final Button test5Button;

  @NonNull
  public final Button test6Button;

  @NonNull
  public final Button test7Button;

  @NonNull
  public final Button test8Button;

  @NonNull
  public final Button test9Button;

  @NonNull
  public final Button total100Button;

  @NonNull
  public final Button total50Button;

  @NonNull
  public final Button updateAppInfoButton;

  @NonNull
  public final Button updateScreenBrightLevel0Button;

  @NonNull
  public final Button updateScreenBrightLevel1Button;

  /**
   * Bound to checkWifiConnect, an id without the btn prefix, as are etIpHost, flexboxLayout and
   * queryScreenBrightLevel further down.
   */
  @NonNull
  public final Button checkWifiConnectButton;

  /**
   * One of only two fields that are not Buttons; bound from etIpHost.
   */
  @NonNull
  public final EditText ipHostInput;

  @NonNull
  public final FlexboxLayout flexboxLayout;

  @NonNull
  public final Button queryScreenBrightLevelButton;

  public DebugTestPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button package100Button, @NonNull Button package50Button, @NonNull Button rsa1Button,
      @NonNull Button wifiSendTestButton, @NonNull Button appUpgradeButton,
      @NonNull Button authenticationButton, @NonNull Button authentication2Button,
      @NonNull Button cancelTestButton, @NonNull Button crashButton,
      @NonNull Button crashReportButton, @NonNull Button deviceReqButton,
      @NonNull Button errorf0f7Button, @NonNull Button errorf1f8Button,
      @NonNull Button getDeviceInfoButton, @NonNull Button getDeviceInfo2Button,
      @NonNull Button initBleButton, @NonNull Button innerTest1Button,
      @NonNull Button innerTest2Button, @NonNull Button innerTest3Button,
      @NonNull Button innerTest4Button, @NonNull Button innerTest5Button,
      @NonNull Button preSetButton, @NonNull Button queryWifiButton, @NonNull Button randomButton,
      @NonNull Button readBleHeartButton, @NonNull Button sendBleHeartButton,
      @NonNull Button sendTestButton, @NonNull Button syncSongInfoButton,
      @NonNull Button testButton, @NonNull Button test1Button, @NonNull Button test2Button,
      @NonNull Button test3Button, @NonNull Button test4Button, @NonNull Button test5Button,
      @NonNull Button test6Button, @NonNull Button test7Button, @NonNull Button test8Button,
      @NonNull Button test9Button, @NonNull Button total100Button, @NonNull Button total50Button,
      @NonNull Button updateAppInfoButton, @NonNull Button updateScreenBrightLevel0Button,
      @NonNull Button updateScreenBrightLevel1Button, @NonNull Button checkWifiConnectButton,
      @NonNull EditText ipHostInput, @NonNull FlexboxLayout flexboxLayout,
      @NonNull Button queryScreenBrightLevelButton) {
    this.rootView = rootView;
    this.package100Button = package100Button;
    this.package50Button = package50Button;
    this.rsa1Button = rsa1Button;
    this.wifiSendTestButton = wifiSendTestButton;
    this.appUpgradeButton = appUpgradeButton;
    this.authenticationButton = authenticationButton;
    this.authentication2Button = authentication2Button;
    this.cancelTestButton = cancelTestButton;
    this.crashButton = crashButton;
    this.crashReportButton = crashReportButton;
    this.deviceReqButton = deviceReqButton;
    this.errorf0f7Button = errorf0f7Button;
    this.errorf1f8Button = errorf1f8Button;
    this.getDeviceInfoButton = getDeviceInfoButton;
    this.getDeviceInfo2Button = getDeviceInfo2Button;
    this.initBleButton = initBleButton;
    this.innerTest1Button = innerTest1Button;
    this.innerTest2Button = innerTest2Button;
    this.innerTest3Button = innerTest3Button;
    this.innerTest4Button = innerTest4Button;
    this.innerTest5Button = innerTest5Button;
    this.preSetButton = preSetButton;
    this.queryWifiButton = queryWifiButton;
    this.randomButton = randomButton;
    this.readBleHeartButton = readBleHeartButton;
    this.sendBleHeartButton = sendBleHeartButton;
    this.sendTestButton = sendTestButton;
    this.syncSongInfoButton = syncSongInfoButton;
    this.testButton = testButton;
    this.test1Button = test1Button;
    this.test2Button = test2Button;
    this.test3Button = test3Button;
    this.test4Button = test4Button;
    this.test5Button = test5Button;
    this.test6Button = test6Button;
    this.test7Button = test7Button;
    this.test8Button = test8Button;
    this.test9Button = test9Button;
    this.total100Button = total100Button;
    this.total50Button = total50Button;
    this.updateAppInfoButton = updateAppInfoButton;
    this.updateScreenBrightLevel0Button = updateScreenBrightLevel0Button;
    this.updateScreenBrightLevel1Button = updateScreenBrightLevel1Button;
    this.checkWifiConnectButton = checkWifiConnectButton;
    this.ipHostInput = ipHostInput;
    this.flexboxLayout = flexboxLayout;
    this.queryScreenBrightLevelButton = queryScreenBrightLevelButton;
  }

  /**
   * Fulfils ViewBinding by returning the root stored at construction, the single view a caller
   * attaches to show the whole panel.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater cannot build layout params for the root, so the layout_
   * attributes on the layout's root element are dropped; use the three-argument form when a parent
   * is known.
   */
  @NonNull
  public static DebugTestPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_proto_test and binds it; the binding's root is the new view whether or not
   * it was added to parent.
   */
  @NonNull
  public static DebugTestPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // attachToRoot is always false, so the call returns the inflated view rather than parent, and
    // a non-null parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_proto_test, parent, false);
    // A null parent with attachToParent true throws NullPointerException from addView, so callers
    // passing true must supply one.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind can still throw if the layout lacks an expected id, and by then the view may already
    // have been added to parent.
    return bind(root);
  }

  /**
   * Takes the root of activity_proto_test (see inflate) or one inflated elsewhere. The lookup
   * order decides which id the exception reports when several views are missing.
   */
  @NonNull
  public static DebugTestPanelBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; when a lookup fails, the break leaves it set to that id so the
    // code after the block can name it.
    int id;
    // Labelled block: each break missingId jumps past the return to the shared throw, skipping
    // every later lookup.
    missingId: {
      id = R.id.bntPackage100;
      // findChildViewById searches each child of rootView and its subtree but not rootView itself,
      // and returns null when rootView is not a ViewGroup. The cast throws ClassCastException if a
      // view with this id exists but is not a Button.
      Button package100Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (package100Button == null) {
        break missingId;
      }

      id = R.id.bntPackage50;
      Button package50Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (package50Button == null) {
        break missingId;
      }

      id = R.id.bntRsa1;
      Button rsa1Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (rsa1Button == null) {
        break missingId;
      }

      id = R.id.bntWifiSendTest;
      Button wifiSendTestButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (wifiSendTestButton == null) {
        break missingId;
      }

      id = R.id.btnAppUpgrade;
      Button appUpgradeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (appUpgradeButton == null) {
        break missingId;
      }

      id = R.id.btnAuthentication;
      Button authenticationButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (authenticationButton == null) {
        break missingId;
      }

      id = R.id.btnAuthentication2;
      Button authentication2Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (authentication2Button == null) {
        break missingId;
      }

      id = R.id.btnCancelTest;
      Button cancelTestButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelTestButton == null) {
        break missingId;
      }

      // Worked example: with btnCrash and btnTest7 both missing, id is R.id.btnCrash at the break,
      // so the message names btnCrash and btnTest7 is never looked up.
      id = R.id.btnCrash;
      Button crashButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (crashButton == null) {
        break missingId;
      }

      id = R.id.btnCrashReport;
      Button crashReportButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (crashReportButton == null) {
        break missingId;
      }

      id = R.id.btnDeviceReq;
      Button deviceReqButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (deviceReqButton == null) {
        break missingId;
      }

      id = R.id.btnErrorf0f7;
      Button errorf0f7Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (errorf0f7Button == null) {
        break missingId;
      }

      id = R.id.btnErrorf1f8;
      Button errorf1f8Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (errorf1f8Button == null) {
        break missingId;
      }

      id = R.id.btnGetDeviceInfo;
      Button getDeviceInfoButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (getDeviceInfoButton == null) {
        break missingId;
      }

      id = R.id.btnGetDeviceInfo2;
      Button getDeviceInfo2Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (getDeviceInfo2Button == null) {
        break missingId;
      }

      id = R.id.btnInitBle;
      Button initBleButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (initBleButton == null) {
        break missingId;
      }

      id = R.id.btnInnerTest1;
      Button innerTest1Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (innerTest1Button == null) {
        break missingId;
      }

      id = R.id.btnInnerTest2;
      Button innerTest2Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (innerTest2Button == null) {
        break missingId;
      }

      id = R.id.btnInnerTest3;
      Button innerTest3Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (innerTest3Button == null) {
        break missingId;
      }

      id = R.id.btnInnerTest4;
      Button innerTest4Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (innerTest4Button == null) {
        break missingId;
      }

      id = R.id.btnInnerTest5;
      Button innerTest5Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (innerTest5Button == null) {
        break missingId;
      }

      id = R.id.btnPreSet;
      Button preSetButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (preSetButton == null) {
        break missingId;
      }

      id = R.id.btnQueryWifi;
      Button queryWifiButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (queryWifiButton == null) {
        break missingId;
      }

      id = R.id.btnRandom;
      Button randomButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (randomButton == null) {
        break missingId;
      }

      id = R.id.btnReadBleHeart;
      Button readBleHeartButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (readBleHeartButton == null) {
        break missingId;
      }

      id = R.id.btnSendBleHeart;
      Button sendBleHeartButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (sendBleHeartButton == null) {
        break missingId;
      }

      id = R.id.btnSendTest;
      Button sendTestButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (sendTestButton == null) {
        break missingId;
      }

      id = R.id.btnSyncSongInfo;
      Button syncSongInfoButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (syncSongInfoButton == null) {
        break missingId;
      }

      // btnTest and btnTest1 through btnTest9 are ten distinct ids, and each needs its own view in
      // the layout.
      id = R.id.btnTest;
      Button testButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (testButton == null) {
        break missingId;
      }

      id = R.id.btnTest1;
      Button test1Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (test1Button == null) {
        break missingId;
      }

      id = R.id.btnTest2;
      Button test2Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (test2Button == null) {
        break missingId;
      }

      id = R.id.btnTest3;
      Button test3Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (test3Button == null) {
        break missingId;
      }

      id = R.id.btnTest4;
      Button test4Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (test4Button == null) {
        break missingId;
      }

      id = R.id.btnTest5;
      Button test5Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (test5Button == null) {
        break missingId;
      }

      id = R.id.btnTest6;
      Button test6Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (test6Button == null) {
        break missingId;
      }

      id = R.id.btnTest7;
      Button test7Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (test7Button == null) {
        break missingId;
      }

      id = R.id.btnTest8;
      Button test8Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (test8Button == null) {
        break missingId;
      }

      id = R.id.btnTest9;
      Button test9Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (test9Button == null) {
        break missingId;
      }

      id = R.id.btnTotal100;
      Button total100Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (total100Button == null) {
        break missingId;
      }

      id = R.id.btnTotal50;
      Button total50Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (total50Button == null) {
        break missingId;
      }

      id = R.id.btnUpdateAppInfo;
      Button updateAppInfoButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (updateAppInfoButton == null) {
        break missingId;
      }

      id = R.id.btnUpdateScreenBrightLevel0;
      Button updateScreenBrightLevel0Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (updateScreenBrightLevel0Button == null) {
        break missingId;
      }

      id = R.id.btnUpdateScreenBrightLevel1;
      Button updateScreenBrightLevel1Button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (updateScreenBrightLevel1Button == null) {
        break missingId;
      }

      id = R.id.checkWifiConnect;
      Button checkWifiConnectButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (checkWifiConnectButton == null) {
        break missingId;
      }

      // The single EditText lookup; a view of another type carrying etIpHost fails the cast even
      // though the id exists.
      id = R.id.etIpHost;
      EditText ipHostInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (ipHostInput == null) {
        break missingId;
      }

      // Cast to the flexbox library's FlexboxLayout; a plain layout with this id throws
      // ClassCastException rather than reaching the missing-view path.
      id = R.id.flexboxLayout;
      FlexboxLayout flexboxLayout = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
      if (flexboxLayout == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 47 views, 45 of them Buttons, were found.
      id = R.id.queryScreenBrightLevel;
      Button queryScreenBrightLevelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (queryScreenBrightLevelButton == null) {
        break missingId;
      }

      // rootView is cast only here, after the lookups, so a root that is not a ConstraintLayout
      // fails with ClassCastException once every child has been found.
      return new DebugTestPanelBinding((ConstraintLayout) rootView, package100Button,
          package50Button, rsa1Button, wifiSendTestButton, appUpgradeButton, authenticationButton,
          authentication2Button, cancelTestButton, crashButton, crashReportButton, deviceReqButton,
          errorf0f7Button, errorf1f8Button, getDeviceInfoButton, getDeviceInfo2Button, initBleButton,
          innerTest1Button, innerTest2Button, innerTest3Button, innerTest4Button, innerTest5Button,
          preSetButton, queryWifiButton, randomButton, readBleHeartButton, sendBleHeartButton,
          sendTestButton, syncSongInfoButton, testButton, test1Button, test2Button, test3Button,
          test4Button, test5Button, test6Button, test7Button, test8Button, test9Button,
          total100Button, total50Button, updateAppInfoButton, updateScreenBrightLevel0Button,
          updateScreenBrightLevel1Button, checkWifiConnectButton, ipHostInput, flexboxLayout,
          queryScreenBrightLevelButton);
    }
    // Reached only through a break. getResourceName turns the int id into its full resource name,
    // which ends in id/ plus the entry name, for example id/bntRsa1 when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException with the resource name appended, and no binding is
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
