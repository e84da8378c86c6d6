/*
 * Gives typed access to the views of the liveshow_game layout: a game container, a loading panel,
 * a screen info view and a tips text. inflate creates the layout and hands it to bind, and bind
 * resolves the four child IDs in order, throwing on the first missing one. The root is stored
 * twice, in rootView and rootViewCopy, and both refer to the same LinearLayout object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.features.chord.widget.ScreenInfoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 游戏界面
 * R.layout.liveshow_game
 */
public final class LiveshowGameBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Refers to the same object as rootView, because bind passes one reference for both
     * parameters; any change made through either field affects that single root.
     */
    @NonNull
    public final LinearLayout rootViewCopy;

    @NonNull
    public final FrameLayout gameContainer;

    @NonNull
    public final LinearLayout llLoading;

    @NonNull
    public final ScreenInfoView screenInfoView;

    @NonNull
    public final TextView tvTips;

    /**
     * The first two parameters are meant to receive the same root; bind always passes the same
     * view for both.
     */
    public LiveshowGameBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootViewCopy,
                               @NonNull FrameLayout gameContainer, @NonNull LinearLayout llLoading,
                               @NonNull ScreenInfoView screenInfoView, @NonNull TextView tvTips) {
        this.rootView = rootView;
        this.rootViewCopy = rootViewCopy;
        this.gameContainer = gameContainer;
        this.llLoading = llLoading;
        this.screenInfoView = screenInfoView;
        this.tvTips = tvTips;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LiveshowGameBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.liveshow_game, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LiveshowGameBinding bind(@NonNull View rootView) {
        // The root is cast before any lookup, so here a root of the wrong type throws
        // ClassCastException even if a child is also missing, unlike the other bindings, which
        // cast the root last.
        LinearLayout rootViewCopy = (LinearLayout) rootView;
        int id = R.id.gameContainer;
        FrameLayout gameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (gameContainer != null) {
            // The layout ID is ll_loading while the field is llLoading, so searching the layout
            // for the field name will not find it.
            id = R.id.ll_loading;
            LinearLayout llLoading = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llLoading != null) {
                id = R.id.screenInfoView;
                ScreenInfoView screenInfoView = (ScreenInfoView) ViewBindings.findChildViewById(rootView, id);
                if (screenInfoView != null) {
                    // Same pattern: the ID is tv_tips and the field is tvTips.
                    id = R.id.tv_tips;
                    TextView tvTips = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvTips != null) {
                        // rootViewCopy is passed twice, once for each root field.
                        return new LiveshowGameBinding(rootViewCopy, rootViewCopy,
                                gameContainer, llLoading, screenInfoView, tvTips);
                    }
                }
            }
        }
        // id holds whichever of the four IDs failed last, so the message names that view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
