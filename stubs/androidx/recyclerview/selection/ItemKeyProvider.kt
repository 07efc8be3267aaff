// Stand-in for androidx.recyclerview:recyclerview-selection (see SelectionTracker.kt).
package androidx.recyclerview.selection

import androidx.recyclerview.widget.RecyclerView

abstract class ItemKeyProvider<K> {
    abstract fun getKey(position: Int): K?
    abstract fun getPosition(key: K): Int
}

/** Keys are the adapter's stable item ids. */
class StableIdKeyProvider(private val recyclerView: RecyclerView) : ItemKeyProvider<Long>() {
    override fun getKey(position: Int): Long? {
        val adapter = recyclerView.adapter ?: return null
        return if (position in 0 until adapter.itemCount) adapter.getItemId(position) else null
    }

    override fun getPosition(key: Long): Int {
        val adapter = recyclerView.adapter ?: return RecyclerView.NO_POSITION
        return (0 until adapter.itemCount).firstOrNull { adapter.getItemId(it) == key } ?: RecyclerView.NO_POSITION
    }
}
