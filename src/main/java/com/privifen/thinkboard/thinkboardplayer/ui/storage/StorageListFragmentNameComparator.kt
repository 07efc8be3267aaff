/*
 * Orders FileItems by name, ascending, using the supplied String comparator; a null name throws
 * NullPointerException.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

class StorageListFragmentNameComparator(val comparator: Comparator<String>): Comparator<FileItem> {

    override fun compare(o1: FileItem, o2: FileItem): Int
    {
        val name1 = o1.name!!
        val name2 = o2.name!!
        return comparator.compare(name1, name2)
    }

}
