/*
 * Orders FileItems by time, latest first, by passing the two times to compareValues in reversed
 * order.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import kotlin.comparisons.compareValues

class StorageListFragmentTimeDescendingComparator: Comparator<FileItem> {

    override fun compare(o1: FileItem, o2: FileItem): Int
    {
        val time1 = o1.time
        val time2 = o2.time
        return compareValues(time2, time1)
    }

}
