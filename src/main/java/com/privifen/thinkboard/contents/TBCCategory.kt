/*
 * Content kinds chosen by file extension; None marks an unrecognised one.
 */
package com.privifen.thinkboard.contents

enum class TBCCategory {
    Content,
    Test,
    Movie,
    TestMovie,
    None
}
