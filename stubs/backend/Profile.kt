// Stands in for the profile and data-permission part of the app's backend, which can't be reached here:
// answers from the signed-in account and seed-profile.json's
// register records and doctors' requests (doctors, hospitals and specializations from seed-booking.json).
package stubs.backend

import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject

/** The methods and the rules they keep. */
private object ProfileMethods {
    val dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    fun now() = ZonedDateTime.now(ZoneId.of("Asia/Yerevan")).format(dateFormat)

    fun list(key: String): JSONArray = Backend.state.optJSONArray(key) ?: JSONArray().also { Backend.state.put(key, it) }

    fun items(key: String) = list(key).let { a -> (0 until a.length()).map(a::getJSONObject) }

    fun local(obj: JSONObject?, key: String, lang: String) =
        obj?.optString(key + "_" + lang.uppercase()).orEmpty().ifEmpty { obj?.optString(key + "_AM").orEmpty() }

    /** The requesting doctor (seed-booking.json's doctors) as the app shows it, in the call's language. */
    fun doctor(request: JSONObject, lang: String): JSONObject {
        val doctor = items("doctors").firstOrNull { it.getString("rp_id") == request.getString("rp_id") }
        val hospital = items("hospitals").firstOrNull { it.getString("id") == doctor?.optString("hospital_id") }
        val spec = items("specializations").firstOrNull { it.getString("id") == doctor?.optString("spec_id") }
        return JSONObject().put("permission_id", request.getString("permission_id")).put("doctor_name", local(doctor, "first_name", lang))
            .put("doctor_last_name", local(doctor, "last_name", lang)).put("doctor_spec", local(spec, "text", lang))
            .put("hospital_name", local(hospital, "name", lang)).put("profile_picture", doctor?.optString("pic").orEmpty())
    }

    /** A request whose validity has ended can no longer be changed; the app shows it as expired. */
    fun status(request: JSONObject) =
        if (request.getString("valid_until") < now()) "expired" else request.getString("status")

    fun personInfo(call: Call): JSONObject {
        val account = Backend.account(call.login!!)!!
        return Backend.ok(JSONObject().put("insurances", account.optString("insurances"))
            .put("social_group", account.optString("social_group")).put("bank_account_number", account.optString("bank_account_number")))
    }

    /** Copies the account's record in the population register over the stored profile; the app then signs in again. */
    fun updateFromRegister(call: Call): JSONObject {
        val account = Backend.account(call.login!!)!!
        val record = items("population_register").firstOrNull { it.getString("social_card") == account.optString("social_card") }
            ?: return Backend.fail("531", "No record in the population register")
        record.keys().forEach { account.put(it, record.get(it)) }
        return Backend.ok()
    }

    /** An account number is 16 digits; an empty one removes it. */
    fun saveBankAccount(call: Call): JSONObject {
        val number = call.param("bank_account_number").trim()
        if (number.isNotEmpty() && !number.matches(Regex("\\d{16}"))) return Backend.fail("400", "Invalid bank account number")
        Backend.account(call.login!!)!!.put("bank_account_number", number)
        return Backend.ok()
    }

    fun permissions(call: Call): JSONObject {
        val arr = JSONArray()
        items("permission_requests").filter { it.getString("login") == call.login }.forEach {
            arr.put(doctor(it, call.lang).put("id", it.getString("permission_id")).put("status", status(it))
                .put("request_date", it.getString("request_date")))
        }
        return Backend.ok(JSONObject().put("permissions", arr))
    }

    /** Approves or denies a doctor's request and writes the decision into the history. */
    fun setPermissionStatus(call: Call): JSONObject {
        val request = items("permission_requests").firstOrNull { it.getString("permission_id") == call.param("permission_id") && it.getString("login") == call.login }
            ?: return Backend.fail("404", "No such permission")
        val mode = call.param("mode")
        if (mode != "approve" && mode != "deny") return Backend.fail("400", "Unknown mode: $mode")
        if (status(request) == "expired") return Backend.fail("410", "The permission has expired")
        request.put("status", if (mode == "approve") "approved" else "denied")
        list("permissions_history").put(JSONObject().put("permission_id", request.getString("permission_id")).put("login", call.login)
            .put("mode", mode).put("enter_date", now()))
        return Backend.ok()
    }

    /** Both account-wide switches come with every change, as "0" or "1". */
    fun changeAccountSettings(call: Call): JSONObject {
        val flags = listOf("mobile_app_access", "emergency_access").map { call.param(it) }
        if (flags.any { it != "0" && it != "1" }) return Backend.fail("400", "Both switches are needed as 0 or 1")
        Backend.account(call.login!!)!!.put("pdp_mob_app_access", flags[0] == "1").put("pdp_emergency_access", flags[1] == "1")
        return Backend.ok()
    }

    /** The account's history, newest first. */
    fun permissionsHistory(call: Call): JSONObject {
        val requests = items("permission_requests").associateBy { it.getString("permission_id") }
        val arr = JSONArray()
        items("permissions_history").filter { it.getString("login") == call.login }.sortedByDescending { it.getString("enter_date") }.forEach {
            val request = requests[it.getString("permission_id")] ?: return@forEach
            arr.put(doctor(request, call.lang).put("mode", it.getString("mode"))
                .put("enter_date", it.getString("enter_date")))
        }
        return Backend.ok(JSONObject().put("permissions_history", arr))
    }
}

fun installProfile() {
    Backend.methods.putAll(mapOf(
        "get_person_info" to ProfileMethods::personInfo,
        "updatefromspr" to ProfileMethods::updateFromRegister,
        "save_bank_account" to ProfileMethods::saveBankAccount,
        "get_permissions" to ProfileMethods::permissions,
        "set_permission_status" to ProfileMethods::setPermissionStatus,
        "change_account_permission_settings" to ProfileMethods::changeAccountSettings,
        "get_permissions_history" to ProfileMethods::permissionsHistory,
    ))
}
