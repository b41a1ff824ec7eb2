// Stands in for the booking part of the app's backend, which can't be reached here:
// answers from seed-booking.json's hospitals, doctors, services and weekly working_hours, the
// account's family_doctor and state.visits, which register_visit adds to.
package stubs.backend

import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/** The methods and the rules they keep. */
private object BookingMethods {
    val dateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    /** Yerevan time, as the app's dates are. */
    fun now(): LocalDateTime = LocalDateTime.now(ZoneId.of("Asia/Yerevan")).withNano(0)

    fun time(text: String): LocalDateTime? = try { LocalDateTime.parse(text.trim(), dateFormat) } catch (e: Exception) { null }

    fun list(key: String): JSONArray = Backend.state.optJSONArray(key) ?: JSONArray().also { Backend.state.put(key, it) }

    fun items(key: String) = list(key).let { a -> (0 until a.length()).map(a::getJSONObject) }

    fun objects(array: JSONArray?) = (0 until (array?.length() ?: 0)).mapNotNull { array!!.optJSONObject(it) }

    fun strings(array: JSONArray?) = (0 until (array?.length() ?: 0)).map { array!!.getString(it) }

    /** The text in the call's language (am/en/ru), with Armenian as the fallback. */
    fun local(obj: JSONObject, key: String, lang: String) =
        obj.optString(key + "_" + lang.uppercase()).ifEmpty { obj.optString(key + "_AM") }.ifEmpty { obj.optString(key) }

    fun hospital(id: String) = items("hospitals").firstOrNull { it.getString("id") == id && id.isNotEmpty() }

    fun doctor(rp: String) = items("doctors").firstOrNull { it.getString("rp_id") == rp && rp.isNotEmpty() }

    fun spec(doctor: JSONObject) = items("specializations").firstOrNull { it.getString("id") == doctor.getString("spec_id") } ?: JSONObject()

    fun name(doctor: JSONObject, lang: String) = local(doctor, "first_name", lang) + " " + local(doctor, "last_name", lang)

    fun hours(doctor: JSONObject) = items("working_hours").filter { it.getString("rp_id") == doctor.getString("rp_id") }

    /** The services a doctor works (those some of their working hours name) of the given kinds, in the seed's order. */
    fun servicesOf(doctor: JSONObject, kinds: Set<String>): List<JSONObject> {
        val codes = hours(doctor).flatMap { strings(it.getJSONArray("services")) }.toSet()
        return items("services").filter {
            it.getString("hospital_id") == doctor.getString("hospital_id") && it.getString("code") in codes && it.getString("kind") in kinds
        }
    }

    fun works(doctor: JSONObject, service: JSONObject) =
        servicesOf(doctor, setOf(service.getString("kind"))).any { it.getString("id") == service.getString("id") }

    /** What a visit mode books: in-person services unless it names another kind. */
    fun kinds(visitMode: String) = when (visitMode) {
        "telehealth" -> setOf("telehealth")
        "telemedicine_visit_with_helper" -> setOf("helper")
        "home_visit" -> setOf("home_visit")
        "laboratory_visit" -> setOf("lab")
        else -> setOf("in_person")
    }

    fun cancelled(visit: JSONObject) = visit.optString("v_visit_status") == "cancelled"

    /** The doctors of a visit's hw and hws. */
    fun rpIds(visit: JSONObject) = (objects(visit.optJSONArray("hws")) + listOfNotNull(visit.optJSONObject("hw")))
        .map { it.optString("doc_v_rp_id") }.filter { it.isNotEmpty() }.toSet()

    /** The times a doctor is booked: their visits not cancelled, less those not tied to a time (open visits). */
    fun booked(rp: String) = items("visits")
        .filter { !cancelled(it) && rp in rpIds(it) && it.optString("registration_mode") !in setOf("open_visit", "telehealth_helper") }
        .mapNotNull { v -> time(v.optString("v_start"))?.let { s -> time(v.optString("v_end"))?.let { e -> s to e } } }

