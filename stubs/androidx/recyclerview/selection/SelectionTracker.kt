// Stand-in for androidx.recyclerview:recyclerview-selection, which no registry serves: only the
// members the storage list calls. A long press selects the row under the finger; while anything is
// selected, a tap toggles the row instead of clicking it.
package androidx.recyclerview.selection

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class SelectionTracker<K> private constructor(
    private val recyclerView: RecyclerView,
    private val keyProvider: ItemKeyProvider<K>,
    private val detailsLookup: ItemDetailsLookup<K>,
    private val predicate: SelectionPredicate<K>
) {
    private val selection = linkedSetOf<K>()
    private val observers = mutableListOf<SelectionObserver<K>>()
    private var consumeUp = false

    private val gestures = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onLongPress(e: MotionEvent) {
            val key = detailsLookup.getItemDetails(e)?.getSelectionKey() ?: return
            consumeUp = true
            setItemsSelected(listOf(key), true)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (!hasSelection()) return false
            val key = detailsLookup.getItemDetails(e)?.getSelectionKey() ?: return false
            consumeUp = true
            setItemsSelected(listOf(key), !isSelected(key))
            return true
        }
    })

    init {
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (e.actionMasked == MotionEvent.ACTION_DOWN) consumeUp = false
                gestures.onTouchEvent(e)
                // The lifting finger of a long press or of a selecting tap does not reach the row.
                return e.actionMasked == MotionEvent.ACTION_UP && consumeUp
            }
        })
    }

    fun addObserver(observer: SelectionObserver<K>) {
        observers.add(observer)
    }

    fun hasSelection(): Boolean = selection.isNotEmpty()

    fun isSelected(key: K?): Boolean = key != null && key in selection

    fun setItemsSelected(keys: Iterable<K>, selected: Boolean): Boolean {
        val changed = keys.filter { isSelected(it) != selected && predicate.canSetStateForKey(it, selected) }
        changed.forEach { key ->
            if (selected) selection.add(key) else selection.remove(key)
            notifyItem(key, selected)
        }
        if (changed.isNotEmpty()) observers.forEach { it.onSelectionChanged() }
        return changed.isNotEmpty()
    }

    fun clearSelection(): Boolean = setItemsSelected(selection.toList(), false)

    /**
     * The adapter is told that the key's row changed, so every row that shows it, on screen or kept
     * aside, is bound again and asks isSelected. The marker lets the row keep its view holder.
     */
    private fun notifyItem(key: K, selected: Boolean) {
        val position = keyProvider.getPosition(key)
        if (position != RecyclerView.NO_POSITION) recyclerView.adapter?.notifyItemChanged(position, SelectionChanged)
        observers.forEach { it.onItemStateChanged(key, selected) }
    }

    private object SelectionChanged

    abstract class SelectionObserver<K> {
        open fun onItemStateChanged(key: K, selected: Boolean) {}
        open fun onSelectionChanged() {}
    }

    abstract class SelectionPredicate<K> {
        abstract fun canSetStateForKey(key: K, nextState: Boolean): Boolean
    }

    class Builder<K>(
        @Suppress("UNUSED_PARAMETER") selectionId: String,
        private val recyclerView: RecyclerView,
        private val keyProvider: ItemKeyProvider<K>,
        private val detailsLookup: ItemDetailsLookup<K>,
        @Suppress("UNUSED_PARAMETER") storage: StorageStrategy<K>
    ) {
        private var predicate: SelectionPredicate<K> = SelectionPredicates.createSelectAnything()

        fun withSelectionPredicate(predicate: SelectionPredicate<K>): Builder<K> = apply { this.predicate = predicate }

        fun build(): SelectionTracker<K> = SelectionTracker(recyclerView, keyProvider, detailsLookup, predicate)
    }
}
