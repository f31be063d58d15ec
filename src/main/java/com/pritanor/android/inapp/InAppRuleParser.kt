package com.pritanor.android.inapp

import com.pritanor.android.model.InAppRule
import org.json.JSONObject

/**
 * Reads in-app rules from the JSON the server sends: {"id", "html", "customPayload", "tc"}.
 */
class InAppRuleParser {

    /**
     * The rule of [ruleJson]; empty for null. "tc": 1 marks a rule sent to test devices.
     */
    fun parse(ruleJson: JSONObject?): ArrayList<InAppRule> {
        val rules = ArrayList<InAppRule>()
        // Returns at most one rule. A missing "id" throws, a missing "html" gives an empty string,
        // and a missing "customPayload" gives null. Only "tc" equal to 1 marks a test rule.
        ruleJson ?: return rules
        val content = InAppRule.Content(ruleJson.optString("html"), ruleJson.optJSONObject("customPayload")?.toString())
        rules.add(InAppRule(ruleJson.getString("id"), content, ruleJson.optInt("tc", 0) == 1, ruleJson.toString()))
        return rules
    }
}
