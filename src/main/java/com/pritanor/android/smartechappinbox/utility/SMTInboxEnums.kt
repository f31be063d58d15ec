package com.pritanor.android.smartechappinbox.utility

/** Which stored messages the app asks for; the same values as [SMTInboxMessageType]. */
enum class SMTAppInboxMessageType(val value: Int) { INBOX_MESSAGE(1) }

/** The kind of a stored message. */
enum class SMTInboxMessageType(val value: Int) { INBOX_MESSAGE(1) }

/** Which page the server is asked for: the first, newer ones, or older ones. */
enum class SMTInboxDataType(val direction: String) { ALL("all"), EARLIEST("earliest"), LATEST("latest") }

/** What the screen asked for. */
enum class SMTInboxLocalRequestType { ALL, PAGINATION, PULLTOREFRESH }

/** Status of a message, rising as the user gets further with it. */
enum class SMTInboxMessageStatus(val value: Int) { DELIVERED(1), VIEWED(2), READ(3), DELETED(4) }

/** How a message is shown, by the payload's type. */
enum class SMTInboxNotificationType(val type: String) {
    /**
     * These strings are matched against the payload's type; "simple" is also what fromJson gives a
     * message with no type.
     */
    SIMPLE("simple"), BIG_IMAGE("image"), AUDIO("audio"), GIF("gif"),
    CAROUSEL_LANDSCAPE("carousel_landscape"), CAROUSEL_PORTRAIT("carousel_portrait")
}
