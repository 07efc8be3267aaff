/*
 * Editions resolved from two-digit codes by TBOCommons.TBO_EDITIONTABLE, plus None.
 */
package com.privifen.thinkboard.objects

enum class SystemEdition {
	Global,
	Office,
	Slim300,
	Free60,
	SchoolSet,
	None
}
