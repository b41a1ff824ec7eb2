// Stands in for the doctor's part of the app's backend (EMR), which can't be reached here:
// a doctor's PIN (seed-doctor.json doctor_roles) gives a d_token
// the other calls need; the doctor's clinics are its roles (a clinic of state.hospitals and its rp_id
// there), its patients' visits those of state.visits whose doctor is the role's rp_id in the role's
// clinic; care-plan suggestions come from care_plan.
package stubs.backend

import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/** The methods and the rules they keep. */
private object DoctorMethods {
    val dateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    fun now(): String = ZonedDateTime.now(ZoneId.of("Asia/Yerevan")).withNano(0).format(dateFormat)

    fun objects(array: JSONArray?) = (0 until (array?.length() ?: 0)).mapNotNull { array!!.optJSONObject(it) }

    fun visits(): JSONArray = Backend.state.optJSONArray("visits") ?: JSONArray().also { Backend.state.put("visits", it) }

    /** The signed-in account's doctor entry (its PIN and roles), if it is a doctor. */
    fun doctor(login: String?) = objects(Backend.state.optJSONArray("doctor_roles")).firstOrNull { it.optString("login") == login }
        ?.takeIf { Backend.account(login!!)?.optString("is_doctor") == "1" }

    fun roles(doctor: JSONObject) = objects(doctor.optJSONArray("roles"))

    fun role(doctor: JSONObject, uuid: String) = roles(doctor).firstOrNull { it.optString("role_uuid") == uuid && uuid.isNotEmpty() }

    fun hospital(role: JSONObject) = objects(Backend.state.optJSONArray("hospitals")).firstOrNull { it.optString("id") == role.optString("mi_id") } ?: JSONObject()

    /** The doctor's specialization (state.specializations), from the first of its roles that state.doctors holds. */
    fun spec(doctor: JSONObject): JSONObject {
        val rps = roles(doctor).map { it.optString("rp_id") }
        val entry = objects(Backend.state.optJSONArray("doctors")).firstOrNull { it.optString("rp_id") in rps } ?: return JSONObject()
        return objects(Backend.state.optJSONArray("specializations")).firstOrNull { it.optString("id") == entry.optString("spec_id") } ?: JSONObject()
    }

    fun tokens(): JSONObject = Backend.state.optJSONObject("doctor_tokens") ?: JSONObject().also { Backend.state.put("doctor_tokens", it) }

    /** The text in the call's language (am/en/ru), with Armenian as the fallback. */
    fun local(obj: JSONObject, key: String, lang: String) =
        obj.optString(key + "_" + lang.uppercase()).ifEmpty { obj.optString(key + "_AM") }.ifEmpty { obj.optString(key) }

    /** A doctor call: only with a d_token this doctor's PIN gave. */
    fun verified(handler: (Call, JSONObject) -> JSONObject): (Call) -> JSONObject = { call ->
        val doctor = doctor(call.login)
        if (doctor == null || call.param("d_token").isEmpty() || tokens().optString(call.param("d_token")) != call.login) {
            Backend.fail("", "verification_fail")
        } else handler(call, doctor)
    }

    fun verifyPin(call: Call): JSONObject {
        val doctor = doctor(call.login) ?: return Backend.fail("403", "Not a doctor's account")
        if (call.param("pin").isEmpty() || call.param("pin") != doctor.optString("pin")) return Backend.fail("1", "Wrong PIN")
        val token = "dt-" + UUID.randomUUID()
        tokens().put(token, call.login)
        return Backend.ok(JSONObject().put("d_token", token))
    }

    /** Whether the visit is the role's: in its clinic, with its rp_id as the doctor (hw, or one of hws). */
    fun inRole(visit: JSONObject, role: JSONObject) = visit.optString("mi_id") == role.optString("mi_id")
        && (objects(visit.optJSONArray("hws")) + listOfNotNull(visit.optJSONObject("hw"))).any { it.optString("doc_v_rp_id") == role.optString("rp_id") }
        && visit.optString("v_visit_status") != "cancelled"

    /** One of the doctor's visits by id, in any of its clinics, or null (generate_visit_token uses it too). */
    fun visitOf(login: String?, id: String): JSONObject? {
        val doctor = doctor(login) ?: return null
        return objects(visits()).firstOrNull { v -> v.optString("id") == id && roles(doctor).any { inRole(v, it) } }
    }

