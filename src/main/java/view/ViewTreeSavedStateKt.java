/*
 * After a not-null check on the view, stores the SavedStateOwner as a tag on that view under the
 * saved-state registry owner id.
 */
package view;

import intrinsics.Preconditions;

import android.view.View;

import androidx.savedstate.R;

public abstract class ViewTreeSavedStateKt {
    public static final void setSavedStateRegistryOwner(View view, SavedStateOwner owner) {
        Preconditions.checkNotNull(view, "<this>");
        view.setTag(R.id.view_tree_saved_state_registry_owner, owner);
    }
}