    /**
     * A doctor's free periods between [from] and [to] for each of [codes]: each day's working hours of
     * the services less the visits booked with the doctor.
     */
    fun freePeriods(doctor: JSONObject, codes: Set<String>, from: LocalDateTime, to: LocalDateTime): Map<String, List<JSONObject>> {
        val busy = booked(doctor.getString("rp_id"))
        val free = linkedMapOf<String, MutableList<JSONObject>>()
        var day = from.toLocalDate()
        while (!day.isAfter(to.toLocalDate())) {
            for (wh in hours(doctor)) {
                if (day.dayOfWeek.value !in (0 until wh.getJSONArray("days").length()).map { wh.getJSONArray("days").getInt(it) }) continue
                val start = maxOf(day.atTime(LocalTime.parse(wh.getString("from"))), from)
                val end = minOf(day.atTime(LocalTime.parse(wh.getString("to"))), to)
                var pieces = if (start < end) listOf(start to end) else emptyList()
                for ((bs, be) in busy) {
                    pieces = pieces.flatMap { (s, e) ->
                        if (be <= s || bs >= e) listOf(s to e) else listOfNotNull((s to bs).takeIf { bs > s }, (be to e).takeIf { be < e })
                    }
                }
                for (code in strings(wh.getJSONArray("services")).filter { it in codes }) {
                    pieces.forEach { (s, e) ->
                        free.getOrPut(code) { mutableListOf() }.add(JSONObject().put("start", s.format(dateFormat))
                            .put("end", e.format(dateFormat)).put("room", wh.optString("room")))
                    }
                }
            }
            day = day.plusDays(1)
        }
        return free
    }

    fun doc(doctor: JSONObject, lang: String): JSONObject {
        val spec = spec(doctor)
        return JSONObject().put("is_repl", 0).put("mi_id", doctor.getString("hospital_id")).put("dep_id", doctor.getString("dep_id"))
            .put("rp_id", doctor.getString("rp_id")).put("first_name", local(doctor, "first_name", lang))
            .put("last_name", local(doctor, "last_name", lang)).put("pic", doctor.optString("pic"))
            .put("spec_AM", local(spec, "text", "am")).put("spec_EN", local(spec, "text", "en")).put("spec_RU", local(spec, "text", "ru"))
    }

    /** One doctor's entry of periods[]: the doctor, each service of [kinds] with its free periods, and the visits that took the rest. */
    fun presence(doctor: JSONObject, kinds: Set<String>, from: LocalDateTime, to: LocalDateTime, lang: String): JSONObject {
        val services = servicesOf(doctor, kinds)
        val free = freePeriods(doctor, services.map { it.getString("code") }.toSet(), from, to)
        val offered = JSONArray()
        for (service in services) {
            val periods = free[service.getString("code")] ?: continue
            offered.put(JSONObject().put("service", JSONObject().put("code", service.getString("code"))
                .put("title", local(service, "name", lang)).put("visit_type", if (service.getString("kind") == "telehealth") "4" else "1")
                .put("visit_mode", service.getString("kind")).put("duration", service.optInt("duration", 15)))
                .put("periods", JSONArray(periods)))
        }
        val visits = JSONArray()
        booked(doctor.getString("rp_id")).filter { (s, e) -> e > from && s < to }
            .forEach { (s, e) -> visits.put(JSONObject().put("start", s.format(dateFormat)).put("end", e.format(dateFormat))) }
        return JSONObject().put("doc", doc(doctor, lang)).put("services", offered).put("visits", visits)
    }

