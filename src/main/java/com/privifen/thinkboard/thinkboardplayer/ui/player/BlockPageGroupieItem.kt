/*
 * Groupie row that inflates the block page layout and wraps it with its view binding; bind writes
 * nothing, so every row shows that layout as inflated and tbpath is only stored.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.player

import android.view.View

import com.privifen.thinkboard.thinkboardplayer.R
import com.privifen.thinkboard.thinkboardplayer.databinding.FragmentBlockPageBinding
import com.xwray.groupie.viewbinding.BindableItem

class BlockPageGroupieItem
    (val tbpath: String) : BindableItem<FragmentBlockPageBinding>() {

    override fun getLayout(): Int {
        return R.layout.fragment_block_page
    }

    override fun initializeViewBinding(view: View): FragmentBlockPageBinding {
        return FragmentBlockPageBinding.bind(view)
    }

    override fun bind(viewBinding: FragmentBlockPageBinding, position: Int) {

    }
}
