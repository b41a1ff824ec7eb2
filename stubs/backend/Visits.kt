// Stands in for the patient-visits part of the app's backend, which can't be reached here:
// answers from state.visits (seed-visits.json), whose
// "start_in_hours"/"duration_minutes" become v_start/v_end at start(), and a visit with "repeat_count"
// is copied that many times, "repeat_every_hours" apart, under the next free ids.
package stubs.backend

import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject

/** The methods and the rules they keep. */
private object VisitMethods {
    val dateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    fun now(): ZonedDateTime = ZonedDateTime.now(ZoneId.of("Asia/Yerevan")).withNano(0)

    fun list(key: String): JSONArray = Backend.state.optJSONArray(key) ?: JSONArray().also { Backend.state.put(key, it) }

    fun items(key: String) = list(key).let { a -> (0 until a.length()).map(a::getJSONObject) }

    fun objects(array: JSONArray?) = (0 until (array?.length() ?: 0)).mapNotNull { array!!.optJSONObject(it) }

    /** Turns the seed's offsets from now into dates and expands the repeated visits. */
    fun prepare() {
        val visits = list("visits")
        var next = items("visits").maxOfOrNull { it.getString("id").substring(3).toInt() } ?: 0
        for (visit in items("visits")) {
            if (!visit.has("start_in_hours")) continue
            val start = now().withSecond(0).plusMinutes((visit.getDouble("start_in_hours") * 60).toLong())
            val minutes = visit.optLong("duration_minutes", 30)
            val count = visit.optInt("repeat_count")
            val every = visit.optDouble("repeat_every_hours", -168.0)
            listOf("start_in_hours", "duration_minutes", "repeat_count", "repeat_every_hours").forEach(visit::remove)
            visit.put("v_start", start.format(dateFormat)).put("v_end", start.plusMinutes(minutes).format(dateFormat))
            for (i in 1..count) {
                val copyStart = start.plusMinutes((every * 60 * i).toLong())
                val id = "VST%07d".format(++next)
                visits.put(JSONObject(visit.toString()).put("id", id).put("prcs", JSONArray())
                    .put("visit_uuid", visit.getString("visit_uuid").dropLast(7) + id.substring(3))
                    .put("v_start", copyStart.format(dateFormat)).put("v_end", copyStart.plusMinutes(minutes).format(dateFormat)))
            }
        }
    }

    fun cancelled(visit: JSONObject) = visit.optString("v_visit_status") == "cancelled"

    /** The caller's visit by its id, or null. */
    fun own(call: Call, id: String) =
        items("visits").firstOrNull { it.optString("id") == id && it.optString("login") == call.login }

    /**
     * The caller's visits less the cancelled ones: upcoming (not yet over) soonest first, then past
     * ones latest first, paged by from (an offset) and count.
     */
    fun visits(call: Call): JSONObject {
        val account = Backend.account(call.login!!)!!
        val now = now().format(dateFormat)
        val mine = items("visits").filter { it.optString("login") == call.login && !cancelled(it) }
        val (upcoming, past) = mine.partition { it.optString("v_end") > now }
        val ordered = upcoming.sortedBy { it.optString("v_start") } + past.sortedByDescending { it.optString("v_start") }
        val from = call.param("from").toIntOrNull() ?: 0
        val count = call.param("count").toIntOrNull() ?: 50
        val page = JSONArray()
        ordered.drop(from).take(count).forEach { page.put(JSONObject(it.toString())) }
        val recommendation = Backend.state.optJSONObject("visit_recommendations")?.optJSONObject(call.login)
        val helper = upcoming.firstOrNull { it.optString("v_mode_label") == "telehealth_with_helper" }
        return Backend.ok(JSONObject().put("visits", page)
            .put("waiting_visit_id", "").put("helper_visit_id", helper?.optString("id") ?: "")
            .put("is_prescription_refill_availble", account.optString("is_prescription_refill_availble", "0"))
            .put("validation_status", account.optString("validation_status"))
            .put("is_credit_card_registred_login", account.optString("is_credit_card_registred_login"))
            .put("curr_date", now).put("in_generation_scheduled", 0)
            .put("recommendation_type", recommendation?.optString("type") ?: "")
            .put("recommendation_text", recommendation?.optString("text") ?: ""))
    }

