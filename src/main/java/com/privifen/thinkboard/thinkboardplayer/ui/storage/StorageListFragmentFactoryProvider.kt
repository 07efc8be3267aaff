/*
 * Picks the ViewModelProvider.Factory: the owner's default factory when the lazily resolved owner
 * provides one, else the fragment's own default factory. Reading ownerDelegate.value resolves the
 * owner on first access.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

private class StorageListFragmentFactoryProvider(private val fragment: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }

}
