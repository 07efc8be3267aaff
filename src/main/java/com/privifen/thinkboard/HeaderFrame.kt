/*
 * Stores header settings as plain mutable fields: text identifiers default to empty strings,
 * `initSettings` and `hayawakari` default to zero, and the other settings stay null until
 * assigned, so readers must null-check them.
 */
package com.privifen.thinkboard

class HeaderFrame {
    var system: String = ""
    var edition: String = ""
    var playerID: String = ""
    var dataID: String = ""

    var initSettings: Byte = 0
    var sequence: ByteArray? = null
    /**
     * A nullable single byte lets an unset value be told apart from zero.
     */
    var loopPlay: Byte? = null     // 繰り返し再生
    var speedPlay: Byte? = null // 再生速度
    var autoClose: ByteArray? = null     // 自動終了
    var passwords: ByteArray? = null
    var mngPasswords: ByteArray? = null   // 管理者用パスワード
    var finalScreen: ByteArray? = null
    var hayawakari: Byte = 0

    var chapter: ByteArray? = null
    var period: ByteArray? = null
    var question: ByteArray? = null
    var referColor: ByteArray? = null // 手書き参照色
    var helpLanguage: ByteArray? = null
    var referURL: ByteArray? = null // 参照URL
    var japaneseHelp: ByteArray? = null // 日本語ヘルプファイル名
    var englishHelp: ByteArray? = null // 英語ヘルプファイル名
    var unuseData: ByteArray? = null // 未使用
    var pclpm: ByteArray? = null
}