    /** Only a visit the server offered check-in for, once; checked in, it can no longer be cancelled. */
    fun checkIn(call: Call): JSONObject {
        val visit = own(call, call.param("visitID"))?.takeIf { !cancelled(it) } ?: return Backend.fail("404", "No such visit")
        if (visit.optString("checked_in") == "1") return Backend.fail("41", "You have already checked in for this visit")
        if (visit.optString("can_check_in") != "1") return Backend.fail("42", "Check-in is not possible for this visit now")
        visit.put("checked_in", "1").put("can_check_in", "0").put("can_cancel", "0").put("v_visit_status", "check_in")
        return Backend.ok()
    }

    /** A visit can be cancelled until it starts, unless the patient has checked in; it then leaves the list. */
    fun cancel(call: Call): JSONObject {
        val visit = own(call, call.param("visitID"))?.takeIf { !cancelled(it) } ?: return Backend.fail("404", "No such visit")
        if (visit.optString("checked_in") == "1") return Backend.fail("43", "A visit you have checked in for can't be cancelled")
        if (visit.optString("v_start") <= now().format(dateFormat)) return Backend.fail("44", "A visit that has started can't be cancelled")
        visit.put("v_visit_status", "cancelled").put("can_cancel", "0").put("can_check_in", "0").put("cancelled_at", now().format(dateFormat))
        return Backend.ok()
    }

    /** The visit's doctors: hw, or each of hws. */
    fun doctors(visit: JSONObject) = objects(visit.optJSONArray("hws")) + listOfNotNull(visit.optJSONObject("hw"))

    /** A rating of 1 to 5 stars, kept on the visit's doctor it names. */
    fun rate(call: Call): JSONObject {
        val visit = own(call, call.param("visitID")) ?: return Backend.fail("404", "No such visit")
        val rating = call.param("rating").toDoubleOrNull()?.takeIf { it in 1.0..5.0 } ?: return Backend.fail("400", "A rating is 1 to 5 stars")
        val doctors = doctors(visit).filter { it.optString("doc_v_rp_id") == call.param("rpID") && call.param("rpID").isNotEmpty() }
        if (doctors.isEmpty()) return Backend.fail("404", "No such doctor on this visit")
        doctors.forEach { it.put("rating", rating) }
        return Backend.ok()
    }

    /** The extended survey's page for the visit's doctor (served by no one here: the app opens it in the browser). */
    fun rateHtml(call: Call): JSONObject {
        val visit = own(call, call.param("visitID")) ?: return Backend.fail("404", "No such visit")
        if (doctors(visit).none { it.optString("doc_v_rp_id") == call.param("rpID") }) return Backend.fail("404", "No such doctor on this visit")
        val url = System.getProperty("armed.server", "") + "/" + call.lang + "/rate_doctor?visit=" + visit.getString("id") + "&rp=" + call.param("rpID")
        return Backend.ok(JSONObject().put("url", url))
    }