    /** The visit as the doctor's list shows it: with its patient and the role's doctor link. */
    fun doctorsView(visit: JSONObject, role: JSONObject) = JSONObject(visit.toString()).put("is_doc_visit_view", "1")
        .put("patient_s_id", Backend.account(visit.optString("login"))?.optString("ssn") ?: "")
        .put("patient_doctor_ref_par_id", role.optString("rp_id"))

    /**
     * The clinics (roles) of the doctor, and the visits in the one the filter names (else the first):
     * past ones (over) latest first, the others soonest first, each paged by from and count.
     */
    fun visitsForDoctor(call: Call, doctor: JSONObject): JSONObject {
        val filter = JSONObject(call.param("filter").ifEmpty { "{}" })
        val role = if (filter.has("mi_id")) roles(doctor).firstOrNull { it.optString("mi_id") == filter.optString("mi_id") }
            ?: return Backend.fail("404", "You have no role in this clinic") else roles(doctor).first()
        val mi = JSONArray()
        roles(doctor).forEach { mi.put(JSONObject().put("id", it.optString("mi_id")).put("name", local(hospital(it), "name", call.lang)).put("role_uuid", it.optString("role_uuid"))) }
        val now = now()
        val (future, past) = objects(visits()).filter { inRole(it, role) }.partition { it.optString("v_end") > now }
        val from = call.param("from").toIntOrNull() ?: 0
        val count = call.param("count").toIntOrNull() ?: 50
        val page = { list: List<JSONObject> -> JSONArray().also { a -> list.drop(from).take(count).forEach { a.put(doctorsView(it, role)) } } }
        return Backend.ok(JSONObject().put("mi", mi)
            .put("array", page(past.sortedByDescending { it.optString("v_start") }))
            .put("future_arr", page(future.sortedBy { it.optString("v_start") })))
    }

    fun server() = System.getProperty("armed.server", "")

    /** The page (served by no one here: the app opens it in the browser) for the role's working hours. */
    fun workingHoursUrl(call: Call, doctor: JSONObject): JSONObject {
        val role = role(doctor, call.param("role_uuid")) ?: return Backend.fail("404", "No such role")
        return Backend.ok(JSONObject().put("url", server() + "/" + call.lang + "/doctor/working_hours?role=" + role.getString("role_uuid")))
    }

    /** The EMR page of the patient of one of the role's visits. */
    fun patientEmrUrl(call: Call, doctor: JSONObject): JSONObject {
        val role = role(doctor, call.param("role_uuid")) ?: return Backend.fail("404", "No such role")
        val visit = objects(visits()).firstOrNull { it.optString("id") == call.param("visit_id") && inRole(it, role) }
            ?: return Backend.fail("404", "No such visit")
        if (doctorsView(visit, role).optString("patient_s_id") != call.param("patient_id")) return Backend.fail("404", "No such patient on this visit")
        return Backend.ok(JSONObject().put("url", server() + "/" + call.lang + "/emr/patient?id=" + call.param("patient_id")
            + "&visit=" + visit.getString("id") + "&role=" + role.getString("role_uuid")))
    }

    /** Patients by SSN (101 when no person has it) or by first and last name and birthday (dd/MM/yyyy). */
    fun checkPatient(call: Call, doctor: JSONObject): JSONObject {
        val ssn = call.param("ssn").trim()
        val found = if (ssn.isNotEmpty()) {
            Backend.accounts().filter { it.optString("ssn") == ssn }.ifEmpty { return Backend.fail("101", "Person not found") }
        } else {
            val birthday = try { LocalDate.parse(call.param("birthday"), DateTimeFormatter.ofPattern("dd/MM/yyyy")).toString() } catch (e: Exception) {
                return Backend.fail("400", "Birthday is dd/MM/yyyy")
            }
            val named = { a: JSONObject, key: String -> listOf(a.optString(key), a.optString(key + "_EN")).any { it.isNotEmpty() && it.equals(call.param(key).trim(), true) } }
            Backend.accounts().filter { named(it, "first_name") && named(it, "last_name") && it.optString("date_of_birth") == birthday }
        }
        val list = JSONArray()
        found.forEach { a ->
            list.put(JSONObject().put("pic", a.optString("profile_picture")).put("first_name", local(a, "first_name", call.lang))
                .put("last_name", local(a, "last_name", call.lang)).put("ssn", a.optString("ssn")).put("birth_date", a.optString("date_of_birth")))
        }
        return Backend.ok(JSONObject().put("list", list))
    }

