package com.privifen.thinkboard.thinkboardplayer

import android.os.Build
import android.os.Environment
import android.util.Log

private fun testCode() {
	Environment.isExternalStorageEmulated()
	Environment.isExternalStorageRemovable()

	Environment.getExternalStorageDirectory().listFiles()

	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
		TODO("VERSION.SDK_INT < R")
	}
	Environment.getStorageDirectory().listFiles()
	Log.d("TBP","debug pause")
}

private fun testNavigation() {
}
