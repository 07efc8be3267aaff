/*
 * Playback states; OperationData starts at None before any media action.
 */
package com.privifen.thinkboard.contents

enum class MediaState { None, Play, Pause, Stop }
