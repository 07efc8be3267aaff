// Stand-in for androidx.recyclerview:recyclerview-selection (see SelectionTracker.kt).
package androidx.recyclerview.selection

object SelectionPredicates {
    fun <K> createSelectAnything(): SelectionTracker.SelectionPredicate<K> =
        object : SelectionTracker.SelectionPredicate<K>() {
            override fun canSetStateForKey(key: K, nextState: Boolean) = true
        }
}

/** The selection is not kept across a recreation here, so the strategy only names the key type. */
class StorageStrategy<K> private constructor() {
    companion object {
        fun createLongStorage(): StorageStrategy<Long> = StorageStrategy()
    }
}
