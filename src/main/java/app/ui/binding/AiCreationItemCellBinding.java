/*
 * Holds typed references to the views of the ai_creation_item_cell layout, a list item with a
 * cover, status icons, a progress view and title texts. A caller can call inflate, which builds
 * the layout and hands the new root to bind, or can call bind on a view it already has. bind looks
 * up the twenty-two child IDs in a fixed order and stops at the first one that is absent, so an
 * instance is built only when every one of them was found. After that the object only keeps the
 * references, and getRoot hands back the ConstraintLayout at the top of the layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.widgets.RoundedImageView;
import com.evnofen.aimusic.main.creation.widget.AiCreationLinearProgressView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * AI创作列表项
 * R.layout.ai_creation_item_cell
 */
public final class AiCreationItemCellBinding implements ViewBinding {
    /**
     * The view bind received, cast to ConstraintLayout rather than found by ID; the layout's top
     * element must be that class, or the cast in bind throws ClassCastException.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgBg;

    /**
     * Typed as the app's RoundedImageView, not ImageView, so the element carrying this ID must be
     * that class or a subclass, or the cast in bind throws ClassCastException.
     */
    @NonNull
    public final RoundedImageView imgCpver;

    @NonNull
    public final ImageView imgDel;

    @NonNull
    public final ImageView imgFail;

    @NonNull
    public final ImageView imgLoading;

    @NonNull
    public final ImageView imgMore;

    @NonNull
    public final ImageView imgRetry;

    @NonNull
    public final ImageView imgSync;

    @NonNull
    public final ImageView imgSyncing;

    @NonNull
    public final ImageView imgUnread;

    /**
     * Held as a plain View, so bind applies no cast and any view class may carry this ID.
     */
    @NonNull
    public final View itemClickLayout;

    @NonNull
    public final ConstraintLayout layoutBody;

    @NonNull
    public final ConstraintLayout layoutBodyCenter;

    @NonNull
    public final ConstraintLayout layoutBodyLeft;

    /**
     * The only body container typed as LinearLayout; if its element type changes in the layout,
     * this field, the constructor parameter and the cast in bind must change together.
     */
    @NonNull
    public final LinearLayout layoutBodyRight;

    /**
     * A custom view type, so the element with this ID must be AiCreationLinearProgressView or a
     * subclass for the cast in bind to pass.
     */
    @NonNull
    public final AiCreationLinearProgressView progressView;

    /**
     * Plain View like itemClickLayout and spaceViewHead, so no cast is needed when it is found.
     */
    @NonNull
    public final View spaceFoot;

    @NonNull
    public final View spaceViewHead;

    @NonNull
    public final TextView tvAiTips;

    @NonNull
    public final TextView tvDebug;

    @NonNull
    public final TextView tvSubTitle;

    @NonNull
    public final TextView tvTitle;