    /**
     * The catalogue's items of the type whose code or text holds the typed filter, at most count. The
     * further drugs (medication_sub) a prescription can combine are the combinable drugs (multicomp
     * "1") not yet in parent_data.
     */
    fun careSuggestions(call: Call, doctor: JSONObject): JSONObject {
        val catalogue = Backend.state.getJSONObject("care_plan")
        val type = call.param("type")
        val items = if (type == "medication_sub") {
            val parents = JSONArray(call.param("parent_data").ifEmpty { "[]" })
            val chosen = (0 until parents.length()).map { parents.optJSONObject(it)?.optString("code") }
            objects(catalogue.getJSONArray("drug")).filter { it.getJSONObject("raw_data").optString("multicomp") == "1" && it.optString("code") !in chosen }
        } else objects(catalogue.optJSONArray(type) ?: return Backend.fail("400", "Unknown type"))
        val text = call.param("filter").trim()
        val findings = JSONArray()
        items.filter { text.isEmpty() || it.optString("code").contains(text, true) || it.optString("text").contains(text, true) }
            .take(call.param("count").toIntOrNull() ?: 10).forEach { findings.put(it) }
        return Backend.ok(JSONObject().put("findings", findings))
    }

    /** A document of the visit for one prescription, as the patient's visit shows it (prcs). */
    fun prescriptionDocument(visit: JSONObject, prescription: JSONObject): JSONObject {
        val id = visit.getString("id") + "-RX" + ((visit.optJSONArray("prcs")?.length() ?: 0) + 1)
        val encode = { json: JSONObject -> Base64.getUrlEncoder().withoutPadding().encodeToString(json.toString().toByteArray()) }
        val text = (prescription.optJSONObject("med_info")?.optString("name") ?: "") + prescription.optString("medication_description_for_patient") +
            prescription.optString("note").let { if (it.isEmpty()) "" else ". $it" }
        return JSONObject().put("document_uuid", encode(JSONObject().put("alg", "HS256").put("typ", "JWT")) + "." +
                encode(JSONObject().put("context", JSONObject().put("id", id)).put("sub", "emr")) + ".c3RhbmQtaW4")
            .put("doc_name_AM", "Դեղատոմս").put("doc_name_EN", "Prescription").put("doc_name_RU", "Рецепт").put("text", text)
    }

    /** Adds the prescription to the visit: its document, and its diagnoses to the visit's (hi). */
    fun prescribe(visit: JSONObject, prescription: JSONObject): String? {
        val diagnoses = prescription.optJSONArray("diagnoses") ?: JSONArray()
        if (diagnoses.length() == 0 || (prescription.optJSONObject("med_info")?.length() ?: 0) == 0) return "A prescription needs a diagnosis and a drug"
        if ((prescription.optString("count").toIntOrNull() ?: 0) <= 0 || (prescription.optString("days").toIntOrNull() ?: 0) <= 0) return "A prescription needs a count and days"
        val hi = visit.optJSONArray("hi") ?: JSONArray().also { visit.put("hi", it) }
        for (diagnosis in objects(diagnoses).filter { d -> objects(hi).none { it.optString("code") == d.optString("code") } }) {
            val text = diagnosis.optString("text")
            hi.put(JSONObject().put("code", diagnosis.optString("code")).put("diag_AM", text).put("diag_EN", text).put("diag_RU", text))
        }
        (visit.optJSONArray("prcs") ?: JSONArray().also { visit.put("prcs", it) }).put(prescriptionDocument(visit, prescription))
        (visit.optJSONArray("prescriptions") ?: JSONArray().also { visit.put("prescriptions", it) }).put(prescription)
        return null
    }

