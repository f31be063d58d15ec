/*
 * Turns a card template JSON object into a Template model tree. parse reads the template type, the
 * container array and the key-value pairs. Each container is built with its optional style, its
 * required widget array and its optional actions, and each widget gets a style whose concrete
 * class follows its widget type. A failure inside a container or widget travels up to parse, which
 * logs it and returns null for the whole template, while a failing action is logged and dropped on
 * its own. Enum names from JSON are uppercased before valueOf, so "text" and "TEXT" both match.
 */
package com.moengage.cards.core.internal.repository

import com.moengage.cards.core.model.Container
import com.moengage.cards.core.model.Template
import com.moengage.cards.core.model.Widget
import com.moengage.cards.core.model.action.Action
import com.moengage.cards.core.model.action.NavigationAction
import com.moengage.cards.core.model.enums.ActionType
import com.moengage.cards.core.model.enums.NavigationType
import com.moengage.cards.core.model.enums.TemplateType
import com.moengage.cards.core.model.enums.WidgetType
import com.moengage.cards.core.model.styles.ButtonStyle
import com.moengage.cards.core.model.styles.ContainerStyle
import com.moengage.cards.core.model.styles.ImageStyle
import com.moengage.cards.core.model.styles.TextStyle
import com.moengage.cards.core.model.styles.WidgetStyle
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.utils.MoEUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON keys read by the parser; TYPE is shared by the template, container, widget and action
 * objects, and ID by containers and widgets, each at its own nesting level.
 */
private const val ACTIONS = "actions"
private const val BACKGROUND_COLOR = "bgColor"
private const val CONTAINERS = "containers"
private const val CONTENT = "content"
private const val FONT_SIZE = "fontSize"
private const val ID = "id"
private const val KV_PAIR = "kvPairs"
private const val NAME = "name"
private const val STYLE = "style"
private const val TYPE = "type"
private const val VALUE = "value"
private const val WIDGETS = "widgets"

/**
 * Parses the template JSON into a [Template] object.
 */
