/*
 * Orders FileItems by size, largest first, by passing the two sizes to compareValues in reversed
 * order.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import kotlin.comparisons.compareValues

class StorageListFragmentSizeDescendingComparator: Comparator<FileItem> {

    override fun compare(o1: FileItem, o2: FileItem): Int
    {
        val size1 = o1.size
        val size2 = o2.size
        return compareValues(size2, size1)
    }

}
