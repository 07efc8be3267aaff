/*
 * Holds a link's name and address with a mutable color, blue by default; `toString` yields only
 * the name.
 */
package com.privifen.thinkboard

import android.graphics.Color

data class LinkData(
  val name : String,
  val address : String,
  var color : Int = Color.BLUE,
) {
  override fun toString() : String {
    return name
  }
}
