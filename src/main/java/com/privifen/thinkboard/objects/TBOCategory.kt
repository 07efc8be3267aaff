/*
 * Categories getTBOCategory assigns from a file extension; None when nothing matches.
 */
package com.privifen.thinkboard.objects

enum class TBOCategory{
	Common,
	Local,
	Global,
	Media,
	Package,
	None
}
