/*
 * Holds one LiveData string set to "App information", which nothing in this class changes
 * afterwards.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.information

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class InformationViewModel : ViewModel() {

    // 公開用LiveData
    // データ変更時にUIへ反映される
    val text: LiveData<String> = MutableLiveData<String>("App information")
}
