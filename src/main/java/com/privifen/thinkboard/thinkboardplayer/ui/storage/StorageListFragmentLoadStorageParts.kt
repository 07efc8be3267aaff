/*
 * Reloads the list for the current directory on a swipe refresh, then clears the spinner after 250
 * ms; throws if currentDirectory is null.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotlinx.coroutines.delay

private suspend fun StorageListFragment.loadStorageParts(swipeRefresh: SwipeRefreshLayout) {
    //recreate list
    val file = currentDirectory!!

    loadStorageList(file, true)

    //hide refresh animation
    delay(250)
    swipeRefresh.isRefreshing = false
}