internal class TemplateParser(
    private val templateJson: JSONObject,
    private val logger: Logger,
) {

    private val tag: String = "CardsCore_2.0.2_TemplateParser"

    /**
     * Builds one action. Any exception here (unknown name, missing value or type, unknown
     * navigation type) is logged and turned into null, so the list builder can skip just this
     * entry.
     */
    private fun actionFromJson(actionJson: JSONObject): Action? {
        try {
            val name = ActionType.valueOf(actionJson.getString(NAME).uppercase())
            // This when is used as an expression, so it must cover every ActionType constant to
            // compile; a new constant needs its own branch here.
            return when (name) {
                ActionType.NAVIGATE -> {
                    NavigationAction(
                        actionType = name,
                        value = actionJson.getString(VALUE),
                        navigationType = NavigationType.valueOf(actionJson.getString(TYPE).uppercase()),
                        kvPair = MoEUtils.jsonToMap(actionJson.optJSONObject(KV_PAIR)).toMap()
                    )
                }
            }
        } catch (e: Exception) {
            logger.log(1, e) {
                "$tag actionFromJson() : "
            }
        }
        return null
    }

    /**
     * A missing actions array gives an empty list. Entries that fail in actionFromJson are
     * skipped, so the result can be shorter than the array, but a non-object entry makes
     * getJSONObject throw out of this method and up to parse.
     */
    private fun actionListFromJson(actionJson: JSONArray?): List<Action> {
        if (actionJson == null) {
            return listOf()
        }
        val actions = mutableListOf<Action>()
        for (index in 0 until actionJson.length()) {
            val action = actionJson.getJSONObject(index)
            actionFromJson(action)?.let { actions.add(it) }
        }
        return actions
    }

    /**
     * id, type and widgets are read with get*, so a container missing any of them aborts the whole
     * parse; style and actions are optional. type stays a raw string here, unlike widget and
     * template types, which are enums.
     */
    private fun containerFromJson(containerJson: JSONObject): Container {
        return Container(
            id = containerJson.getLong(ID),
            type = containerJson.getString(TYPE),
            style = styleFromJson(containerJson.optJSONObject(STYLE)),
            widgets = widgetsListFromJson(containerJson.getJSONArray(WIDGETS)),
            actions = actionListFromJson(containerJson.optJSONArray(ACTIONS))
        )
    }

    private fun getContainerList(containerJson: JSONArray): List<Container> {
        val containers = mutableListOf<Container>()
        for (index in 0 until containerJson.length()) {
            val container = containerJson.getJSONObject(index)
            containers.add(containerFromJson(container))
        }
        return containers
    }

    /**
     * A missing style gives null, but a style object without bgColor still yields a ContainerStyle
     * with an empty background color.
     */
    private fun styleFromJson(styleJson: JSONObject?): ContainerStyle? {
        if (styleJson == null) {
            return null
        }
        return ContainerStyle(
            backgroundColor = styleJson.optString(BACKGROUND_COLOR, "")
        )
    }

    /**
     * The type is parsed first because widgetStyleFromJson needs it to pick the style class; an
     * unknown type string makes valueOf throw, which reaches parse. The widget id is read as an
     * Int, while the container id is a Long.
     */
    private fun widgetFromJson(widgetJson: JSONObject): Widget {
        val type = WidgetType.valueOf(widgetJson.getString(TYPE).uppercase())
        return Widget(
            id = widgetJson.getInt(ID),
            type = type,
            content = widgetJson.getString(CONTENT),
            style = widgetStyleFromJson(widgetJson.optJSONObject(STYLE), type),
            actions = actionListFromJson(widgetJson.optJSONArray(ACTIONS))
        )
    }

    /**
     * Within a style, a missing bgColor becomes "" and a missing fontSize -1; for example
     * {"fontSize":14} on a TEXT widget yields a TextStyle with background "" and size 14. IMAGE
     * styles ignore fontSize.
     */
    private fun widgetStyleFromJson(styleJson: JSONObject?, widgetType: WidgetType): WidgetStyle? {
        if (styleJson == null) {
            return null
        }
        return when (widgetType) {
            WidgetType.TEXT -> {
                TextStyle(
                    backgroundColor = styleJson.optString(BACKGROUND_COLOR, ""),
                    fontSize = styleJson.optInt(FONT_SIZE, -1)
                )
            }
            WidgetType.BUTTON -> {
                ButtonStyle(
                    backgroundColor = styleJson.optString(BACKGROUND_COLOR, ""),
                    fontSize = styleJson.optInt(FONT_SIZE, -1)
                )
            }
            WidgetType.IMAGE -> {
                ImageStyle(backgroundColor = styleJson.optString(BACKGROUND_COLOR, ""))
            }
        }
    }

    /**
     * Unlike actions, a widget that fails is not skipped: its exception goes up and fails the
     * whole template.
     */
    private fun widgetsListFromJson(widgetsArray: JSONArray): List<Widget> {
        val widgets = mutableListOf<Widget>()
        for (index in 0 until widgetsArray.length()) {
            val widget = widgetsArray.getJSONObject(index)
            widgets.add(widgetFromJson(widget))
        }
        return widgets
    }

    /**
     * Only public entry point. Type and containers are required and kvPairs optional; on any
     * malformed input it logs and returns null rather than throwing, so callers must handle a null
     * template.
     */
    fun parse(): Template? {
        try {
            val templateType = TemplateType.valueOf(templateJson.getString(TYPE).uppercase())

            return Template(
                type = templateType,
                containers = getContainerList(templateJson.getJSONArray(CONTAINERS)),
                kvPairs = MoEUtils.jsonToMap(templateJson.optJSONObject(KV_PAIR)).toMap()
            )
        } catch (e: Exception) {
            logger.log(1, e) {
                "$tag parse() : "
            }
        }
        return null
    }
}
