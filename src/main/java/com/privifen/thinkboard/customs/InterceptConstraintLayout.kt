/*
 * Lets a flag, read from the layout XML or set in code, decide whether touches reach the children.
 * While the flag is set, the layout claims each gesture at its first event, and its own touch
 * handling receives the rest of that gesture.
 */
package com.privifen.thinkboard.customs

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.privifen.thinkboard.thinkboardplayer.R

/**
 * A ConstraintLayout that, while isIntercept is set, keeps touches from its children and handles
 * them itself.
 */
class InterceptConstraintLayout : ConstraintLayout {

    /**
     * A change takes effect on the next event that passes through onInterceptTouchEvent.
     */
    var isIntercept: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet) {
        // If the attribute is absent, the flag stays false. The TypedArray has to be recycled
        // after it is read.
        val values = context.obtainStyledAttributes(attrs, R.styleable.InterceptConstraintLayout)
        isIntercept = values.getBoolean(R.styleable.InterceptConstraintLayout_isIntercept, false)
        values.recycle()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When the flag is off, ConstraintLayout's own decision stands.
        return isIntercept || super.onInterceptTouchEvent(ev)
    }
}
