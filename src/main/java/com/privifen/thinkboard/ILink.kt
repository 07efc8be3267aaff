/*
 * Contract for a link with a mutable address and display name.
 */
package com.privifen.thinkboard

interface ILink {
    var address : String
    var name : String
}
