/*
 * Orders FileItems by time, earliest first, through compareValues, which also puts a null before
 * any non-null value.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import kotlin.comparisons.compareValues

class StorageListFragmentTimeComparator: Comparator<FileItem> {

    override fun compare(o1: FileItem, o2: FileItem): Int
    {
        val time1 = o1.time
        val time2 = o2.time
        return compareValues(time1, time2)
    }

}