    /** A row of the doctors lists; [service] is the one the row books, if the list is for one. */
    fun doctorItem(doctor: JSONObject, lang: String, kinds: Set<String>, service: JSONObject? = null): JSONObject {
        val spec = spec(doctor)
        val hospital = hospital(doctor.getString("hospital_id")) ?: JSONObject()
        val item = JSONObject().put("doctor_name", name(doctor, lang)).put("specialization", local(spec, "text", lang))
            .put("specialization_code", doctor.getString("spec_id")).put("hospital_name", local(hospital, "name", lang))
            .put("hospital_id", doctor.getString("hospital_id")).put("refer_param_id", doctor.getString("rp_id"))
            .put("rp_id", doctor.getString("rp_id")).put("profile_picture", doctor.optString("pic"))
            .put("online_reception", doctor.optInt("online_reception"))
            .put("work_hours_exist", if (servicesOf(doctor, kinds).isEmpty()) 0 else 1)
            .put("doctor_rating", doctor.optDouble("rating", 0.0)).put("doctor_rating_count", doctor.optInt("rating_count"))
        if (service != null) {
            item.put("service_id", service.getString("id")).put("service_dep_id", service.getString("department_id"))
                .put("service_code", service.getString("code")).put("service_name", local(service, "name", lang))
                .put("service_price", if (service.optInt("price") > 0) service.optInt("price").toString() else "")
        }
        return item
    }

    /** The specializations of [doctors], in the seed's order. */
    fun specializations(doctors: List<JSONObject>, lang: String): JSONArray {
        val ids = doctors.map { it.getString("spec_id") }.toSet()
        val arr = JSONArray()
        items("specializations").filter { it.getString("id") in ids }
            .forEach { arr.put(JSONObject().put("id", it.getString("id")).put("text", local(it, "text", lang))) }
        return arr
    }

    /** specializationId picks one specialization; empty or "all" keeps every doctor. */
    fun bySpec(call: Call, doctors: List<JSONObject>): List<JSONObject> {
        val spec = call.param("specializationId").takeIf { it.isNotEmpty() && it != "all" } ?: return doctors
        return doctors.filter { it.getString("spec_id") == spec }
    }

    fun page(call: Call, rows: List<JSONObject>, size: Int): List<JSONObject> =
        rows.drop(call.param("from").toIntOrNull() ?: 0).take(call.param("count").toIntOrNull() ?: size)

    /** The caller's family doctor, the doctors of their past visits, then the other doctors taking in-person visits. */
    fun doctorsList(call: Call): JSONObject {
        val account = Backend.account(call.login!!)!!
        val lang = call.lang
        val inPerson = kinds("doctor_visit")
        val family = listOfNotNull(doctor(account.optString("family_doctor")))
        val now = now().format(dateFormat)
        val visited = items("visits").filter { it.optString("login") == call.login && !cancelled(it) && it.optString("v_start") < now }
            .sortedByDescending { it.optString("v_start") }.flatMap { rpIds(it) }.distinct()
            .mapNotNull(::doctor).filter { it !in family }
        val others = items("doctors").filter { it !in family && it !in visited && servicesOf(it, inPerson).isNotEmpty() }
        fun rows(doctors: List<JSONObject>) = JSONArray(bySpec(call, doctors).map { doctorItem(it, lang, inPerson) })
        return Backend.ok(JSONObject().put("family_doctors", rows(family)).put("last_doctors", rows(visited))
            .put("doctors", rows(others)).put("specializations", specializations(family + visited + others, lang))
            .put("default_specialization", ""))
    }

