// Stands in for the integrations part of the app's backend, which can't be reached here:
// sign-ins that other services ask the patient to approve
// (external_logins) and DrLex data the patient may import (mylex_exports), from seed-integration.json.
// get_integration_key is answered by Booking.kt.
package stubs.backend

import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject

/** The methods and the rules they keep. */
private object IntegrationMethods {
    val dateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    fun now(): String = ZonedDateTime.now(ZoneId.of("Asia/Yerevan")).format(dateFormat)

    fun list(key: String): JSONArray = Backend.state.optJSONArray(key) ?: JSONArray().also { Backend.state.put(key, it) }

    fun items(key: String) = list(key).let { a -> (0 until a.length()).map(a::getJSONObject) }

    /**
     * The waiting request of [key] that the link's token and ident name, answered with auth_status
     * (1 approves, 0 refuses): only the person it names may answer it, once, while it is valid.
     */
    fun answer(call: Call, key: String, approved: String): JSONObject {
        val request = items(key).firstOrNull { it.getString("token") == call.param("ext_srv_token") && call.param("ext_srv_token").isNotEmpty() }
            ?: return Backend.fail("404", "No such request")
        if (request.getString("ident") != call.param("ext_srv_ident")) return Backend.fail("404", "No such request")
        if (request.getString("ident") != call.login) return Backend.fail("403", "This request is for another person")
        if (request.getString("status") != "waiting") return Backend.fail("409", "This request has already been answered")
        if (request.getString("valid_until") < now()) return Backend.fail("410", "This request has expired")
        val status = when (call.param("auth_status")) {
            "1" -> approved
            "0" -> "rejected"
            else -> return Backend.fail("400", "auth_status is 1 or 0")
        }
        request.put("status", status).put("answered_at", now())
        return Backend.ok()
    }

    /** Another service's sign-in as the patient (from_app) goes ahead once approved. */
    fun externalAuthentication(call: Call) = answer(call, "external_logins", "approved")

    /** Approved, the patient's DrLex answers are imported and their analysis starts. */
    fun loadDataFromMylex(call: Call) = answer(call, "mylex_exports", "imported")

    /**
     * The analysis of the caller's latest import takes analysis_polls polls; then its
     * recommendation becomes the account's visit recommendation (visit_recommendations, which the
     * visits list also shows). Until then, or with nothing imported, the answer is empty.
     */
    fun recommendation(call: Call): JSONObject {
        val recommendations = Backend.state.optJSONObject("visit_recommendations")
            ?: JSONObject().also { Backend.state.put("visit_recommendations", it) }
        val export = items("mylex_exports").filter { it.getString("ident") == call.login && it.getString("status") == "imported" }
            .maxByOrNull { it.getString("answered_at") }
        if (export != null && !export.has("analysed_at")) {
            val polls = export.optInt("polls") + 1
            export.put("polls", polls)
            if (polls > export.optInt("analysis_polls")) {
                export.put("analysed_at", now())
                recommendations.put(call.login!!, export.getJSONObject("recommendation"))
            }
        }
        val recommendation = recommendations.optJSONObject(call.login!!)
        return Backend.ok(JSONObject().put("recommendation_type", recommendation?.optString("type") ?: "")
            .put("recommendation_text", recommendation?.optString("text") ?: ""))
    }
}

fun installIntegration() {
    Backend.methods.putAll(mapOf(
        "external_authentication" to IntegrationMethods::externalAuthentication,
        "load_data_from_mylex" to IntegrationMethods::loadDataFromMylex,
        "load_drlex_recommendation_info" to IntegrationMethods::recommendation,
    ))
}
