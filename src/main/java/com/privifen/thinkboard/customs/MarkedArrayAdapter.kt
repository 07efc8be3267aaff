/*
 * Backs a dropdown of fixed strings. The entry equal to the chosen current item is drawn bold. The
 * filter ignores typed text, so the full list always shows. setCurrentItem stores the item and
 * refreshes the rows, and getView sets the style again on every bind.
 */
package com.privifen.thinkboard.customs

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

/**
 * Dropdown adapter that marks the current item in bold and always offers every item, whatever
 * text the field shows.
 */
class MarkedArrayAdapter(context: Context, resource: Int, private val items: Array<String>) :
    ArrayAdapter<String>(context, resource, items) {

    /**
     * Compared by string equality. Null leaves every row normal.
     */
    private var currentItem: String? = null

    fun setCurrentItem(item: String?) {
        currentItem = item
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        (view as TextView).setTypeface(null, if (getItem(position) == currentItem) Typeface.BOLD else Typeface.NORMAL)
        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        // The constraint is ignored, so the results always hold the whole array.
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            values = items
            count = items.size
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) = notifyDataSetChanged()
    }
}
