/*
 * Supplies the fragment's arguments Bundle on each call, throwing IllegalStateException that names
 * the fragment when no arguments were set.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import android.os.Bundle

import androidx.fragment.app.Fragment

private class StorageListFragmentArgsProvider(private val fragment: Fragment): () -> Bundle {
    override fun invoke(): Bundle {
        return checkNotNull(fragment.arguments) {
            "Fragment $fragment has null arguments"
        }
    }

}