    fun html(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    /** The text in the call's language (am/en/ru), with Armenian as the fallback. */
    fun local(obj: JSONObject, key: String, lang: String) =
        obj.optString(key + "_" + lang.uppercase()).ifEmpty { obj.optString(key + "_AM") }.ifEmpty { obj.optString(key) }

    /** A document of one of the caller's visits, as HTML made from that visit. */
    fun emrDocument(call: Call): JSONObject {
        val uid = call.param("patUid")
        for (visit in items("visits").filter { it.optString("login") == call.login }) {
            val doc = objects(visit.optJSONArray("prcs")).firstOrNull { it.optString("document_uuid") == uid && uid.isNotEmpty() } ?: continue
            val lang = call.lang
            val title = local(doc, "isrv", lang).ifEmpty { local(doc, "doc_name", lang) }
            val body = StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>")
            body.append("<h1>").append(html(title)).append("</h1>")
            body.append("<p>").append(html(local(visit, "mi_name", lang))).append(", ").append(html(visit.optString("address"))).append("</p>")
            body.append("<p>").append(html(visit.optString("v_start"))).append("</p>")
            doctors(visit).filter { it.length() > 0 }.forEach {
                body.append("<p>").append(html(local(it, "name", lang))).append(" (").append(html(local(it, "spec", lang))).append(")</p>")
            }
            objects(visit.optJSONArray("hi")).forEach {
                body.append("<p>").append(html(it.optString("code"))).append(" ").append(html(local(it, "diag", lang))).append("</p>")
            }
            body.append("<p>").append(html(local(doc, "text", lang))).append("</p></body></html>")
            return Backend.ok(body.toString())
        }
        return Backend.fail("404", "No such document")
    }

    fun report(call: Call) = JSONObject().put("login", call.login).put("mobile", call.param("mobile"))
        .put("report_status", "pending").put("response_text", "").put("created", now().format(dateFormat))
        .put("action_date_time_title", now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")))
        .put("is_inpatient", false).put("is_after_jan1", false).put("wrong_visit", false).put("wrong_visit_type", false).put("wrong_payment", false)

    fun reportMissing(call: Call): JSONObject {
        if (call.param("description").isBlank()) return Backend.fail("400", "Describe the missing visit")
        list("visit_reports").put(report(call).put("description", call.param("description"))
            .put("is_after_jan1", call.param("is_after_jan1") == "1").put("is_inpatient", call.param("is_inpatients") == "1"))
        return Backend.ok()
    }

    /** Kept as a report and on the visit (v_reported_issue), which then counts as reported. */
    fun reportIssue(call: Call): JSONObject {
        val visit = own(call, call.param("visit_id")) ?: return Backend.fail("404", "No such visit")
        val issues = call.param("reported_issue").split('|').filter { it.isNotEmpty() }
        if (call.param("reported_issue_free_text").isBlank()) return Backend.fail("400", "Describe the problem")
        if (issues.any { it !in listOf("wrong_visit", "wrong_visit_type", "wrong_payment") }) return Backend.fail("400", "Unknown issue")
        val report = report(call).put("visit_id", visit.getString("id")).put("description", call.param("reported_issue_free_text"))
        issues.forEach { report.put(it, true) }
        list("visit_reports").put(report)
        visit.put("v_reported_issue", JSONObject().put("reported_issue", call.param("reported_issue"))
            .put("text", call.param("reported_issue_free_text")).put("date", report.getString("created")).toString())
        return Backend.ok()
    }

    /** The caller's reports, newest first. */
    fun reports(call: Call): JSONObject {
        val arr = JSONArray()
        items("visit_reports").filter { it.optString("login") == call.login }.reversed().forEach { arr.put(it) }
        return Backend.ok(JSONObject().put("reports", arr))
    }

    fun base64(json: JSONObject): String = Base64.getUrlEncoder().withoutPadding().encodeToString(json.toString().toByteArray())

    /** A call token for the room of one of the caller's telemedicine visits still to come (or, for a doctor, its patients'). */
    fun visitToken(call: Call): JSONObject {
        val visit = (own(call, call.param("visitID")) ?: doctorsVisit(call, call.param("visitID")))?.takeIf { !cancelled(it) } ?: return Backend.fail("404", "No such visit")
        if (visit.optString("v_type_label") != "telemedicine") return Backend.fail("45", "This visit has no video call")
        if (visit.optString("v_end") <= now().format(dateFormat)) return Backend.fail("46", "The video call of this visit is over")
        val payload = JSONObject().put("room", visit.getString("id")).put("sub", "video.clinic-portal.example")
            .put("context", JSONObject().put("user", JSONObject().put("id", call.login)))
            .put("exp", now().plusSeconds(Backend.state.getJSONObject("params").optLong("sec_video_call", 1800)).toEpochSecond())
        val token = base64(JSONObject().put("alg", "HS256").put("typ", "JWT")) + "." + base64(payload) + ".c3RhbmQtaW4"
        visit.put("video_token", token)
        return Backend.ok(JSONObject().put("token", token))
    }

    /** Sent when the patient waits alone in the call: the doctor's call is noted on the visit. */
    fun callDoctor(call: Call): JSONObject {
        val visit = own(call, call.param("visit_id")) ?: return Backend.fail("404", "No such visit")
        visit.put("doctor_notified", now().format(dateFormat))
        return Backend.ok()
    }

    /** Counts who opened symptom reporting. */
    fun symptomsReporting(call: Call): JSONObject {
        list("symptoms_reports").put(JSONObject().put("login", call.login).put("date", now().format(dateFormat)))
        return Backend.ok()
    }
}

fun installVisits() {
    VisitMethods.prepare()
    Backend.methods.putAll(mapOf(
        "get_visits_mobile" to VisitMethods::visits,
        "check_in_visit" to VisitMethods::checkIn,
        "cancel_visit" to VisitMethods::cancel,
        "set_visit_rating" to VisitMethods::rate,
        "get_rate_doctor_html" to VisitMethods::rateHtml,
        "get_emr_document" to VisitMethods::emrDocument,
        "report_missing_visit" to VisitMethods::reportMissing,
        "report_visit_issue" to VisitMethods::reportIssue,
        "get_patient_missing_visits_report" to VisitMethods::reports,
        "generate_visit_token" to VisitMethods::visitToken,
        "send_push_notification_to_doctor" to VisitMethods::callDoctor,
        "symptoms_reporting" to VisitMethods::symptomsReporting,
    ))
}