    /** A visit now in the role's clinic for the patient with the SSN, with its prescriptions. */
    fun addVisit(call: Call, doctor: JSONObject): JSONObject {
        val role = role(doctor, call.param("role_uuid")) ?: return Backend.fail("404", "No such role")
        val patient = Backend.accounts().firstOrNull { it.optString("ssn") == call.param("p_ssn") && call.param("p_ssn").isNotEmpty() }
            ?: return Backend.fail("101", "Person not found")
        val prescriptions = objects(JSONArray(call.param("prescritpions").ifEmpty { "[]" }))
        if (prescriptions.isEmpty()) return Backend.fail("400", "A visit needs a prescription")
        val next = objects(visits()).maxOfOrNull { it.optString("id").substring(3).toIntOrNull() ?: 0 }?.plus(1) ?: 1
        val start = ZonedDateTime.now(ZoneId.of("Asia/Yerevan")).withNano(0)
        val doctorAccount = Backend.account(doctor.getString("login"))!!
        val hospital = hospital(role)
        val hw = JSONObject().put("doc_v_rp_id", role.getString("rp_id")).put("rating", 0).put("pic", doctorAccount.optString("profile_picture"))
        listOf("AM" to "", "EN" to "_EN", "RU" to "_EN").forEach { (lang, key) ->
            hw.put("name_$lang", doctorAccount.optString("first_name$key") + " " + doctorAccount.optString("last_name$key")).put("spec_$lang", spec(doctor).optString("text_$lang"))
        }
        val visit = JSONObject().put("id", "VST%07d".format(next)).put("login", patient.getString("login")).put("visit_uuid", UUID.randomUUID().toString())
            .put("v_start", start.format(dateFormat)).put("v_end", start.plusMinutes(30).format(dateFormat))
            .put("v_visit_status", "check_in").put("v_mode_label", "out_patient").put("v_type_label", "consultation")
            .put("v_mode_AM", "Խորհրդատվություն").put("v_mode_EN", "Consultation").put("v_mode_RU", "Консультация")
            .put("v_finsrc_label", "").put("v_number", "").put("is_doc_visit_view", "0").put("tax_payer_id", hospital.optString("tax_id"))
            .put("mi_id", role.getString("mi_id")).put("mi_logo", hospital.optString("logo")).put("address", hospital.optString("address"))
            .put("hw", hw).put("hws", JSONArray()).put("hi", JSONArray()).put("srv", JSONArray()).put("prcs", JSONArray())
            .put("can_check_in", "0").put("can_cancel", "0").put("checked_in", "1").put("show_pay_button", "0")
        listOf("AM", "EN", "RU").forEach { visit.put("mi_name_$it", hospital.optString("name_$it")) }
        for (prescription in prescriptions) prescribe(visit, prescription)?.let { return Backend.fail("400", it) }
        visits().put(visit)
        return Backend.ok(JSONObject().put("visit_id", visit.getString("id")).put("visit_uuid", visit.getString("visit_uuid")))
    }

    /** One more prescription on one of the doctor's visits in the role's clinic. */
    fun addPrescription(call: Call, doctor: JSONObject): JSONObject {
        val role = role(doctor, call.param("role_uuid")) ?: return Backend.fail("404", "No such role")
        val visit = objects(visits()).firstOrNull { it.optString("visit_uuid") == call.param("visit_uuid") && inRole(it, role) }
            ?: return Backend.fail("404", "No such visit")
        val prescription = JSONObject(call.param("prescription").ifEmpty { "{}" })
        val copy = JSONObject(visit.toString())
        prescribe(copy, prescription)?.let { return Backend.fail("400", it) }
        listOf("hi", "prcs", "prescriptions").forEach { visit.put(it, copy.get(it)) }
        return Backend.ok()
    }
}

/** One of the doctor's (the signed-in account's) visits by id, or null. */
fun doctorsVisit(call: Call, id: String) = DoctorMethods.visitOf(call.login, id)

fun installDoctor() {
    Backend.methods.putAll(mapOf(
        "verify_doctor_pin" to DoctorMethods::verifyPin,
        "get_visits_for_doctor" to DoctorMethods.verified(DoctorMethods::visitsForDoctor),
        "get_doctor_working_hour_edit_url" to DoctorMethods.verified(DoctorMethods::workingHoursUrl),
        "get_patient_emr_url" to DoctorMethods.verified(DoctorMethods::patientEmrUrl),
        "check_patient_for_doctor" to DoctorMethods.verified(DoctorMethods::checkPatient),
        "get_suggestion_for_care_plan" to DoctorMethods.verified(DoctorMethods::careSuggestions),
        "add_visit_from_doctor" to DoctorMethods.verified(DoctorMethods::addVisit),
        "add_prescription_from_doctor" to DoctorMethods.verified(DoctorMethods::addPrescription),
    ))
}
