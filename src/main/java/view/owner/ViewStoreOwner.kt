package view.owner

import androidx.lifecycle.n_2

/**
 * Owners expose their ViewStore through getStore.
 */
interface ViewStoreOwner : n_2 {
     fun getStore(): ViewStore
}
