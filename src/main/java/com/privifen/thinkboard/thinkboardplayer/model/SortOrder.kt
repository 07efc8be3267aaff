/*
 * Six sort orders: by name, size or date, each ascending or descending.
 */
package com.privifen.thinkboard.thinkboardplayer.model

enum class SortOrder {
        NameAsc,
        NameDesc,
        SizeAsc,
        SizeDesc,
        DateAsc,
        DateDesc;
}
