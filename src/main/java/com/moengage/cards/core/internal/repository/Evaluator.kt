package com.moengage.cards.core.internal.repository

import com.moengage.cards.core.internal.model.CardMeta
import com.moengage.cards.core.model.Showtime
import com.moengage.core.internal.logger.Logger
import java.util.Calendar

/**
 * Decides which cards may be shown and when a sync is due. Card times are stored in seconds, while
 * the callers pass the current time in milliseconds for display checks.
 */
internal class Evaluator(private val logger: Logger) {

    private val tag = "CardsCore_2.0.2_Evaluator"

    fun getCardsEligibleForDisplay(cards: List<CardMeta>, currentMillis: Long): List<CardMeta> {
        return cards.filter { canShowCard(it, currentMillis) }
    }

    /**
     * The first sync of an app session always runs; later ones run once the interval for the sync
     * type, in seconds, has passed since the last sync.
     */
    fun isCardSyncRequired(
        hasSyncedInSession: Boolean,
        syncInterval: Long,
        lastSyncTime: Long,
        currentSeconds: Long
    ): Boolean {
        // Example: a last sync at 1000 with an interval of 900 is due from 1900 on, 1900 included.
        return !hasSyncedInSession || lastSyncTime + syncInterval <= currentSeconds
    }

    /**
     * A card can be shown while it has not expired, has been shown fewer times than its maximum
     * and the time of day is inside its show time.
     */
    fun canShowCard(card: CardMeta, currentMillis: Long): Boolean {
        // deletionTime is in seconds, so the millis are divided; the card is hidden from its
        // deletion second on, and -1 never expires.
        if (card.deletionTime != -1L && card.deletionTime <= currentMillis / 1000) return false
        val maxTimesToShow = card.displayControl.maxTimesToShow
        // totalShownCount includes shows on the user's other devices, so those use up the maximum
        // too.
        if (maxTimesToShow != -1L && card.campaignState.totalShownCount >= maxTimesToShow) return false
        return isInShowTime(card.displayControl.showTime, currentMillis)
    }

    private fun isInShowTime(showTime: Showtime, currentMillis: Long): Boolean {
        // A missing start or end means no time-of-day limit.
        if (showTime.startTime.isBlank() || showTime.endTime.isBlank()) return true
        return try {
            // The device's default time zone decides the time of day; both ends of the window are
            // included.
            val now = Calendar.getInstance().apply { timeInMillis = currentMillis }
            val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
            val start = minuteOfDay(showTime.startTime)
            val end = minuteOfDay(showTime.endTime)
            // A window such as 22:00 to 06:00 runs over midnight.
            if (start <= end) minute in start..end else minute >= start || minute <= end
        } catch (e: Exception) {
            logger.log(1, e) { "$tag isInShowTime() : $showTime" }
            // A show time that can't be parsed does not hide the card.
            true
        }
    }

    private fun minuteOfDay(time: String): Int {
        // Example: "09:30" gives 570. Fewer than two parts or a non-number throws, which
        // isInShowTime catches; a third part is ignored.
        val (hours, minutes) = time.split(":").map { it.trim().toInt() }
        return hours * 60 + minutes
    }
}
