/*
 * Builds the navigation action from the home screen to the storage list screen. The companion
 * factory wraps the type, title and root in a private data class. Its arguments getter packs them
 * into a Bundle under the keys "type", "title" and "root". The type is stored as Parcelable or
 * Serializable, depending on what ListType implements at runtime.
 */
package com.privifen.thinkboard.thinkboardplayer.ui.storage

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.privifen.thinkboard.thinkboardplayer.R
import com.privifen.thinkboard.thinkboardplayer.model.ListType
import java.io.Serializable

class HomeFragmentDirections private constructor() {
  private data class ActionNavHomeToNavStorageList(
    val type: ListType,
    val title: String,
    val root: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_nav_home_to_nav_storage_list

    override val arguments: Bundle
      /**
       * The casts are guarded by the runtime isAssignableFrom checks, so the compiler warning is
       * suppressed.
       */
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // Parcelable is checked first; any Kotlin enum implements Serializable, so an enum
        // ListType that is not Parcelable takes the second branch.
        if (Parcelable::class.java.isAssignableFrom(ListType::class.java)) {
          result.putParcelable("type", this.type as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ListType::class.java)) {
          result.putSerializable("type", this.type as Serializable)
        } else {
          // Reached only if ListType implements neither interface; the exception is thrown when
          // the arguments are read, not when the action is created.
          throw UnsupportedOperationException(ListType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("title", this.title)
        result.putString("root", this.root)
        return result
      }
  }

  companion object {
    fun actionNavHomeToNavStorageList(
      type: ListType,
      title: String,
      root: String
    ): NavDirections = ActionNavHomeToNavStorageList(type, title, root)
  }
}