    /** The clinics open for a registration mode, with the specializations of their doctors for it. */
    fun onlineHospitals(call: Call): JSONObject {
        val lang = call.lang
        val hospitals = JSONArray()
        var specs = JSONArray()
        fun plain(hospital: JSONObject) = JSONObject().put("id", hospital.getString("id")).put("name", local(hospital, "name", lang))
            .put("logo", hospital.optString("logo")).put("address", hospital.optString("address"))
        fun withService(hospital: JSONObject, service: JSONObject) = plain(hospital).put("service_id", service.getString("id"))
            .put("service_name", local(service, "name", lang)).put("service_code", service.getString("code"))
            .put("service_price", if (service.optInt("price") > 0) service.optInt("price").toString() else "")
            .put("department_id", service.getString("department_id")).put("in_person", service.optString("in_person", "1"))
        when (call.param("registration_mode")) {
            "telemedicine_visit" -> {
                val doctors = items("doctors").filter { it.optInt("online_reception") == 1 && servicesOf(it, kinds("telehealth")).isNotEmpty() }
                specs = specializations(doctors, lang)
                val ids = bySpec(call, doctors).map { it.getString("hospital_id") }.toSet()
                items("hospitals").filter { it.getString("id") in ids }.forEach { hospitals.put(plain(it)) }
            }
            "home_visit" -> items("services").filter { it.getString("kind") == "home_visit" }
                .forEach { s -> hospital(s.getString("hospital_id"))?.let { hospitals.put(withService(it, s)) } }
            "lab_test" -> {
                val ids = items("services").filter { it.getString("kind") == "lab" }.map { it.getString("hospital_id") }.toSet()
                items("hospitals").filter { it.getString("id") in ids }.forEach { hospitals.put(plain(it)) }
            }
            "telemedicine_visit_with_helper" -> for (service in items("services").filter { it.getString("kind") == "helper" }) {
                val hospital = hospital(service.getString("hospital_id")) ?: continue
                val helper = items("doctors").firstOrNull { works(it, service) } ?: continue
                hospitals.put(withService(hospital, service).put("hw_department_id", helper.getString("dep_id"))
                    .put("refer_param_id", helper.getString("rp_id")).put("hw_social_card", helper.optString("social_card")))
            }
            else -> return Backend.fail("400", "Unknown registration mode")
        }
        val recommended = call.login in strings(Backend.state.optJSONArray("telemedicine_recommended"))
        return Backend.ok(JSONObject().put("hospitals", hospitals).put("specializations", specs)
            .put("default_specialization", "").put("recomend_telemedicine_call", if (recommended) "1" else "0"))
    }

    /** A clinic's doctors (by id, or by tax id from a booking link) taking the visit mode, or the service asked for. */
    fun hospitalDoctors(call: Call): JSONObject {
        val lang = call.lang
        val hospital = (if (call.param("hospitalId").isNotBlank()) hospital(call.param("hospitalId"))
            else items("hospitals").firstOrNull { it.optString("tax_id") == call.param("hospitalBin") && call.param("hospitalBin").isNotBlank() })
            ?: return Backend.fail("404", "No such clinic")
        val kinds = kinds(call.param("visit_mode"))
        val serviceId = call.param("serviceId")
        fun service(doctor: JSONObject) = servicesOf(doctor, kinds).firstOrNull { serviceId.isEmpty() || it.getString("id") == serviceId }
        val doctors = items("doctors").filter { it.getString("hospital_id") == hospital.getString("id") && service(it) != null }
        val rows = page(call, bySpec(call, doctors), 40).map { doctorItem(it, lang, kinds, service(it)) }
        return Backend.ok(JSONObject().put("doctors", JSONArray(rows)).put("family_doctors", JSONArray())
            .put("last_doctors", JSONArray()).put("specializations", specializations(doctors, lang)).put("default_specialization", ""))
    }

    /** Doctors who can be a family doctor, other than the caller's, whose name has each word searched for. */
    fun familyDoctors(call: Call): JSONObject {
        val account = Backend.account(call.login!!)!!
        val family = strings(Backend.state.optJSONArray("family_doctor_specializations"))
        val words = call.param("search").trim().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        val found = items("doctors").filter { d ->
            d.getString("spec_id") in family && d.getString("rp_id") != account.optString("family_doctor") &&
                words.all { w -> listOf("am", "en", "ru").any { name(d, it).lowercase().contains(w) } }
        }
        val rows = page(call, found, 20).map { doctorItem(it, call.lang, kinds("doctor_visit")) }
        return Backend.ok(JSONObject().put("doctors", JSONArray(rows)).put("family_doctors", JSONArray()).put("last_doctors", JSONArray()))
    }

