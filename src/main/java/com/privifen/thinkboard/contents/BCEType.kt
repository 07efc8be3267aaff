/*
 * Byte-coded event kinds, with a reverse lookup that turns any unknown byte into None.
 */
package com.privifen.thinkboard.contents

enum class BCEType(val id:Byte) {
    None(0),
    VC_PLAY(0x01),
    VC_PAUSE(0x02),
    VC_STOP(0x03),
    VC_SEEK(0x04),
    IC_STMOVE(0x10),
    IC_MOVEING(0x20),
    IC_ENMOVE(0x30),
    IC_INSFRM(0x40),
    IC_STRING(0x50);
    companion object {
        /**
         * Scans values() in order; for example 0x40 gives IC_INSFRM, while 0x05 gives None.
         */
        infix fun fromValue(value: Byte) = BCEType.values().firstOrNull { it.id == value } ?: None
    }
}
