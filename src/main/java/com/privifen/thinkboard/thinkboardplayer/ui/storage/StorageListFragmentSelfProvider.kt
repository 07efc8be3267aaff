/*
 * Function object that always returns the fragment it was constructed with.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import androidx.fragment.app.Fragment

private class StorageListFragmentSelfProvider(private val fragment: Fragment): () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }

}
