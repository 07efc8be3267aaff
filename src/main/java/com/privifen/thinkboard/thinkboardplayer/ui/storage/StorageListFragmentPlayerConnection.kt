/*
 * Implements the ServiceConnection callbacks for binding to a service; neither callback acts on
 * the component name or binder it receives.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

class StorageListFragmentPlayerConnection: ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
    }
    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
