/*
 * Builds the log line for a volume change tried before the player was prepared.
 */
package com.moengage.inapp.internal.engine

internal class VolumeNotInitializedMessage(private val helper: NudgesViewEngineHelper) : Function0<String> {
    override fun invoke(): String = "${helper.tag} setVolume(): media player not initialized"
}
