/*
 * ViewModel for the storage list that declares no members beyond ViewModel's.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import androidx.lifecycle.ViewModel

class StorageListViewModel : ViewModel() {

}
