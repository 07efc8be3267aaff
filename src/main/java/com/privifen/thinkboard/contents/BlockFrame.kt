/*
 * Holds one block's header, its working path and four optional DataArea slots, each starting null
 * or empty.
 */
package com.privifen.thinkboard.contents

import com.privifen.thinkboard.DataArea

class BlockFrame {
    var header: BlockHeader? = null
    var workingPath = ""
    internal var background: DataArea? = null
    internal var control: DataArea? = null
    internal var drawing: DataArea? = null
    internal var audio: DataArea? = null
}
