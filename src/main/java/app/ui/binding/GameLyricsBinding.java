/*
 * Gives typed access to a game container, a lyrics view and a title text view built from the
 * view_lyrics_game layout. inflate inflates the layout, optionally adds it to parent, and passes
 * the root to bind. bind resolves the three children by id in order. It either returns a binding
 * holding all of them or throws a NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.lyricsign.AiMusicLyricsView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GameLyricsBinding implements ViewBinding {
    public final LinearLayout root;
    public final FrameLayout gameContainer;
    public final AiMusicLyricsView qqLyricsView;
    public final TextView tvTitle;

    public GameLyricsBinding(LinearLayout root,
                             FrameLayout gameContainer,
                             AiMusicLyricsView qqLyricsView,
                             TextView tvTitle) {
        this.root = root;
        this.gameContainer = gameContainer;
        this.qqLyricsView = qqLyricsView;
        this.tvTitle = tvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The root must be a LinearLayout. That cast runs only after all three lookups succeed, so a
     * missing child is reported before a wrong root type is noticed.
     */
    public static GameLyricsBinding bind(View view) {
        int id;
        id = R.id.gameContainer;
        FrameLayout gameContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (gameContainer != null) {
            id = R.id.qqLyricsView;
            AiMusicLyricsView qqLyricsView = (AiMusicLyricsView) ViewBindings.findChildViewById(view, id);
            if (qqLyricsView != null) {
                id = R.id.tvTitle;
                TextView tvTitle = (TextView) ViewBindings.findChildViewById(view, id);
                if (tvTitle != null) {
                    return new GameLyricsBinding((LinearLayout) view, gameContainer, qqLyricsView, tvTitle);
                }
            }
        }
        // Example: if gameContainer is found but qqLyricsView is absent, id is left at
        // R.id.qqLyricsView. tvTitle is then never searched, and the message names qqLyricsView.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * parent must be non-null when attachToParent is true, because addView is called on it.
     * addView runs before bind, so if bind throws, the inflated view has already been added to
     * parent.
     */
    public static GameLyricsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_lyrics_game, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
