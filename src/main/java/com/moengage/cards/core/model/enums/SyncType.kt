package com.moengage.cards.core.model.enums

/**
 * What started a card sync.
 */
enum class SyncType { APP_OPEN, INBOX_OPEN, PULL_TO_REFRESH }
