/*
 * Scales a ScrollView uniformly so content of size viewWidth by viewHeight fits inside its parent
 * with its aspect ratio kept. Callers set the two sizes. A posted check after construction fits
 * once if they are already set, and onConfigurationChanged refits after the parent's next layout.
 * The scale for each orientation is computed once and cached in portraitFit or landscapeFit,
 * together with the centring offsets.
 */
package com.privifen.thinkboard.customs

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ScrollView
import androidx.core.view.doOnNextLayout
import kotlin.math.min

class AspectFitScrollView : ScrollView {

    /**
     * -1 marks a field as unset; isSet becomes true once any field is non-negative.
     */
    data class FitData(
        var x : Float = -1.0f,
        var y : Float = -1.0f,
        var scaleX : Float = -1.0f,
        var scaleY : Float = -1.0f
    ){
        fun isSet() : Boolean {return (x >= 0.0f || y >= 0.0f || scaleX >= 0.0f || scaleY >= 0.0f) }
    }

    /**
     * Unscaled content size; both must be positive before any fit happens.
     */
    var viewWidth : Int = 0
    var viewHeight : Int = 0
    private var portraitFit = FitData()
    private var landscapeFit = FitData()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Runs during every constructor, after the ScrollView super call.
     */
    init {
        initProcess()
    }

    private fun initProcess() {
        post{ // view processing don't guaranteed, so used post
            Log.d("TBP", "Post check View Size.")
            if(viewWidth > 0 && viewHeight > 0) { // if don't setted view size, operate ignore.
                val userOrientation = resources.configuration.orientation
                setFitView(userOrientation) // operate calculating scale action
            }
        }
    }

    private fun setFitView(orientation: Int){
        if(viewWidth <= 0 || viewHeight <= 0) return // without a view size, nothing to fit.
        when(orientation){
            Configuration.ORIENTATION_PORTRAIT -> {
                // Each orientation is fitted only once; later changes to that orientation apply
                // the first scale again.
                if (portraitFit.isSet()) { scaleX = portraitFit.scaleX; scaleY = portraitFit.scaleY; return }
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                if (landscapeFit.isSet()) { scaleX = landscapeFit.scaleX; scaleY = landscapeFit.scaleY; return }
            }
            else -> return
        }

        // Layout params are set to the unscaled size so the scale applies to a view of exactly
        // that size; this needs the view to have layout params.
        val frame = this.layoutParams
        frame.width = viewWidth
        frame.height = viewHeight
        this.layoutParams = frame

        // The parent must be a View, or the cast throws.
        val width = (parent as View).width
        val height = (parent as View).height
        // The smaller ratio picks the limiting axis: a 1080 by 1920 parent with 1000 by 1000
        // content gives ratios 1.08 and 1.92, so the scale is 1.08.
        val scale = min(width.toFloat()/viewWidth.toFloat(), height.toFloat()/viewHeight.toFloat())

        // Each offset is half the leftover space; continuing the example gives paddingX 0 and
        // paddingY (1920 - 1080) / 2 = 420.
        var paddingX = (width - (viewWidth * scale).toInt()) / 2
        var paddingY = (height - (viewHeight * scale).toInt()) / 2
        // Offsets under 8 pixels are treated as zero.
        paddingX = if(paddingX < 8) 0 else paddingX
        paddingY = if(paddingY < 8) 0 else paddingY

        this.scaleX = scale
        this.scaleY = scale

        when(orientation){
            Configuration.ORIENTATION_PORTRAIT -> { portraitFit = FitData(paddingX.toFloat(), paddingY.toFloat(), scale, scale) }
            Configuration.ORIENTATION_LANDSCAPE -> { landscapeFit = FitData(paddingX.toFloat(), paddingY.toFloat(), scale, scale) }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The parent has the new orientation's size only after its next layout, so the fit waits
        // for that layout, which requestLayout makes sure of.
        (parent as View).doOnNextLayout {
            // A null configuration or any other orientation does nothing.
            when{
                newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT -> setFitView(Configuration.ORIENTATION_PORTRAIT)
                newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE -> setFitView(Configuration.ORIENTATION_LANDSCAPE)
            }
        }
        requestLayout()
    }
}
