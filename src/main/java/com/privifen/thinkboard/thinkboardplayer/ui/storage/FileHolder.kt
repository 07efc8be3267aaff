/*
 * Fills one storage list cell from a FileItem for either the linear or the grid layout, and gives
 * the selection library the cell's position and key. setItem stores the item and dispatches on the
 * binding's type. Both paths mark selection through the frame's activated state, show the name,
 * favourite badge and size, and pick an icon from TBCommons.getTBType. Directories show their
 * sub-item count instead of a byte size. The grid path also reads TBO and TBC files to draw a
 * thumbnail, while the linear path shows the modified date.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import android.view.View

import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.privifen.thinkboard.TBCategory
import com.privifen.thinkboard.TBCommons
import com.privifen.thinkboard.contents.TBCFileReader
import com.privifen.thinkboard.objects.TBOFileReader
import com.privifen.thinkboard.thinkboardplayer.R
import com.privifen.thinkboard.thinkboardplayer.databinding.ItemStorageGridBinding
import com.privifen.thinkboard.thinkboardplayer.databinding.ItemStorageLinearBinding
import com.privifen.thinkboard.thinkboardplayer.model.TBFileManager

import java.util.Locale

class FileHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {


    var fitem : FileItem? = null
    fun setItem(item:FileItem, isSelected:Boolean = false){
        fitem = item
        // Any binding that is not linear is cast to the grid type, so a third binding class would
        // throw here.
        when(binding){
            is ItemStorageLinearBinding -> setLinearBinding(binding,item,isSelected)
            else -> setGridBinding(binding as ItemStorageGridBinding,item,isSelected)
        }
    }
    private fun setLinearBinding(lbind:ItemStorageLinearBinding, item: FileItem, issel : Boolean){
        lbind.run{
            itemFrame.isActivated = issel
            val context = root.context
            itemName.text = item.name
            itemIsfav.visibility = if(item.isFavorite) View.VISIBLE else View.GONE
            itemDate.text = item.timeUnit
            if(item.isDirectory){
                // With subItemCount 3, this shows 3 followed by the item_subitems string.
                // Locale.US keeps the digits in Western form.
                itemSize.text = String.format(Locale.US,"%d %s",item.subItemCount,context.getString(R.string.item_subitems))
                itemIcon.setImageResource(R.drawable.ic_folder)
            }else {
                itemSize.text = item.sizeUnit
                // A file is expected to have a name; a null name throws here.
                val name = item.name!!
                // TBO and TBC each get their own icon, and every other category gets ic_notb.
                val category = TBCommons.getTBType(name)
                when(category){
                    TBCategory.TBO->{
                        itemIcon.setImageResource(R.drawable.ic_tboicon)
                    }
                    TBCategory.TBC->{
                        itemIcon.setImageResource(R.drawable.ic_tbcicon)
                    }
                    else->{
                        itemIcon.setImageResource(R.drawable.ic_notb)
                    }
                }
            }
        }
    }
    private fun setGridBinding(gbind:ItemStorageGridBinding,item: FileItem, issel: Boolean){
        gbind.run{
            itemFrame.isActivated = issel
            val context = root.context
            itemName.text = item.name
            itemIsfav.visibility = if(item.isFavorite) View.VISIBLE else View.GONE
            if(item.isDirectory){
                itemSize.text = String.format(Locale.US,"%d %s",item.subItemCount,context.getString(R.string.item_subitems))
                itemThumb.setImageResource(R.drawable.ic_folder)
            }else {
                itemSize.text = item.sizeUnit
                val name = item.name!!
                val category = TBCommons.getTBType(name)
                when(category){
                    TBCategory.TBO->{
                        itemIcon.setImageResource(R.drawable.ic_tboicon)
                        val docfile = item.docfile
                        // The whole file is read on every bind of this cell, on the thread doing
                        // the bind, before its thumbnail is built.
                        val reader = TBOFileReader(context,docfile)
                        reader.read()
                        val thumbnail = TBFileManager.getTBThumbnail(reader,context)
                        itemThumb.setImageBitmap(thumbnail)
                    }
                    TBCategory.TBC->{
                        itemIcon.setImageResource(R.drawable.ic_tbcicon)
                        val docfile = item.docfile
                        // Works like the TBO branch, but uses the TBC reader.
                        val reader = TBCFileReader(context,docfile)
                        reader.read()
                        val thumbnail = TBFileManager.getTBThumbnail(reader,context)
                        itemThumb.setImageBitmap(thumbnail)
                    }
                    else->{
                        // Files of other types show no thumbnail, whatever a previous bind left.
                        itemIcon.setImageResource(R.drawable.ic_notb)
                        itemThumb.setImageDrawable(null)
                    }
                }
            }
        }

    }

    fun getItemDetails(): ItemDetailsLookup.ItemDetails<Long> =
        object : ItemDetailsLookup.ItemDetails<Long>() {
            // absoluteAdapterPosition is NO_POSITION when the holder is not bound to an adapter
            // position.
            override fun getPosition(): Int = absoluteAdapterPosition
            // itemId is the adapter's stable id, which is the FileItem id, matching the keys the
            // tracker checks in onBindViewHolder.
            override fun getSelectionKey(): Long? = itemId
        }

}
