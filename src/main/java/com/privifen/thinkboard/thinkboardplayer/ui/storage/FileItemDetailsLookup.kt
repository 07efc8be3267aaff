/*
 * Maps a touch point to the FileHolder under it for the selection library, and returns null when
 * the touch hits no row. Every child holder is assumed to be a FileHolder.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import android.view.MotionEvent

import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView

class FileItemDetailsLookup(private val recyclerView: RecyclerView) : ItemDetailsLookup<Long>() {

    override fun getItemDetails(e: MotionEvent): ItemDetails<Long>? {
        val view = recyclerView.findChildViewUnder(e.x, e.y)
        if(view != null){
            return (recyclerView.getChildViewHolder(view) as FileHolder).getItemDetails()
        }
        return null
    }

}
