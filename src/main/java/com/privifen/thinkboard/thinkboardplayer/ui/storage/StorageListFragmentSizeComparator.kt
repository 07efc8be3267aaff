/*
 * Orders FileItems by size, smallest first, through compareValues, which also puts a null before
 * any non-null value.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import kotlin.comparisons.compareValues

class StorageListFragmentSizeComparator: Comparator<FileItem> {

    override fun compare(o1: FileItem, o2: FileItem): Int
    {
        val size1 = o1.size
        val size2 = o2.size
        return compareValues(size1, size2)
    }

}
