/*
 * Describes a region by its starting position and its length.
 */
package com.privifen.thinkboard

data class DataArea(val position: Int, val length: Int)
