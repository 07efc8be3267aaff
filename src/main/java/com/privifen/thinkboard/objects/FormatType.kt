/*
 * Two format types; TBOCommons.TBO_EXTTABLE maps each to its extension.
 */
package com.privifen.thinkboard.objects

enum class FormatType {
	TBOLN,
	TBOMN
}
