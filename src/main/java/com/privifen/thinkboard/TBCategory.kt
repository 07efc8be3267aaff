/*
 * Result of `TBCommons.getTBType`: TBO, TBC, or `None` when no list matches.
 */
package com.privifen.thinkboard

enum class TBCategory {
    None, TBO, TBC
}
