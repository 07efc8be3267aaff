/*
 * Supplies ViewPager2 with one BlockPageFragment per BlockItem in a mutable list, and records each
 * created fragment in childmap by position so other code can reach the live page for a position.
 * The list changes only through the setters below, and none of them notifies the adapter, so
 * callers must do that after editing it. setScrollViewPager2 should run before pages are created,
 * because createFragment hands the stored pager to each new fragment.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.player

import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import androidx.viewpager2.widget.ViewPager2

import com.privifen.thinkboard.BlockCategory

class BlockPageAdapter(fragment: FragmentActivity) : FragmentStateAdapter(fragment) {
    private var itemList: MutableList<BlockItem> = mutableListOf()
    private var viewPager2: ViewPager2? = null

    var childmap = mutableMapOf<Int, BlockPageFragment>() //fragment 이미 생성된 항목 확인용

    private var pageClickListener: OnPageClickListener? = null

    interface OnPageClickListener {
        fun onPageClick(holder: FragmentViewHolder)
    }

    fun setOnPageClickListener(listener: OnPageClickListener) {
        pageClickListener = listener
    }

    fun setItem(blkitem: BlockItem) {
        this.itemList.add(blkitem)
    }

    fun setItem(blkitem: BlockItem, idx: Int) {
        this.itemList.add(idx, blkitem)
    }

    /**
     * Keeps the passed list itself, so later edits by the caller reach the adapter.
     */
    fun updateList(blkList: MutableList<BlockItem>) {
        this.itemList = blkList
    }

    fun getItemList(): MutableList<BlockItem> {
        return this.itemList
    }

    fun removeItemAt(idx: Int) {
        this.itemList.removeAt(idx)
    }

    fun clearItems() {
        this.itemList.clear()
    }

    fun setScrollViewPager2(vp2: ViewPager2) {
        viewPager2 = vp2
    }

    fun getAllFragments(): List<BlockPageFragment> {
        return childmap.values.toList()
    }

    fun getPageFragment(position: Int): BlockPageFragment? {
        return childmap[position]
    }

    /**
     * False when no fragment has been created for the position yet.
     */
    fun getPageIsTest(position: Int): Boolean {
        return if (childmap[position] == null) false
        else childmap[position]!!.getBlockItem().blockOptions.category.contains(BlockCategory.Test)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun createFragment(position: Int): Fragment {
        // A cached fragment is returned again for the same position while it still holds that
        // position's block, so createFragment creates at most one fragment per block shown there.
        return if (childmap[position]?.getBlockItem() != itemList[position]) {
            val bpfrag = BlockPageFragment(itemList[position], viewPager2)
            childmap.put(position, bpfrag)
            Log.d("TBP", "createFragment: Create fragment - $position")
            bpfrag
        } else
            childmap[position]!!
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * The inherited id is the position, so pages are keyed by index rather than by block.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }
}
