/*
 * Holds typed references to every child of the activity_ai_chord_midi_layout player screen so
 * callers reach views through fields instead of repeated lookups. Either inflate overload builds
 * the tree and passes its root to bind. bind looks up 34 child ids beneath that root in a fixed
 * order and passes the results to the constructor. The first lookup that returns null aborts the
 * binding with an exception naming that id. A found view of the wrong type aborts it with a
 * ClassCastException from the cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.base.widgets.JellyImageView;
import com.evnofen.aimusic.base.widgets.JellyLinearLayout;
import com.evnofen.aimusic.base.widgets.SystemMarqueeTextView;
import com.evnofen.aimusic.lyricsign.AiMusicLyricsView;
import com.evnofen.aimusic.utils.StatusBarView;
import com.evnofen.aimusic.widget.LoadingImageView;
import com.evnofen.aimusic.widget.PlaybackProgressBar;
import com.evnofen.common.widget.RegionScaledLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holder for the player screen, activity_ai_chord_midi_layout. The root passed to bind must be a
 * LinearLayout. All 34 fields are final and non-null
 * once bind returns, and every view is required.
 */
public final class PlayerScreenBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView btnClose;

    /**
     * Bound from R.id.game_container. Several layout ids are snake_case (game_container,
     * ll_container, ll_empty_lyrics, ll_normalGameView, pb_sync, qq_lyrics_view,
     * qq_lyrics_view_liveshow, rt_liveshow, rt_play_state, tv_connect_tips) while the fields are
     * camelCase, so search the layout by the id, not the field name.
     */
    @NonNull
    public final FrameLayout gameContainer;

    /**
     * Typed as JellyImageView, not a plain ImageView. bind casts the found view to this subtype,
     * so the layout element with this id must be one too.
     */
    @NonNull
    public final JellyImageView ivPlayState;

    @NonNull
    public final LoadingImageView ivPlayStateLoading;

    @NonNull
    public final LinearLayout llConnectStatus;

    @NonNull
    public final LinearLayout llConnectStatusLoading;

    @NonNull
    public final LinearLayout llContainer;

    @NonNull
    public final LinearLayout llEmptyLyrics;

    @NonNull
    public final LinearLayout llNormalGameView;

    @NonNull
    public final LinearLayout llProjectionscreenOff;

    @NonNull
    public final LinearLayout llProjectionscreenOn;

    /**
     * llRecord and llReplay are JellyLinearLayout. A plain LinearLayout carrying either id would
     * fail the cast in bind.
     */
    @NonNull
    public final JellyLinearLayout llRecord;

    @NonNull
    public final JellyLinearLayout llReplay;

    @NonNull
    public final LinearLayout llResSyncFail;

    @NonNull
    public final LinearLayout llResSyncLoading;

    @NonNull
    public final ImageView moreInfo;

    @NonNull
    public final ImageView moreIv;

    @NonNull
    public final PlaybackProgressBar pb;

    @NonNull
    public final PlaybackProgressBar pbSync;

    /**
     * This field and qqLyricsViewLiveshow share the type AiMusicLyricsView but come from two
     * distinct ids, qq_lyrics_view and qq_lyrics_view_liveshow.
     */
    @NonNull
    public final AiMusicLyricsView qqLyricsView;

    @NonNull
    public final AiMusicLyricsView qqLyricsViewLiveshow;

    /**
     * regionLayout and regionLayoutCenter share the type RegionScaledLayout from
     * com.evnofen.common.widget and are bound from ids of the same names.
     */
    @NonNull
    public final RegionScaledLayout regionLayout;

    @NonNull
    public final RegionScaledLayout regionLayoutCenter;

    @NonNull
    public final RelativeLayout rtLiveshow;

    @NonNull
    public final RelativeLayout rtPlayState;

    @NonNull
    public final SystemMarqueeTextView songNameTv;

    @NonNull
    public final StatusBarView statusBarView;

    /**
     * tvConnectTips, tvDebug, tvTipsPrefix and tvLyricsEmptyTitle are all plain TextView. The
     * compiler cannot catch them being passed to the constructor in the wrong slots.
     */
    @NonNull
    public final TextView tvConnectTips;

    @NonNull
    public final TextView tvDebug;

    @NonNull
    public final TextView tvTipsPrefix;

    @NonNull
    public final TextView tvLyricsEmptyTitle;

    /**
     * tvProjectionscreenOff, tvProjectionscreenOn and tvResSyncFail are RocketTextView. Each pairs
     * by name with a LinearLayout field of the same suffix, but bind looks each one up separately
     * by its own id.
     */
    @NonNull
    public final RocketTextView tvProjectionscreenOff;

    @NonNull
    public final RocketTextView tvProjectionscreenOn;

    @NonNull
    public final RocketTextView tvResSyncFail;

    /**
     * Parameters do not follow the field declaration order. tvTipsPrefix comes last here, after
     * tvResSyncFail, while its field is declared after tvDebug. Positional callers such as bind
     * must follow this parameter list.
     */
    public PlayerScreenBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
                                @NonNull FrameLayout gameContainer, @NonNull JellyImageView ivPlayState,
                                @NonNull LoadingImageView ivPlayStateLoading,
                                @NonNull LinearLayout llConnectStatus,
                                @NonNull LinearLayout llConnectStatusLoading,
                                @NonNull LinearLayout llContainer,
                                @NonNull LinearLayout llEmptyLyrics,
                                @NonNull LinearLayout llNormalGameView,
                                @NonNull LinearLayout llProjectionscreenOff,
                                @NonNull LinearLayout llProjectionscreenOn,
                                @NonNull JellyLinearLayout llRecord,
                                @NonNull JellyLinearLayout llReplay,
                                @NonNull LinearLayout llResSyncFail,
                                @NonNull LinearLayout llResSyncLoading,
                                @NonNull ImageView moreInfo, @NonNull ImageView moreIv,
                                @NonNull PlaybackProgressBar pb,
                                @NonNull PlaybackProgressBar pbSync,
                                @NonNull AiMusicLyricsView qqLyricsView,
                                @NonNull AiMusicLyricsView qqLyricsViewLiveshow,
                                @NonNull RegionScaledLayout regionLayout,
                                @NonNull RegionScaledLayout regionLayoutCenter,
                                @NonNull RelativeLayout rtLiveshow,
                                @NonNull RelativeLayout rtPlayState,
                                @NonNull SystemMarqueeTextView songNameTv,
                                @NonNull StatusBarView statusBarView,
                                @NonNull TextView tvConnectTips, @NonNull TextView tvDebug,
                                @NonNull TextView tvLyricsEmptyTitle,
                                @NonNull RocketTextView tvProjectionscreenOff,
                                @NonNull RocketTextView tvProjectionscreenOn,
                                @NonNull RocketTextView tvResSyncFail,
                                @NonNull TextView tvTipsPrefix) {
        // No null checks are made here; the non-null guarantee comes from bind. A direct caller
        // must pass real views, or the @NonNull fields can end up null.
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.gameContainer = gameContainer;
        this.ivPlayState = ivPlayState;
        this.ivPlayStateLoading = ivPlayStateLoading;
        this.llConnectStatus = llConnectStatus;
        this.llConnectStatusLoading = llConnectStatusLoading;
        this.llContainer = llContainer;
        this.llEmptyLyrics = llEmptyLyrics;
        this.llNormalGameView = llNormalGameView;
        this.llProjectionscreenOff = llProjectionscreenOff;
        this.llProjectionscreenOn = llProjectionscreenOn;
        this.llRecord = llRecord;
        this.llReplay = llReplay;
        this.llResSyncFail = llResSyncFail;
        this.llResSyncLoading = llResSyncLoading;
        this.moreInfo = moreInfo;
        this.moreIv = moreIv;
        this.pb = pb;
        this.pbSync = pbSync;
        this.qqLyricsView = qqLyricsView;
        this.qqLyricsViewLiveshow = qqLyricsViewLiveshow;
        this.regionLayout = regionLayout;
        this.regionLayoutCenter = regionLayoutCenter;
        this.rtLiveshow = rtLiveshow;
        this.rtPlayState = rtPlayState;
        this.songNameTv = songNameTv;
        this.statusBarView = statusBarView;
        this.tvConnectTips = tvConnectTips;
        this.tvDebug = tvDebug;
        this.tvLyricsEmptyTitle = tvLyricsEmptyTitle;
        this.tvProjectionscreenOff = tvProjectionscreenOff;
        this.tvProjectionscreenOn = tvProjectionscreenOn;
        this.tvResSyncFail = tvResSyncFail;
        this.tvTipsPrefix = tvTipsPrefix;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout that bind received, the top of the inflated tree. When
        // inflate ran without attaching, the caller adds this view to a container.
        return rootView;
    }

    @NonNull
    public static PlayerScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent gives LayoutInflater no parent to build layout params from, so the root
        // element's layout_ attributes are not applied until the caller adds it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                boolean attachToParent) {
        // false keeps parent only as the source of layout params. When attachToParent is true,
        // addView below attaches the root, and a null parent then throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_ai_chord_midi_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerScreenBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block works as a forward jump. Any failed lookup breaks to the exception
        // after the block, and only a run where all 34 lookups succeed reaches the return inside.
        missingId:
        {
            // findChildViewById searches beneath rootView, so a view with this id elsewhere in the
            // window is not found here. The lookups run in a fixed order: if btnClose and tvDebug
            // were both absent, only btnClose would be reported.
            id = R.id.btnClose;
            ImageView btnClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            // The id is game_container but the local and field are gameContainer. Renaming the id
            // in the layout means changing this reference and the field name separately.
            id = R.id.game_container;
            FrameLayout gameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (gameContainer == null) {
                break missingId;
            }

            id = R.id.ivPlayState;
            JellyImageView ivPlayState = (JellyImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivPlayState == null) {
                break missingId;
            }

            // The found view is cast to LoadingImageView, so the element must be that type. A
            // plain ImageView with this id throws ClassCastException, not the missing-view
            // exception.
            id = R.id.ivPlayStateLoading;
            LoadingImageView ivPlayStateLoading = (LoadingImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivPlayStateLoading == null) {
                break missingId;
            }

            id = R.id.llConnectStatus;
            LinearLayout llConnectStatus = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llConnectStatus == null) {
                break missingId;
            }

            id = R.id.llConnectStatusLoading;
            LinearLayout llConnectStatusLoading = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llConnectStatusLoading == null) {
                break missingId;
            }

            id = R.id.ll_container;
            LinearLayout llContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llContainer == null) {
                break missingId;
            }

            id = R.id.ll_empty_lyrics;
            LinearLayout llEmptyLyrics = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llEmptyLyrics == null) {
                break missingId;
            }

            id = R.id.ll_normalGameView;
            LinearLayout llNormalGameView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llNormalGameView == null) {
                break missingId;
            }

            id = R.id.llProjectionscreenOff;
            LinearLayout llProjectionscreenOff = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llProjectionscreenOff == null) {
                break missingId;
            }

            id = R.id.llProjectionscreenOn;
            LinearLayout llProjectionscreenOn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llProjectionscreenOn == null) {
                break missingId;
            }

            // llRecord and llReplay are cast to JellyLinearLayout; the matching layout elements
            // must be that subtype.
            id = R.id.llRecord;
            JellyLinearLayout llRecord = (JellyLinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llRecord == null) {
                break missingId;
            }

            id = R.id.llReplay;
            JellyLinearLayout llReplay = (JellyLinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llReplay == null) {
                break missingId;
            }

            id = R.id.llResSyncFail;
            LinearLayout llResSyncFail = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llResSyncFail == null) {
                break missingId;
            }

            id = R.id.llResSyncLoading;
            LinearLayout llResSyncLoading = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llResSyncLoading == null) {
                break missingId;
            }

            id = R.id.moreInfo;
            ImageView moreInfo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (moreInfo == null) {
                break missingId;
            }

            id = R.id.moreIv;
            ImageView moreIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (moreIv == null) {
                break missingId;
            }

            id = R.id.pb;
            PlaybackProgressBar pb = (PlaybackProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (pb == null) {
                break missingId;
            }

            // pb_sync is bound to pbSync and shares the PlaybackProgressBar type with the
            // preceding lookup, so the two ids must stay distinct in the layout.
            id = R.id.pb_sync;
            PlaybackProgressBar pbSync = (PlaybackProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (pbSync == null) {
                break missingId;
            }

            id = R.id.qq_lyrics_view;
            AiMusicLyricsView qqLyricsView = (AiMusicLyricsView) ViewBindings.findChildViewById(rootView, id);
            if (qqLyricsView == null) {
                break missingId;
            }

            // This is the second AiMusicLyricsView lookup. If the layout reused one id for both,
            // findChildViewById would return the first match for each lookup.
            id = R.id.qq_lyrics_view_liveshow;
            AiMusicLyricsView qqLyricsViewLiveshow = (AiMusicLyricsView) ViewBindings.findChildViewById(rootView, id);
            if (qqLyricsViewLiveshow == null) {
                break missingId;
            }

            id = R.id.regionLayout;
            RegionScaledLayout regionLayout = (RegionScaledLayout) ViewBindings.findChildViewById(rootView, id);
            if (regionLayout == null) {
                break missingId;
            }

            id = R.id.regionLayoutCenter;
            RegionScaledLayout regionLayoutCenter = (RegionScaledLayout) ViewBindings.findChildViewById(rootView, id);
            if (regionLayoutCenter == null) {
                break missingId;
            }

            // rt_liveshow and rt_play_state become RelativeLayout fields rtLiveshow and
            // rtPlayState.
            id = R.id.rt_liveshow;
            RelativeLayout rtLiveshow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rtLiveshow == null) {
                break missingId;
            }

            id = R.id.rt_play_state;
            RelativeLayout rtPlayState = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rtPlayState == null) {
                break missingId;
            }

            id = R.id.songNameTv;
            SystemMarqueeTextView songNameTv = (SystemMarqueeTextView) ViewBindings.findChildViewById(rootView, id);
            if (songNameTv == null) {
                break missingId;
            }

            // StatusBarView comes from com.evnofen.aimusic.utils rather than a widgets package, so
            // its import must be kept when editing imports.
            id = R.id.statusBarView;
            StatusBarView statusBarView = (StatusBarView) ViewBindings.findChildViewById(rootView, id);
            if (statusBarView == null) {
                break missingId;
            }

            id = R.id.tv_connect_tips;
            TextView tvConnectTips = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvConnectTips == null) {
                break missingId;
            }

            id = R.id.tvDebug;
            TextView tvDebug = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDebug == null) {
                break missingId;
            }

            id = R.id.tvLyricsEmptyTitle;
            TextView tvLyricsEmptyTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvLyricsEmptyTitle == null) {
                break missingId;
            }

            // tvProjectionscreenOff, tvProjectionscreenOn and tvResSyncFail are cast to
            // RocketTextView.
            id = R.id.tvProjectionscreenOff;
            RocketTextView tvProjectionscreenOff = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvProjectionscreenOff == null) {
                break missingId;
            }

            id = R.id.tvProjectionscreenOn;
            RocketTextView tvProjectionscreenOn = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvProjectionscreenOn == null) {
                break missingId;
            }

            id = R.id.tvResSyncFail;
            RocketTextView tvResSyncFail = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvResSyncFail == null) {
                break missingId;
            }

            // This is the last lookup, and tvTipsPrefix is also the last constructor argument,
            // unlike its place among the fields.
            id = R.id.tvTipsPrefix;
            TextView tvTipsPrefix = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTipsPrefix == null) {
                break missingId;
            }

            // Arguments are positional. Same-typed neighbours such as tvConnectTips, tvDebug and
            // tvLyricsEmptyTitle would still compile if swapped, but would bind views to the wrong
            // fields.
            return new PlayerScreenBinding((LinearLayout) rootView, btnClose, gameContainer,
                    ivPlayState, ivPlayStateLoading, llConnectStatus, llConnectStatusLoading,
                    llContainer, llEmptyLyrics, llNormalGameView, llProjectionscreenOff,
                    llProjectionscreenOn, llRecord, llReplay, llResSyncFail, llResSyncLoading,
                    moreInfo, moreIv, pb, pbSync, qqLyricsView, qqLyricsViewLiveshow, regionLayout,
                    regionLayoutCenter, rtLiveshow, rtPlayState, songNameTv, statusBarView,
                    tvConnectTips, tvDebug, tvLyricsEmptyTitle, tvProjectionscreenOff,
                    tvProjectionscreenOn, tvResSyncFail, tvTipsPrefix);
        }
        // Reached only through a break, with id still holding the failed lookup's id. If btnClose
        // is absent, getResourceName returns a name ending in id/btnClose, and the thrown message
        // is "Missing required view with ID: " followed by that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
