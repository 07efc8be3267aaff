/*
 * Returns the ViewModelStore of the lazily resolved owner; reading ownerDelegate.value resolves
 * that owner on first access, not at construction.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class StorageListFragmentStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }

}
