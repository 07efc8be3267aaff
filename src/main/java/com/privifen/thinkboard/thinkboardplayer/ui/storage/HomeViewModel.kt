/*
 * Keeps storage-browsing state in a ViewModel so it outlives recreation of the screen that reads
 * it.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.io.File

class HomeViewModel : ViewModel() {
    /** 파일을 읽어온 마지막 위치 */
    var currentPath: File? = null

    /** 스토리지 목록 */
    var storageList: MutableList<String> = mutableListOf<String>()

    /** 최초 구동 여부 */
    var isFirstBoot: Boolean = true

    /**
     * Exposed read-only; its value is fixed at construction and is never changed here.
     */
    val text : LiveData<String> = MutableLiveData<String>("This is home Fragment")


}
