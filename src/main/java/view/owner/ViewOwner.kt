package view.owner

import android.view.View

/**
 * Stores [owner] as a tag of this view.
 */
fun View.setViewOwner(owner: ViewStoreOwner) {
    // Stored under a fixed id, so a later call replaces the previous owner of this view.
    setTag(OwnerTagIds.ownerTag, owner)
}
