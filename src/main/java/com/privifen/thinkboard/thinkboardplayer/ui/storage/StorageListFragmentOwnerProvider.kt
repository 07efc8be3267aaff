/*
 * Wraps a ViewModelStoreOwner producer as a function object, calling the producer afresh on every
 * invocation without caching its result.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import androidx.lifecycle.ViewModelStoreOwner

private class StorageListFragmentOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }

}
