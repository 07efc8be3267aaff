/*
 * Keeps a most-recent-first list of distinct strings capped at MAX entries, seeded from an
 * optional array.
 */
package com.privifen.thinkboard.thinkboardplayer.model

class TBHistoryManager(history: Array<String>?) {
    companion object {
        const val MAX: Int = 20
    }

    private var listHistory: MutableList<String> = mutableListOf<String>()

    init {
        if (history != null) {
            listHistory = history.toMutableList()
        }
    }

    fun count() :Int {
        return listHistory.size
    }

    fun contains(item: String):Boolean {
        return listHistory.contains(item)
    }

    fun getList(): Array<String> {
        return listHistory.toTypedArray()
    }

    /**
     * An existing item moves to the front; a new one goes to the front, first dropping the oldest
     * when 20 are held.
     */
    public fun addItem(item: String) {
        if (contains(item)) {
            val idx = listHistory.indexOf(item)
            val stmp = listHistory[idx]
            listHistory.removeAt(idx)
            listHistory.add(0, stmp)
        }
        else {
            if (count() >= MAX) {
                listHistory.removeLast()
            }

            listHistory.add(0, item)
        }
    }

    /**
     * Replaces in place, so the position is unchanged; false when olditem is absent.
     */
    public fun replaceItem(olditem: String, newItem: String) : Boolean {
        if (!contains(olditem)) {
            return false
        }

        val idx = listHistory.indexOf(olditem)
        listHistory.set(idx, newItem)

        return true
    }

    /**
     * Indexes at or past the end are ignored.
     */
    public fun removeItem(idx: Int) {
        if (idx < listHistory.size) {
            listHistory.removeAt(idx)
        }
    }

    public fun removeItem(item: String) {
        listHistory.remove(item)
    }

    public fun clear() {
        listHistory.clear()
    }
}
