/*
 * Holds the three required arguments of the storage list screen, a ListType plus title and root
 * strings, and moves them into and out of a Bundle or a SavedStateHandle under the keys "type",
 * "title" and "root". The to* methods write all three keys and the from* factories read them back,
 * so a key renamed on one side must change on the other. ListType is stored as Parcelable if it
 * implements that, else as Serializable, checked at runtime with isAssignableFrom. If it is
 * neither, writing throws UnsupportedOperationException, and so does reading a present "type" key.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import com.privifen.thinkboard.thinkboardplayer.model.ListType

import java.io.Serializable

/**
 * Every property is non-null: both factories throw IllegalArgumentException for a missing key or a
 * null value, so no argument has a default.
 */
data class StorageListFragmentArgs(
    val type: ListType,
    val title: String,
    val root: String
) : NavArgs {
    /**
     * The suppressed warning concerns the casts below; each cast runs only after isAssignableFrom
     * has confirmed that ListType implements the target interface.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a type implementing both interfaces is written as
        // Parcelable; a Kotlin enum is Serializable and takes the second branch.
        if (Parcelable::class.java.isAssignableFrom(ListType::class.java)) {
            result.putParcelable("type", this.type as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ListType::class.java)) {
            result.putSerializable("type", this.type as Serializable)
        } else {
            throw UnsupportedOperationException(ListType::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("title", this.title)
        result.putString("root", this.root)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(ListType::class.java)) {
            result.set("type", this.type as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ListType::class.java)) {
            result.set("type", this.type as Serializable)
        } else {
            throw UnsupportedOperationException(ListType::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.set("title", this.title)
        result.set("root", this.root)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StorageListFragmentArgs {
            // Setting the class loader lets the Bundle unmarshal a Parcelable or Serializable
            // ListType with the app's own classes, which the default loader may not find.
            bundle.classLoader = StorageListFragmentArgs::class.java.classLoader
            val __type : ListType?
            if (bundle.containsKey("type")) {
                if (Parcelable::class.java.isAssignableFrom(ListType::class.java) ||
                    Serializable::class.java.isAssignableFrom(ListType::class.java)) {
                    // The raw value is cast to ListType, so an entry of some other type fails with
                    // ClassCastException rather than the IllegalArgumentException below.
                    __type = bundle.get("type") as ListType?
                } else {
                    throw UnsupportedOperationException(ListType::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__type == null) {
                    throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
            }
            val __title : String?
            if (bundle.containsKey("title")) {
                // getString returns null both for a null entry and for a non-String value under
                // the key, and either case throws below.
                __title = bundle.getString("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __root : String?
            if (bundle.containsKey("root")) {
                __root = bundle.getString("root")
                if (__root == null) {
                    throw IllegalArgumentException("Argument \"root\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"root\" is missing and does not have an android:defaultValue")
            }
            // For example, a Bundle holding a ListType, "title" = "Music" and "root" = "/music"
            // yields StorageListFragmentArgs(type, "Music", "/music"); without "root" it throws
            // the missing-argument error instead.
            return StorageListFragmentArgs(__type, __title, __root)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): StorageListFragmentArgs {
            val __type : ListType?
            if (savedStateHandle.contains("type")) {
                if (Parcelable::class.java.isAssignableFrom(ListType::class.java) ||
                    Serializable::class.java.isAssignableFrom(ListType::class.java)) {
                    __type = savedStateHandle.get<ListType?>("type")
                } else {
                    throw UnsupportedOperationException(ListType::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__type == null) {
                    throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
            }
            val __title : String?
            if (savedStateHandle.contains("title")) {
                __title = savedStateHandle.get<String?>("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __root : String?
            if (savedStateHandle.contains("root")) {
                __root = savedStateHandle.get<String?>("root")
                if (__root == null) {
                    throw IllegalArgumentException("Argument \"root\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"root\" is missing and does not have an android:defaultValue")
            }
            // Returns only after all three checks pass; because they run in order, a missing type
            // is reported before a missing title or root.
            return StorageListFragmentArgs(__type, __title, __root)
        }
    }
}
