/*
 * Binds an inflated view tree into typed fields: two image buttons, two text buttons, an EditText,
 * a Lottie animation view, three LinearLayout sections, a status bar view and three text views.
 * inflate inflates the layout, optionally attaches it, then hands the root to bind. bind resolves
 * the children by id in a fixed nested order. Any missing id makes bind throw a
 * NullPointerException naming that id, so a returned binding has every child field filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.utils.StatusBarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * inflate reads activity_aifs_submit; the root passed to bind must be a RelativeLayout or the final cast throws ClassCastException.
 */
public final class TranscribeBinding implements ViewBinding {
    public final RelativeLayout root;
    public final ImageView btnBack;
    public final ImageView btnClear;
    public final RocketTextView btnReselect;
    public final RocketTextView btnStartTranscription;
    public final EditText etWorkName;
    /**
     * bind only locates this animation view from the Lottie library; nothing here starts, loads or
     * configures the animation.
     */
    public final LottieAnimationView lottieBg;
    public final LinearLayout ltContainer;
    public final LinearLayout ltInfo;
    public final LinearLayout ltLoading;
    public final StatusBarView statusBarView;
    public final TextView tvFileName;
    public final TextView tvLoadingTips;
    public final TextView tvProgress;

    public TranscribeBinding(RelativeLayout root,
                             ImageView btnBack,
                             ImageView btnClear,
                             RocketTextView btnReselect,
                             RocketTextView btnStartTranscription,
                             EditText etWorkName,
                             LottieAnimationView lottieBg,
                             LinearLayout ltContainer,
                             LinearLayout ltInfo,
                             LinearLayout ltLoading,
                             StatusBarView statusBarView,
                             TextView tvFileName,
                             TextView tvLoadingTips,
                             TextView tvProgress) {
        this.root = root;
        this.btnBack = btnBack;
        this.btnClear = btnClear;
        this.btnReselect = btnReselect;
        this.btnStartTranscription = btnStartTranscription;
        this.etWorkName = etWorkName;
        this.lottieBg = lottieBg;
        this.ltContainer = ltContainer;
        this.ltInfo = ltInfo;
        this.ltLoading = ltLoading;
        this.statusBarView = statusBarView;
        this.tvFileName = tvFileName;
        this.tvLoadingTips = tvLoadingTips;
        this.tvProgress = tvProgress;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Passes a null parent, so the layout's root gets no parent-derived layout params and is never
     * attached.
     */
    public static TranscribeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent is never forwarded to the inflater. When it is true, parent.addView runs
     * afterwards, which requires parent to be non-null. Because addView happens before bind, a
     * view whose bind fails is already inside parent.
     */
    public static TranscribeBinding inflate(LayoutInflater inflater, ViewGroup parent,
                boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_aifs_submit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field declaration order, each nested in the previous success. id is set
     * before each lookup so that the shared failure path knows which one came back null.
     */
    public static TranscribeBinding bind(View view) {
        int id;
        id = R.id.btnBack;
        ImageView btnBack = (ImageView) ViewBindings.findChildViewById(view, id);
        if (btnBack != null) {
            id = R.id.btnClear;
            ImageView btnClear = (ImageView) ViewBindings.findChildViewById(view, id);
            if (btnClear != null) {
                id = R.id.btnReselect;
                RocketTextView btnReselect = (RocketTextView) ViewBindings.findChildViewById(view, id);
                if (btnReselect != null) {
                    id = R.id.btnStartTranscription;
                    RocketTextView btnStartTranscription = (RocketTextView) ViewBindings.findChildViewById(view, id);
                    if (btnStartTranscription != null) {
                        id = R.id.etWorkName;
                        // etWorkName is cast to EditText, a subclass of TextView. A plain TextView
                        // declared under this id would therefore fail the cast with
                        // ClassCastException.
                        EditText etWorkName = (EditText) ViewBindings.findChildViewById(view, id);
                        if (etWorkName != null) {
                            // Several ids from here on use snake_case (lottie_bg, lt_container,
                            // lt_info, lt_loading, tv_loadingtips, tv_progress), while the fields
                            // use camelCase. A rename in the layout must be mirrored in these R.id
                            // references.
                            id = R.id.lottie_bg;
                            LottieAnimationView lottieBg = (LottieAnimationView) ViewBindings.findChildViewById(view, id);
                            if (lottieBg != null) {
                                id = R.id.lt_container;
                                LinearLayout ltContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (ltContainer != null) {
                                    id = R.id.lt_info;
                                    LinearLayout ltInfo = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (ltInfo != null) {
                                        id = R.id.lt_loading;
                                        LinearLayout ltLoading = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                        if (ltLoading != null) {
                                            id = R.id.statusBarView;
                                            StatusBarView statusBarView = (StatusBarView) ViewBindings.findChildViewById(view, id);
                                            if (statusBarView != null) {
                                                id = R.id.tvFileName;
                                                TextView tvFileName = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (tvFileName != null) {
                                                    id = R.id.tv_loadingtips;
                                                    TextView tvLoadingTips = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (tvLoadingTips != null) {
                                                        id = R.id.tv_progress;
                                                        TextView tvProgress = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (tvProgress != null) {
                                                            // This line is reached only after all thirteen
                                                            // lookups succeed, so a root of the wrong type is
                                                            // noticed only once every child has been found.
                                                            return new TranscribeBinding((RelativeLayout) view,
                                                                    btnBack, btnClear, btnReselect, btnStartTranscription,
                                                                    etWorkName, lottieBg, ltContainer, ltInfo, ltLoading,
                                                                    statusBarView, tvFileName, tvLoadingTips, tvProgress);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the first four views are found but etWorkName is missing, id is
        // R.id.etWorkName here. lottie_bg and the later ids are never searched, and the message
        // names etWorkName.
        String missingId = view.getResources().getResourceName(id);
        // Callers see either a complete binding or this exception; bind never returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
