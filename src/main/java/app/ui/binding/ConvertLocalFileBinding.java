/*
 * Gives typed references to the views of the convert_local_file layout, so callers do not look
 * them up by id themselves. inflate builds the view tree from that layout and passes its root to
 * bind. bind looks up each required child in turn and throws a NullPointerException naming the
 * first one that is absent; if all are found, it passes them to the constructor. The root must be
 * a ConstraintLayout, and it also fills the container field. Every field is final and set once, so
 * a binding stays tied to the tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConvertLocalFileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final RocketTextView btnReselect;

  @NonNull
  public final ConstraintLayout btnSelectedFile;

  @NonNull
  public final RocketTextView btnStartSubmit;

  /**
   * container is never looked up by id: bind fills it with the root cast to ConstraintLayout, so
   * container and rootView refer to the same view.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final EditText etWorkName;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llFileSelect;

  /**
   * ltInfo is found through the id lt_info, whose spelling differs from the field name, so
   * renaming either one means changing the lookup in bind as well.
   */
  @NonNull
  public final LinearLayout ltInfo;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFileTips;

  @NonNull
  public final TextView tvUploadFile;

  @NonNull
  public final TextView tvWaterMark;

  /**
   * The constructor stores each argument as given and checks none of them; the NonNull annotations
   * only inform tools, so the null checks happen in bind alone.
   */
  public ConvertLocalFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClear, @NonNull RocketTextView btnReselect,
      @NonNull ConstraintLayout btnSelectedFile, @NonNull RocketTextView btnStartSubmit,
      @NonNull ConstraintLayout container, @NonNull EditText etWorkName,
      @NonNull LinearLayout llBottom, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llFileSelect, @NonNull LinearLayout ltInfo,
      @NonNull TextView tvFileName, @NonNull TextView tvFileTips, @NonNull TextView tvUploadFile,
      @NonNull TextView tvWaterMark) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnReselect = btnReselect;
    this.btnSelectedFile = btnSelectedFile;
    this.btnStartSubmit = btnStartSubmit;
    this.container = container;
    this.etWorkName = etWorkName;
    this.llBottom = llBottom;
    this.llContent = llContent;
    this.llFileSelect = llFileSelect;
    this.ltInfo = ltInfo;
    this.tvFileName = tvFileName;
    this.tvFileTips = tvFileTips;
    this.tvUploadFile = tvUploadFile;
    this.tvWaterMark = tvWaterMark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that bind received, which is also the view that inflate added to parent
    // when attachToParent was true.
    return rootView;
  }

  @NonNull
  public static ConvertLocalFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while leaving the tree detached; when attachToParent is true, parent must be non-null
    // because addView is called on it next.
    View root = inflater.inflate(R.layout.convert_local_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConvertLocalFileBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Any failed lookup breaks out of this labeled block and skips the return, with id still
    // holding that lookup's id. For example, if both btnClear and tvFileName are absent, the break
    // comes at btnClear, so only btnClear is reported.
    missingId: {
      id = R.id.btnClear;
      ImageView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnReselect;
      RocketTextView btnReselect = ViewBindings.findChildViewById(rootView, id);
      if (btnReselect == null) {
        break missingId;
      }

      id = R.id.btnSelectedFile;
      ConstraintLayout btnSelectedFile = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectedFile == null) {
        break missingId;
      }

      id = R.id.btnStartSubmit;
      RocketTextView btnStartSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnStartSubmit == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here rather than the missing-view error;
      // this only happens once the four lookups above have all succeeded.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.etWorkName;
      EditText etWorkName = ViewBindings.findChildViewById(rootView, id);
      if (etWorkName == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.llFileSelect;
      LinearLayout llFileSelect = ViewBindings.findChildViewById(rootView, id);
      if (llFileSelect == null) {
        break missingId;
      }

      id = R.id.lt_info;
      LinearLayout ltInfo = ViewBindings.findChildViewById(rootView, id);
      if (ltInfo == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvFileTips;
      TextView tvFileTips = ViewBindings.findChildViewById(rootView, id);
      if (tvFileTips == null) {
        break missingId;
      }

      id = R.id.tvUploadFile;
      TextView tvUploadFile = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadFile == null) {
        break missingId;
      }

      id = R.id.tvWaterMark;
      TextView tvWaterMark = ViewBindings.findChildViewById(rootView, id);
      if (tvWaterMark == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, so rootView and container arrive as the
      // same object.
      return new ConvertLocalFileBinding((ConstraintLayout) rootView, btnClear, btnReselect,
          btnSelectedFile, btnStartSubmit, container, etWorkName, llBottom, llContent, llFileSelect,
          ltInfo, tvFileName, tvFileTips, tvUploadFile, tvWaterMark);
    }
    // getResourceName turns the int id into the full resource name, ending for example in
    // id/etWorkName. The local String may share the label's name because Java keeps labels in a
    // separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
