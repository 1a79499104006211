/*
 * ViewModelStoreOwner that also hands out its ViewModelStore through getStore.
 */
package view.owner

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

interface ViewStoreOwner : ViewModelStoreOwner {
     fun getStore(): ViewModelStore
}
