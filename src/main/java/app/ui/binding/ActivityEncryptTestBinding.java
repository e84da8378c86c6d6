/*
 * Resolves the encryption test panel's thirteen child views into typed fields on a LinearLayout
 * root: twelve btn-prefixed views (nine Buttons, three TextViews) and a status TextView. inflate
 * builds activity_encrypt_test, attaches it to a parent only when asked, and calls bind. bind
 * checks each id in field order and throws a NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnofen.aimusic.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the protocol encryption test panel. inflate reads activity_encrypt_test.
 */
public final class ActivityEncryptTestBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btn0;

  @NonNull
  public final Button btn01;

  /**
   * btn1, btn2 and btn3 are declared TextView, so the view under each id may be a Button or any
   * other TextView subclass, and callers get only TextView methods.
   */
  @NonNull
  public final TextView btn1;

  @NonNull
  public final Button btn11;

  @NonNull
  public final TextView btn2;

  @NonNull
  public final Button btn21;

  @NonNull
  public final TextView btn3;

  @NonNull
  public final Button btn31;

  @NonNull
  public final Button btnA1;

  @NonNull
  public final Button btnA2;

  @NonNull
  public final Button btnA3;

  @NonNull
  public final Button btnA4;

  @NonNull
  public final TextView wifiConnectStatusText;

  /**
   * Public, so a binding can also be built directly without the lookups in bind; every argument is
   * stored as given.
   */
  public ActivityEncryptTestBinding(@NonNull LinearLayout rootView, @NonNull Button btn0, @NonNull Button btn01, @NonNull TextView btn1, @NonNull Button btn11, @NonNull TextView btn2, @NonNull Button btn21, @NonNull TextView btn3, @NonNull Button btn31, @NonNull Button btnA1, @NonNull Button btnA2, @NonNull Button btnA3, @NonNull Button btnA4, @NonNull TextView wifiConnectStatusText) {
    this.rootView = rootView;
    this.btn0 = btn0;
    this.btn01 = btn01;
    this.btn1 = btn1;
    this.btn11 = btn11;
    this.btn2 = btn2;
    this.btn21 = btn21;
    this.btn3 = btn3;
    this.btn31 = btn31;
    this.btnA1 = btnA1;
    this.btnA2 = btnA2;
    this.btnA3 = btnA3;
    this.btnA4 = btnA4;
    this.wifiConnectStatusText = wifiConnectStatusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEncryptTestBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: delegates with null and false, so nothing is attached and no parent supplies
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEncryptTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_encrypt_test, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent. The root joins parent before bind runs and
      // stays there if bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEncryptTestBinding bind(@NonNull View rootView) {
    // id tracks the most recent lookup so that, after a break, it names the view that was absent.
    int id;
    // A break skips the return and falls to the throw. Example: if btnA3 is absent, ten lookups
    // succeed, id is R.id.btnA3 at the break, and btnA4 and wifiConnectStatusText are never looked
    // up.
    missingId: {
      id = R.id.btn0;
      Button btn0 = ViewBindings.findChildViewById(rootView, id);
      if (btn0 == null) {
        break missingId;
      }

      id = R.id.btn01;
      Button btn01 = ViewBindings.findChildViewById(rootView, id);
      if (btn01 == null) {
        break missingId;
      }

      id = R.id.btn1;
      // A non-TextView under R.id.btn1 throws ClassCastException here rather than reaching the
      // null check.
      TextView btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn11;
      Button btn11 = ViewBindings.findChildViewById(rootView, id);
      if (btn11 == null) {
        break missingId;
      }

      id = R.id.btn2;
      TextView btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn21;
      Button btn21 = ViewBindings.findChildViewById(rootView, id);
      if (btn21 == null) {
        break missingId;
      }

      id = R.id.btn3;
      TextView btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn31;
      Button btn31 = ViewBindings.findChildViewById(rootView, id);
      if (btn31 == null) {
        break missingId;
      }

      id = R.id.btnA1;
      Button btnA1 = ViewBindings.findChildViewById(rootView, id);
      if (btnA1 == null) {
        break missingId;
      }

      id = R.id.btnA2;
      Button btnA2 = ViewBindings.findChildViewById(rootView, id);
      if (btnA2 == null) {
        break missingId;
      }

      id = R.id.btnA3;
      Button btnA3 = ViewBindings.findChildViewById(rootView, id);
      if (btnA3 == null) {
        break missingId;
      }

      id = R.id.btnA4;
      Button btnA4 = ViewBindings.findChildViewById(rootView, id);
      if (btnA4 == null) {
        break missingId;
      }

      id = R.id.wifiConnectStatusText;
      TextView wifiConnectStatusText = ViewBindings.findChildViewById(rootView, id);
      if (wifiConnectStatusText == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found a view; the cast throws ClassCastException
      // for a root that is not a LinearLayout.
      return new ActivityEncryptTestBinding((LinearLayout) rootView, btn0, btn01, btn1, btn11, btn2, btn21, btn3, btn31, btnA1, btnA2, btnA3, btnA4, wifiConnectStatusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