    fun changeFamilyDoctor(call: Call): JSONObject {
        val account = Backend.account(call.login!!)!!
        val doctor = doctor(call.param("refer_param_id"))?.takeIf { it.getString("hospital_id") == call.param("hospital_id") }
            ?: return Backend.fail("404", "No such doctor at this clinic")
        if (doctor.getString("spec_id") !in strings(Backend.state.optJSONArray("family_doctor_specializations")))
            return Backend.fail("48", "This doctor can't be a family doctor")
        if (account.optString("family_doctor") == doctor.getString("rp_id")) return Backend.fail("49", "This doctor is already your family doctor")
        account.put("family_doctor", doctor.getString("rp_id"))
        return Backend.ok()
    }

    /** A clinic's laboratory services, those recommended to the caller first, and the order that makes sample collection at home free. */
    fun hospitalServices(call: Call): JSONObject {
        val hospital = hospital(call.param("hospitalId")) ?: return Backend.fail("404", "No such clinic")
        val recommended = strings(Backend.state.optJSONObject("recommended_services")?.optJSONArray(call.login))
        val services = items("services")
            .filter { it.getString("hospital_id") == hospital.getString("id") && it.getString("kind") in setOf("lab", "lab_home_fee") }
            .sortedBy { if (it.getString("id") in recommended) 0 else if (it.getString("kind") == "lab") 1 else 2 }
            .map { s ->
                JSONObject().put("id", s.getString("id")).put("name", local(s, "name", call.lang)).put("price", s.optInt("price"))
                    .put("code", s.getString("code")).put("department_id", s.getString("department_id"))
                    .put("is_recommended", if (s.getString("id") in recommended) "1" else "0")
            }
        return Backend.ok(JSONObject().put("services", JSONArray(page(call, services, 50)))
            .put("min_price_for_free_visit", hospital.optInt("min_price_for_free_visit")))
    }

    /**
     * The free times of each doctor offering prescription renewal over 30 days (the app keeps 31 from
     * the phone's day, which may be Yerevan's day before); only for an account it is open to.
     */
    fun refillData(call: Call): JSONObject {
        if (Backend.account(call.login!!)!!.optString("is_prescription_refill_availble") != "1")
            return Backend.fail("47", "Prescription renewal is not available to you")
        val from = now()
        val to = from.toLocalDate().plusDays(29).atTime(23, 59, 59)
        val all = JSONArray()
        items("doctors").filter { it.optInt("online_reception") == 1 && servicesOf(it, setOf("refill")).isNotEmpty() }
            .forEach { all.put(JSONObject().put("working_hours", JSONArray().put(presence(it, setOf("refill"), from, to, call.lang)))) }
        return Backend.ok(JSONObject().put("all_periods", all))
    }

    /** The free times of one doctor between startDate and endDate, never before now; isTelehealth=1 asks for telemedicine services. */
    fun doctorsHours(call: Call): JSONObject {
        val doctor = doctor(call.param("referParamId"))?.takeIf { it.getString("hospital_id") == call.param("hospitalId") }
            ?: return Backend.fail("404", "No such doctor at this clinic")
        val from = maxOf(time(call.param("startDate")) ?: now(), now())
        val to = time(call.param("endDate")) ?: from.toLocalDate().plusDays(30).atTime(23, 59, 59)
        val kinds = if (call.param("isTelehealth") == "1") kinds("telehealth") else kinds("doctor_visit")
        return Backend.ok(JSONObject().put("periods", JSONArray().put(presence(doctor, kinds, from, to, call.lang))))
    }

