/*
 * Holds one immutable frame record: recording time, event code, unsigned 16-bit left/top position,
 * scale and play time.
 */
package com.privifen.thinkboard

data class BackControlDataFrame(
                                 val rectime: Int,
                                 val event: Byte,
                                 val left: UShort,
                                 val top: UShort,
                                 val scale: Float,
                                 val playtime: Int
                               )