    public AiCreationItemCellBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgBg,
                                      @NonNull RoundedImageView imgCpver, @NonNull ImageView imgDel,
                                      @NonNull ImageView imgFail, @NonNull ImageView imgLoading,
                                      @NonNull ImageView imgMore, @NonNull ImageView imgRetry,
                                      @NonNull ImageView imgSync, @NonNull ImageView imgSyncing,
                                      @NonNull ImageView imgUnread, @NonNull View itemClickLayout,
                                      @NonNull ConstraintLayout layoutBody,
                                      @NonNull ConstraintLayout layoutBodyCenter,
                                      @NonNull ConstraintLayout layoutBodyLeft,
                                      @NonNull LinearLayout layoutBodyRight,
                                      @NonNull AiCreationLinearProgressView progressView,
                                      @NonNull View spaceFoot, @NonNull View spaceViewHead,
                                      @NonNull TextView tvAiTips, @NonNull TextView tvDebug,
                                      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.imgBg = imgBg;
        this.imgCpver = imgCpver;
        this.imgDel = imgDel;
        this.imgFail = imgFail;
        this.imgLoading = imgLoading;
        this.imgMore = imgMore;
        this.imgRetry = imgRetry;
        this.imgSync = imgSync;
        this.imgSyncing = imgSyncing;
        this.imgUnread = imgUnread;
        this.itemClickLayout = itemClickLayout;
        this.layoutBody = layoutBody;
        this.layoutBodyCenter = layoutBodyCenter;
        this.layoutBodyLeft = layoutBodyLeft;
        this.layoutBodyRight = layoutBodyRight;
        this.progressView = progressView;
        this.spaceFoot = spaceFoot;
        this.spaceViewHead = spaceViewHead;
        this.tvAiTips = tvAiTips;
        this.tvDebug = tvDebug;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
    }

    /**
     * Meets the ViewBinding contract but narrows the return type to ConstraintLayout, so callers
     * can use layout-specific methods without casting.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout and then binds it. When attachToParent is true the parent must be
     * non-null, because the view is added to it with addView after inflation.
     */
    @NonNull
    public static AiCreationItemCellBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent goes to the inflater with attachToRoot false, so it supplies LayoutParams
        // built from the root's layout width and height attributes without adding the view; with a
        // null parent those attributes are not applied.
        View root = inflater.inflate(R.layout.ai_creation_item_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs whether or not the view was attached, so a layout lacking any required ID
        // fails here with NullPointerException, even after the view has been added to the parent.
        return bind(root);
    }

    /**
     * Each lookup is nested inside the previous lookup's null check, in field order. id is
     * reassigned before each lookup, so when one returns null, control falls out of every open
     * block to the throw while id still holds the ID that failed.
     */
    @NonNull
    public static AiCreationItemCellBinding bind(@NonNull View rootView) {
        // Example: if imgBg, imgCpver and imgDel are found but imgFail is not, id was last set to
        // R.id.imgFail, the remaining eighteen lookups never run, and the exception message names
        // the imgFail resource.
        int id = R.id.imgBg;
        ImageView imgBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imgBg != null) {
            id = R.id.imgCpver;
            // Casting a null result is legal in Java, so a missing view passes this cast and is
            // caught by the check below; a found view of the wrong class throws ClassCastException
            // here instead.
            RoundedImageView imgCpver = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgCpver != null) {
                id = R.id.imgDel;
                ImageView imgDel = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (imgDel != null) {
                    id = R.id.imgFail;
                    ImageView imgFail = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (imgFail != null) {
                        id = R.id.imgLoading;
                        ImageView imgLoading = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (imgLoading != null) {
                            id = R.id.imgMore;
                            ImageView imgMore = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (imgMore != null) {
                                id = R.id.imgRetry;
                                ImageView imgRetry = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (imgRetry != null) {
                                    id = R.id.imgSync;
                                    ImageView imgSync = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (imgSync != null) {
                                        id = R.id.imgSyncing;
                                        ImageView imgSyncing = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (imgSyncing != null) {
                                            id = R.id.imgUnread;
                                            ImageView imgUnread = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (imgUnread != null) {
                                                id = R.id.itemClickLayout;
                                                // Plain View result, so no cast is needed before the
                                                // null check.
                                                View itemClickLayout = ViewBindings.findChildViewById(rootView, id);
                                                if (itemClickLayout != null) {
                                                    id = R.id.layoutBody;
                                                    ConstraintLayout layoutBody = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (layoutBody != null) {
                                                        id = R.id.layoutBodyCenter;
                                                        ConstraintLayout layoutBodyCenter = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (layoutBodyCenter != null) {
                                                            id = R.id.layoutBodyLeft;
                                                            ConstraintLayout layoutBodyLeft = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (layoutBodyLeft != null) {
                                                                id = R.id.layoutBodyRight;
                                                                LinearLayout layoutBodyRight = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                if (layoutBodyRight != null) {
                                                                    id = R.id.progressView;
                                                                    // Cast to the custom progress class; this is where a
                                                                    // layout element of another type with this ID would
                                                                    // fail.
                                                                    AiCreationLinearProgressView progressView = (AiCreationLinearProgressView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (progressView != null) {
                                                                        id = R.id.spaceFoot;
                                                                        View spaceFoot = ViewBindings.findChildViewById(rootView, id);
                                                                        if (spaceFoot != null) {
                                                                            id = R.id.spaceViewHead;
                                                                            View spaceViewHead = ViewBindings.findChildViewById(rootView, id);
                                                                            if (spaceViewHead != null) {
                                                                                id = R.id.tvAiTips;
                                                                                TextView tvAiTips = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (tvAiTips != null) {
                                                                                    id = R.id.tvDebug;
                                                                                    TextView tvDebug = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (tvDebug != null) {
                                                                                        id = R.id.tvSubTitle;
                                                                                        TextView tvSubTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (tvSubTitle != null) {
                                                                                            id = R.id.tvTitle;
                                                                                            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (tvTitle != null) {
                                                                                                // Reached only after all twenty-two lookups return
                                                                                                // non-null. The root is cast here, after the
                                                                                                // children, so a missing child is reported before a
                                                                                                // wrong root type would be.
                                                                                                return new AiCreationItemCellBinding((ConstraintLayout) rootView, imgBg, imgCpver,
                                                                                                        imgDel, imgFail, imgLoading,
                                                                                                        imgMore, imgRetry, imgSync,
                                                                                                        imgSyncing, imgUnread, itemClickLayout,
                                                                                                        layoutBody, layoutBodyCenter, layoutBodyLeft,
                                                                                                        layoutBodyRight, progressView, spaceFoot,
                                                                                                        spaceViewHead, tvAiTips, tvDebug,
                                                                                                        tvSubTitle, tvTitle);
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
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any lookup returned null. getResourceName turns the numeric id into its
        // full package, type and entry name, so the message shows which ID was missing instead of
        // a bare number.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
