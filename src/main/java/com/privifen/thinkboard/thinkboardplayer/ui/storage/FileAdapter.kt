/*
 * RecyclerView adapter for FileItem rows, shown as either linear or grid cells. Each item's
 * FileItem id is its stable id, and the SelectionTracker uses that id as the selection key. On
 * bind, the tracker sets the row's selected state. Row clicks go to one listener and clicks on a
 * row's command view go to another; both must be set before the first click, or the lateinit
 * access throws.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.ListAdapter

import com.privifen.thinkboard.thinkboardplayer.R
import com.privifen.thinkboard.thinkboardplayer.databinding.ItemStorageGridBinding
import com.privifen.thinkboard.thinkboardplayer.databinding.ItemStorageLinearBinding

class FileAdapter : ListAdapter<FileItem, FileHolder>(FileDiffCallback()) {

    init {
        // Stable ids must be declared before the adapter gets observers, because RecyclerView
        // refuses the change once it is registered.
        setHasStableIds(true)
    }

    /**
     * Optional; while it is null, every row binds as unselected.
     */
    var tracker: SelectionTracker<Long>? = null
    private lateinit var itemCommandClickListener: OnItemCommandClickListener
    var layoutId : Int = R.layout.item_storage_linear

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileHolder {
        // The layout is fixed when the holder is created. Only item_storage_linear gives linear
        // rows; any other id gives grid rows.
        val binding = when(layoutId){
            R.layout.item_storage_linear ->
                    ItemStorageLinearBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            else ->
                ItemStorageGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        val holder = FileHolder(binding)
        holder.itemView.setOnClickListener {
            itemClickListener.onItemClick(holder)
        }
        return holder
    }

    override fun onBindViewHolder(holder: FileHolder, position: Int) {
        val item = getItem(position)
        val selected = tracker?.isSelected(item.id) ?: false
        holder.setItem(item,selected)
        when(layoutId){
            R.layout.item_storage_linear -> {
                holder.binding as ItemStorageLinearBinding
                holder.binding.itemCommand.setOnClickListener {
                    // The position passed on is the one from this bind.
                    itemCommandClickListener.onItemCommandClick(holder,position)
                }
            }
            else -> {
                holder.binding as ItemStorageGridBinding
                holder.binding.itemCommand.setOnClickListener {
                    itemCommandClickListener.onItemCommandClick(holder,position)
                }
            }
        }
    }

    override fun getItemId(position: Int): Long {
        // Returns the FileItem id, the same value FileHolder.getItemDetails reports as its
        // selection key, so adapter ids and tracker keys match.
        return getItem(position).id
    }

    fun setLayoutResource(id : Int){
        // Affects only holders created after this call; existing holders keep their binding type.
        layoutId = id
    }

    private lateinit var itemClickListener: OnItemClickListener
    interface OnItemClickListener {
        fun onItemClick(holder: FileHolder)
    }
    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    interface OnItemCommandClickListener{
        fun onItemCommandClick(holder : FileHolder, position:Int)
    }
    fun setOnItemCommandClickListener(listener: OnItemCommandClickListener){
        itemCommandClickListener = listener
    }

    // Each position gets its own view type
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
