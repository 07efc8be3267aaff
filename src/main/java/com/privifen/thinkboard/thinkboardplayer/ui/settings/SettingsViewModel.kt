/*
 * Exposes one fixed text string as read-only LiveData; nothing in this class changes it.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SettingsViewModel : ViewModel() {

    private val _text = MutableLiveData("This fragment in Settings")
    val text: LiveData<String> = _text
}
