/*
 * Where a navigation can lead: SCREENNAME, DEEPLINK or RICHLANDING.
 */
package com.moengage.cards.core.model.enums

enum class NavigationType { SCREENNAME, DEEPLINK, RICHLANDING }
