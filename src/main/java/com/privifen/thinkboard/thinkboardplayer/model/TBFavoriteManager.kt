/*
 * Keeps an ordered list of favorite strings, capped at MAX entries and seeded from a copy of the
 * given array, so later changes leave that array untouched.
 */
package com.privifen.thinkboard.thinkboardplayer.model

class TBFavoriteManager(favorite: Array<String>?) {
    companion object {
        const val MAX = 20
    }

    private var listFavorite: MutableList<String> = mutableListOf()

    init {
        if(favorite != null)
            listFavorite = favorite.toMutableList()
    }

    fun count(): Int {
        return listFavorite.size
    }

    fun contains(item: String): Boolean {
        return listFavorite.contains(item)
    }

    fun getList(): Array<String> {
        return listFavorite.toTypedArray()
    }

    /**
     * An item already present returns true without being added again; a new item is refused with
     * false once the list holds 20.
     */
    fun addItem(item: String): Boolean {
        if(contains(item))
            return true

        if(count() >= MAX)
            return false

        listFavorite.add(item)
        return true
    }

    fun replaceItem(olditem: String, newItem: String): Boolean {
        if(!contains(olditem))
            return false
        val idx = listFavorite.indexOf(olditem)
        listFavorite[idx] = newItem
        return true
    }

    /**
     * Indices at or beyond the size are ignored.
     */
    fun removeItem(idx: Int) {
        if(idx < listFavorite.size)
            listFavorite.removeAt(idx)
    }

    fun removeItem(item: String) {
        listFavorite.remove(item)
    }

    fun clear() {
        listFavorite.clear()
    }
}
