package com.pritanor.android.smartechappinbox.network.model

/**
 * The message counts a count answer carries.
 */
class NotificationData
