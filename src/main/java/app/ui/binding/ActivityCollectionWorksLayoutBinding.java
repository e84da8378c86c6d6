/*
 * Gives a LinearLayout-rooted screen a typed handle on its one RecyclerView. inflate builds the
 * tree from activity_collection_works_layout, optionally adds it to parent, and hands the root to
 * bind. bind throws a NullPointerException naming the id when the RecyclerView is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;

/** Holds the views of activity_collection_works_layout (main/CollectionWorksActivity); bind throws on a missing one. */
public final class ActivityCollectionWorksLayoutBinding implements ViewBinding {
    @NonNull public final LinearLayout rootView;
    @NonNull public final RecyclerView recyclerView;

    private ActivityCollectionWorksLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCollectionWorksLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params here; attaching is done below and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_collection_works_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCollectionWorksLayoutBinding bind(@NonNull View rootView) {
        // A null result means no view under rootView carries R.id.recyclerView.
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recyclerView));
        }
        // The cast throws ClassCastException for a root that is not a LinearLayout.
        return new ActivityCollectionWorksLayoutBinding((LinearLayout) rootView, recyclerView);
    }
}
