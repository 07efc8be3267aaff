/*
 * Three list kinds as plain constants: Storage, History and Favolite.
 */
package com.privifen.thinkboard.thinkboardplayer.model

enum class ListType {
    Storage,
    History,
    Favolite
}
