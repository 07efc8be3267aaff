// Stand-in for Groupie's viewbinding item (see GroupieAdapter.kt).
package com.xwray.groupie.viewbinding

import android.view.View
import androidx.viewbinding.ViewBinding

abstract class BindableItem<T : ViewBinding> {
    abstract fun getLayout(): Int

    protected abstract fun initializeViewBinding(view: View): T

    abstract fun bind(viewBinding: T, position: Int)

    internal fun bindView(view: View, position: Int) = bind(initializeViewBinding(view), position)
}
