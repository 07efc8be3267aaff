/*
 * Resolves CreationExtras for creating a ViewModel. A non-null result from the optional producer
 * wins; otherwise the lazily resolved owner's default extras are used if it provides them, else
 * CreationExtras.Empty.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class StorageListFragmentExtrasProvider(private val extrasProducer: (() -> CreationExtras)?, private val ownerDelegate: Lazy<ViewModelStoreOwner>): () -> CreationExtras {
    override fun invoke(): CreationExtras {
        extrasProducer?.let { it() }?.let { return it }
            ?: return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?:CreationExtras.Empty
            }

    }
