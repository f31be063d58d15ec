/*
 * A card's layout type with its containers and extra key-value pairs.
 */
package com.moengage.cards.core.model

import com.moengage.cards.core.model.enums.TemplateType

class Template(val type: TemplateType, val containers: List<Container>, val kvPairs: Map<String, Any>)
