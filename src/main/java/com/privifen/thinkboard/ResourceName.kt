/*
 * Groups four resource names, each empty by default; only `audio` can be reassigned.
 */
package com.privifen.thinkboard

data class ResourceName(
  val background: String = "",
  val control: String = "",
  val drawing: String = "",
  var audio: String = ""
)
