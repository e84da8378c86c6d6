/*
 * Rounds the top corners of a bottom sheet by giving the child a rounded outline after every
 * layout and clipping to it. The radius comes from an XML attribute read once in the constructor.
 */
package com.evnofen.aimusic.base

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evnofen.aimusic.R

class RoundedBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {
  private var topRadius: Float = 0f

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    val styledAttributes: TypedArray =
      context.obtainStyledAttributes(
        attrs, R.styleable.RoundedBottomSheetBehavior
      )
    // getDimension returns pixels, and the 20f default is also used as pixels.
    topRadius = styledAttributes.getDimension(
      R.styleable.RoundedBottomSheetBehavior_topRadius, 20f
    )
    styledAttributes.recycle()
  }

  override fun onLayoutChild(
    parent: CoordinatorLayout, child: V, layoutDirection: Int
  ): Boolean {
    val handled = super.onLayoutChild(parent, child, layoutDirection)
    // Applied after the base layout, so the outline is set every time the sheet is laid out.
    applyRoundedOutline(child)
    return handled
  }

  private fun applyRoundedOutline(child: V) {
    child.outlineProvider = object : ViewOutlineProvider() {
      // The rectangle reaches topRadius below the view's bottom, so only the top two corners lie
      // inside the view and show as rounded.
      override fun getOutline(view: View, outline: Outline) {
        // Extend height by topRadius so bottom corners are not visible
        outline.setRoundRect(
          0,
          0,
          view.width,
          (view.height + topRadius).toInt(),
          topRadius
        )
      }
    }
    // Without clipping, the outline would only shape the shadow, not the drawn content.
    child.clipToOutline = true
  }
}
