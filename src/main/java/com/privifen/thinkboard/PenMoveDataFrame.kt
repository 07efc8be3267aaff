/*
 * Describes one pen-movement sample at an unsigned 16-bit x/y position, tagged with a `DataType`.
 * The tag records which constructor built the sample and so which extra fields are filled: a
 * command for TBO, or time, color, size, shape, cursor and state for TBC. Setters are private, so
 * a built frame is fixed. `equals`, `hashCode` and `isMovedOnly` branch on the tag and compare
 * only the fields that type fills.
 */
package com.privifen.thinkboard

import android.graphics.Point
import android.util.Size

/**
 * Data-class `copy()` and the component functions go through this constructor, so a copy keeps
 * only x and y and comes back as a `None` frame.
 */
data class PenMoveDataFrame private constructor(
    val x: UShort,
    val y: UShort
) {
    /**
     * Set only by the secondary constructors; it selects which fields the comparisons below
     * examine.
     */
    var type: DataType = DataType.None
        private set
    var command: Int = 0
        private set

    var time: Int = 0
        private set
    var color: Int = 0
        private set
    var width: UShort = 0u
        private set
    var height: UShort = 0u
        private set
    var shape: UByte = 0u
        private set
    var cursor: UShort = 0u
        private set
    var state: Byte = 0
        private set

    val point : Point
        get() {
            return Point(x.toInt(), y.toInt())
        }
    /**
     * Non-TBC frames report 0 by 0, because only the TBC constructor fills `width` and `height`.
     */
    val size : Size
        get() {
            return if (type != DataType.TBC) {
                Size(0, 0)
            } else {
                Size(width.toInt(), height.toInt())
            }
        }

    enum class DataType {
        None, TBO, TBC
    }

    constructor(): this(0u, 0u)

    /**
     * Int-to-UShort conversion wraps out-of-range values, e.g. x = 70000 is stored as 4464 and -1
     * as 65535.
     */
    constructor(
        x: Int,
        y: Int,
        command: Int
    ): this(x.toUShort(), y.toUShort()) {
        type = DataType.TBO
        this.command = command
    }

    constructor(
        time: Int,
        x: UShort,
        y: UShort,
        color: Int,
        width: UShort,
        height: UShort,
        shape: UByte,
        cursor: UShort,
        state: Byte,
    ): this(x, y) {
        type = DataType.TBC
        this.time = time
        this.color = color
        this.width = width
        this.height = height
        this.shape = shape
        this.cursor = cursor
        this.state = state
    }

    /**
     * True for same-type frames whose non-position fields match but whose x or y differ. For
     * example, TBO (10,20,cmd 3) against (11,20,cmd 3) gives true. TBC checks only `shape` and
     * `state`, and `None` frames never match.
     */
    fun isMovedOnly(other: Any?): Boolean {
        if (other == null || this::class.java != other::class.java) {
            return false
        }

        val p = other as PenMoveDataFrame
        when (type) {
            DataType.None -> {}
            DataType.TBO -> {
                if (p.type == DataType.TBO &&
                    p.command == command &&
                    (p.x != x || p.y != y)
                ) {
                    return true
                }
            }
            DataType.TBC -> {
                if (p.type == DataType.TBC &&
                    p.shape == shape &&
                    p.state == state &&
                    (p.x != x || p.y != y)
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * `None` equals any `None` regardless of position. TBC ignores `time`, so samples that differ
     * only in time are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || this::class.java != other::class.java) {
            return false
        }

        val p = other as PenMoveDataFrame
        when (type) {
            DataType.None -> {
                return p.type == DataType.None
            }
            DataType.TBO -> {
                if (p.type == DataType.TBO &&
                    p.x == x && p.y == y && p.command == command
                ) {
                    return true
                }
            }
            DataType.TBC -> {
                if (p.type == DataType.TBC &&
                    p.x == x && p.y == y &&
                    p.color == color &&
                    p.width == width && p.height == height &&
                    p.shape == shape &&
                    p.cursor == cursor &&
                    p.state == state
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Hashes exactly the fields that `equals` compares for each type, so equal frames hash alike.
     */
    override fun hashCode(): Int {
        return when (type) {
            DataType.None -> type.hashCode()
            DataType.TBO -> type.hashCode() xor x.hashCode() xor y.hashCode() xor command.hashCode()
            DataType.TBC -> type.hashCode() xor x.hashCode() xor y.hashCode() xor color.hashCode() xor
                    width.hashCode() xor height.hashCode() xor shape.hashCode() xor cursor.hashCode() xor
                    state.hashCode()
        }
    }

    override fun toString(): String {
        return "PenMoveDataFrame(x=${x}, y=${y})"
    }
}