    /** A new visit of the caller's, as state.visits holds it (the brief's visit contract). */
    fun visit(call: Call, hospital: JSONObject, doctor: JSONObject?, services: List<JSONObject>, start: LocalDateTime,
              end: LocalDateTime, mode: String, registrationMode: String, room: String = ""): JSONObject {
        val next = (items("visits").maxOfOrNull { it.optString("id").removePrefix("VST").toIntOrNull() ?: 0 } ?: 0) + 1
        val modes = Backend.state.optJSONObject("visit_modes")?.optJSONObject(mode) ?: JSONObject()
        val total = services.sumOf { it.optInt("price") }
        val srv = JSONArray()
        services.forEach { s ->
            srv.put(JSONObject().put("id", s.getString("id")).put("name", local(s, "name", "am")).put("price", s.optInt("price"))
                .put("payment_status", "").put("cover", if (s.optInt("price") > 0) 0 else 100))
        }
        val hw = JSONObject()
        if (doctor != null) {
            val spec = spec(doctor)
            for (lang in listOf("AM", "EN", "RU")) hw.put("name_$lang", name(doctor, lang)).put("spec_$lang", local(spec, "text", lang))
            hw.put("doc_v_rp_id", doctor.getString("rp_id")).put("rating", doctor.optDouble("rating", 0.0)).put("pic", doctor.optString("pic"))
        }
        val number = if (doctor == null || registrationMode == "open_visit") "" else
            (booked(doctor.getString("rp_id")).count { it.first.toLocalDate() == start.toLocalDate() } + 1).toString()
        val visit = JSONObject().put("id", "VST%07d".format(next)).put("login", call.login).put("visit_uuid", UUID.randomUUID().toString())
            .put("v_start", start.format(dateFormat)).put("v_end", end.format(dateFormat))
            .put("v_visit_status", if (registrationMode == "open_visit") "preliminary" else "registered")
            .put("v_mode_label", mode).put("v_mode_AM", modes.optString("AM")).put("v_mode_EN", modes.optString("EN"))
            .put("v_mode_RU", modes.optString("RU"))
            .put("v_type_label", when (mode) {
                "telehealth", "telehealth_with_helper" -> "telemedicine"
                "laboratory" -> "laboratory"
                else -> "consultation"
            })
            .put("v_finsrc_label", if (total > 0) "paid" else "gov").put("v_number", number).put("is_doc_visit_view", "0")
            .put("tax_payer_id", hospital.optString("tax_id")).put("mi_id", hospital.getString("id"))
            .put("mi_name_AM", local(hospital, "name", "am")).put("mi_name_EN", local(hospital, "name", "en"))
            .put("mi_name_RU", local(hospital, "name", "ru"))
            .put("mi_logo", hospital.optString("logo")).put("address", hospital.optString("address"))
            .put("hw", hw).put("hws", JSONArray()).put("hi", JSONArray()).put("srv", srv).put("prcs", JSONArray())
            .put("can_check_in", "0").put("can_cancel", "1").put("checked_in", "0").put("show_pay_button", if (total > 0) "1" else "0")
            .put("registration_mode", registrationMode).put("room", room)
        if (call.params.containsKey("requires_telemedicine_call")) visit.put("requires_telemedicine_call", call.param("requires_telemedicine_call"))
        list("visits").put(visit)
        // A price sends the app to the payment sheet for this visit.
        val result = JSONObject().put("id", visit.getString("id")).put("visit_uuid", visit.getString("visit_uuid"))
        val priced = services.filter { it.optInt("price") > 0 }
        if (total > 0) result.put("service_id", priced.joinToString(",") { it.getString("id") }).put("service_price", total.toString())
        return Backend.ok(result)
    }

