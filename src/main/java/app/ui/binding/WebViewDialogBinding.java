/*
 * Binds the activity_webview layout, a LinearLayout holding three required views: a close image, a
 * title and a WebView. inflate creates the tree, optionally attaches it, and passes the root to
 * bind. bind returns a binding only if every id is found, and otherwise throws a
 * NullPointerException with the first missing resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

public final class WebViewDialogBinding implements ViewBinding {
  public final ImageView btnClose;

  public final RocketTextView title;

  public final WebView webview;

  public final LinearLayout root;

  public WebViewDialogBinding(LinearLayout root, ImageView btnClose, RocketTextView title,
      WebView webview) {
    this.root = root;
    this.btnClose = btnClose;
    this.title = title;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static WebViewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so root layout_ attributes go unresolved until the view is placed in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // false keeps the return value the layout root; with attachToParent true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups stop at the first missing id, so with title and webview both absent only title is
    // named.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.title;
      RocketTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new WebViewDialogBinding((LinearLayout) rootView, btnClose, title, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
