package view.owner

/**
 * Tag keys under which views keep their owners.
 */
object OwnerTagIds {
    /**
     * The key androidx.lifecycle.ViewTreeViewModelStoreOwner reads, so the owner set here is the
     * one it finds for the view.
     */
    val ownerTag: Int = androidx.lifecycle.viewmodel.R.id.view_tree_view_model_store_owner
}