    /**
     * A visit at a time (a doctor's free slot), an open visit (a home visit, or laboratory services: the
     * clinic sets the time) or a helper-assisted video visit.
     */
    fun registerVisit(call: Call): JSONObject {
        val hospital = hospital(call.param("hospitalID")) ?: return Backend.fail("404", "No such clinic")
        val id = hospital.getString("id")
        fun service(idOrCode: String, kinds: Set<String>) = items("services").firstOrNull {
            it.getString("hospital_id") == id && it.getString("kind") in kinds && idOrCode.isNotEmpty() &&
                (it.getString("id") == idOrCode || it.getString("code") == idOrCode)
        }
        val now = now()
        val noService = Backend.fail("404", "This clinic doesn't offer this service")
        when (call.param("registration_mode")) {
            "telehealth_helper" -> {
                val service = service(call.param("service_id"), setOf("helper")) ?: return noService
                val helper = doctor(call.param("refDocID"))?.takeIf { works(it, service) } ?: return Backend.fail("404", "No helper works this service")
                val end = now.plusMinutes(service.optLong("duration", 15))
                return visit(call, hospital, helper, listOf(service), now, end, "telehealth_with_helper", "telehealth_helper")
            }
            "open_visit" -> {
                if (call.param("services").isEmpty()) {
                    val service = service(call.param("service_id").ifEmpty { call.param("serviceCode") }, setOf("home_visit"))
                        ?: return noService
                    return visit(call, hospital, null, listOf(service), now, now.plusMinutes(service.optLong("duration", 60)), "home_visit", "open_visit")
                }
                val asked = objects(try { JSONArray(call.param("services")) } catch (e: Exception) { JSONArray() })
                val services = asked.map { service(it.optString("service_id"), setOf("lab", "lab_home_fee")) ?: return noService }.distinct()
                val tests = services.filter { it.getString("kind") == "lab" }
                if (tests.isEmpty()) return Backend.fail("400", "Choose at least one test")
                // Sample collection at home is free once the tests reach the clinic's minimum.
                val min = hospital.optInt("min_price_for_free_visit")
                val charged = if (min > 0 && tests.sumOf { it.optInt("price") } >= min) tests else services
                return visit(call, hospital, null, charged, now, now.plusMinutes(60), "laboratory", "open_visit")
            }
        }
        val doctor = doctor(call.param("refDocID"))?.takeIf { it.getString("hospital_id") == id }
            ?: return Backend.fail("404", "No such doctor at this clinic")
        val start = time(call.param("startDate"))
        val end = time(call.param("endDate"))
        if (start == null || end == null || !end.isAfter(start)) return Backend.fail("400", "Choose a time for the visit")
        val service = servicesOf(doctor, setOf("in_person", "telehealth", "refill")).firstOrNull { it.getString("code") == call.param("serviceCode") }
            ?: return Backend.fail("404", "The doctor doesn't provide this service")
        if (start < now) return Backend.fail("51", "This time has passed")
        val free = freePeriods(doctor, setOf(service.getString("code")), start, end)[service.getString("code")].orEmpty()
        val slot = free.firstOrNull { it.getString("start") == start.format(dateFormat) && it.getString("end") == end.format(dateFormat) }
            ?: return Backend.fail("50", "This time is no longer free. Please choose another one.")
        val mode = if (service.getString("kind") == "telehealth") "telehealth" else "out_patient"
        return visit(call, hospital, doctor, listOf(service), start, end, mode, call.param("registration_mode"),
            call.param("room_number").ifEmpty { slot.optString("room") })
    }

    /** A token the symptom-checker app signs the caller in with. */
    fun integrationKey(call: Call): JSONObject {
        val token = UUID.randomUUID().toString()
        val tokens = Backend.state.optJSONObject("integration_tokens") ?: JSONObject().also { Backend.state.put("integration_tokens", it) }
        tokens.put(token, call.login)
        return Backend.ok(JSONObject().put("integration_token", token))
    }
}

fun installBooking() {
    Backend.methods.putAll(mapOf(
        "get_doctors_list" to BookingMethods::doctorsList,
        "get_online_hospitals" to BookingMethods::onlineHospitals,
        "get_online_hospital_doctors" to BookingMethods::hospitalDoctors,
        "get_family_doctors" to BookingMethods::familyDoctors,
        "change_family_doctor" to BookingMethods::changeFamilyDoctor,
        "get_online_hospital_services" to BookingMethods::hospitalServices,
        "get_doctors_hours" to BookingMethods::doctorsHours,
        "get_prescription_refill_data" to BookingMethods::refillData,
        "register_visit" to BookingMethods::registerVisit,
        "get_integration_key" to BookingMethods::integrationKey,
    ))
}
