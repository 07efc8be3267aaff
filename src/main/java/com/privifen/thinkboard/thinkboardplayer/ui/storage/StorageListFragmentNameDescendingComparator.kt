/*
 * Orders FileItems by name, descending, by swapping the names passed to the supplied String
 * comparator; a null name throws.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

class StorageListFragmentNameDescendingComparator(val comparator: Comparator<String>): Comparator<FileItem> {

    override fun compare(o1: FileItem, o2: FileItem): Int
    {
        val name1 = o1.name!!
        val name2 = o2.name!!
        return comparator.compare(name2, name1)
    }

}
