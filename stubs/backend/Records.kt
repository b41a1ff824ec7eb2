// Stands in for the health-records part of the app's backend, which can't be reached here:
// vaccination and test records
// (seed-records.json) with their certificates, served by a certificate host of its own; notifications made
// from the account's visits, referrals and other events; government referrals with their candidate
// hospitals; the identity validation photos.
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/** The methods and the rules they keep. */
private object RecordMethods {
    val dateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    val zone: ZoneId = ZoneId.of("Asia/Yerevan")

    fun now(): ZonedDateTime = ZonedDateTime.now(zone).withNano(0)

    fun list(key: String): JSONArray = Backend.state.optJSONArray(key) ?: JSONArray().also { Backend.state.put(key, it) }

    fun items(key: String) = list(key).let { a -> (0 until a.length()).map(a::getJSONObject) }

    fun objects(array: JSONArray?) = (0 until (array?.length() ?: 0)).mapNotNull { array!!.optJSONObject(it) }

    /** The text in the call's language (am/en/ru), with Armenian as the fallback. */
    fun local(obj: JSONObject, key: String, lang: String) =
        obj.optString(key + "_" + lang.uppercase()).ifEmpty { obj.optString(key + "_AM") }.ifEmpty { obj.optString(key) }

    fun shown(date: String, pattern: String) =
        runCatching { LocalDateTime.parse(date, dateFormat).format(DateTimeFormatter.ofPattern(pattern)) }.getOrDefault("")

    /** Turns the seed's day offsets from now into dates. */
    fun prepare() {
        fun days(obj: JSONObject, offset: String, sign: Long, vararg keys: String) {
            if (!obj.has(offset)) return
            val date = now().plusDays(sign * obj.getLong(offset)).format(dateFormat)
            keys.forEach { obj.put(it, date) }
            obj.remove(offset)
        }
        for (referral in items("referrals")) {
            days(referral, "document_days_ago", -1, "document_date")
            days(referral, "order_days_ago", -1, "order_date", "request_date")
            days(referral, "reply_days_ago", -1, "reply_date")
            days(referral, "visit_start_in_days", 1, "visit_start")
        }
        items("account_notifications").forEach { days(it, "days_ago", -1, "action_date_time") }
    }

    fun expired(date: String) = if (date < now().format(dateFormat)) "1" else "0"

    /** The caller's records, newest first; a vaccination course is done at its last dose. */
    fun vaccines(call: Call): JSONObject {
        val account = Backend.account(call.login!!)!!
        val mine = items("lab_records").filter { it.optString("login") == call.login }.sortedByDescending { it.optString("from_date") }
        val history = JSONArray()
        for (record in mine) {
            val id = record.getString("id")
            val item = JSONObject().put("type", record.getString("type")).put("test_result", record.optString("test_result"))
                .put("date", shown(record.getString("from_date"), "dd.MM.yyyy")).put("vaccine_name", record.optString("vaccine_name"))
                .put("is_vaccine_done", if (record.getString("type") == "vaccine" && record.optInt("dose") >= record.optInt("doses")) 1 else 0)
                .put("am_url", Certificates.link(id, "AM", false)).put("am_download_url", Certificates.link(id, "AM", true))
            listOf("title_AM", "title_EN", "title_RU", "from_date", "to_date_AM", "to_date_EU").forEach { item.put(it, record.optString(it)) }
            item.put("is_date_exp_AM", expired(record.optString("to_date_AM"))).put("is_date_exp_EU", expired(record.optString("to_date_EU")))
            if (record.optBoolean("eu")) {
                item.put("eu_certificate", Certificates.link(id, "EU", false)).put("eu_download_url", Certificates.link(id, "EU", true))
            }
            history.put(item)
        }
        return Backend.ok(JSONObject().put("history", history).put("validation_status", account.optString("validation_status"))
            .put("show_eu_certificate", if (mine.any { it.optBoolean("eu") }) 1 else 0))
    }

    /** What a certificate says (in English: the PDF's standard font has no Armenian), or null when there is none. */
    fun certificate(id: String, kind: String): List<String>? {
        val record = items("lab_records").firstOrNull { it.getString("id") == id } ?: return null
        if (kind != "AM" && !(kind == "EU" && record.optBoolean("eu"))) return null
        val holder = Backend.account(record.getString("login")) ?: return null
        val until = record.optString("to_date_$kind")
        val valid = record.optString("test_result") != "positive" && expired(until) == "0"
        return listOf(if (kind == "EU") "EU Digital COVID Certificate" else "COVID-19 certificate of the Republic of Armenia",
            "Holder: ${holder.optString("first_name_EN")} ${holder.optString("last_name_EN")}, born ${holder.optString("date_of_birth")}",
            "Record: ${record.optString("title_EN")} ${record.optString("vaccine_name")} ${record.optString("test_result")}".trim(),
            "From ${shown(record.getString("from_date"), "dd.MM.yyyy")} until ${shown(until, "dd.MM.yyyy")}: " + if (valid) "valid" else "not valid",
            "Certificate $id-$kind")
    }

    /**
     * Made from the account's records: its visits still to come, the documents of visits of the last
     * 30 days, its referrals and their answers, and the events kept for it (account_notifications);
     * newest first.
     */
    fun notifications(call: Call): JSONObject {
        val account = Backend.account(call.login!!)!!
        val lang = call.lang
        val texts = Backend.state.getJSONObject("notification_texts")
        fun text(type: String, vararg args: String) =
            texts.getJSONObject(type).let { it.optString(lang.uppercase()).ifEmpty { it.getString("AM") } }.format(*args)
        val now = now().format(dateFormat)
        val since = now().minusDays(30).format(dateFormat)
        val found = ArrayList<JSONObject>()
        fun add(type: String, date: String, body: String) =
            JSONObject().put("notification_type", type).put("action_date_time", date).put("body", body).also { found.add(it) }
        for (visit in items("visits").filter { it.optString("login") == call.login && it.optString("v_visit_status") != "cancelled" }) {
            val start = visit.optString("v_start")
            if (start > now) {
                val doctor = (objects(visit.optJSONArray("hws")) + listOfNotNull(visit.optJSONObject("hw"))).firstOrNull { it.length() > 0 }
                add("visit", start, text("visit", doctor?.let { local(it, "name", lang) } ?: "", local(visit, "mi_name", lang), shown(start, "dd.MM.yyyy HH:mm")))
                    .put("visit_id", visit.getString("id"))
            }
            val end = visit.optString("v_end")
            if (end in since..now) for (doc in objects(visit.optJSONArray("prcs"))) {
                add("document", end, text("document", local(doc, "doc_name", lang).ifEmpty { local(doc, "isrv", lang) }))
                    .put("document_uuid", doc.getString("document_uuid"))
            }
        }
        for (referral in items("referrals").filter { it.optString("login") == call.login }) {
            val number = referral.getString("refer_number")
            add("government_referral", referral.getString("document_date"), text("government_referral", number, local(referral, "service_name", lang)))
                .put("ref_num", number)
            if (referral.optString("status") == "request_confirmed") {
                add("government_referral_accept", referral.getString("reply_date"), text("government_referral_accept", number, hospitalName(referral, lang)))
            }
        }
        for (event in items("account_notifications").filter { it.optString("login") == call.login }) {
            add(event.getString("notification_type"), event.getString("action_date_time"), local(event, "body", lang))
                .put("register_visit_type", event.optString("register_visit_type"))
        }
        return Backend.ok(JSONObject().put("validation_status", account.optString("validation_status"))
            .put("notifications", JSONArray(found.sortedByDescending { it.getString("action_date_time") })))
    }

    fun hospital(hid: String) = items("referral_hospitals").firstOrNull { it.getString("hid") == hid }

    /** Once a request is sent, the hospital it went to; before, the one that issued the referral. */
    fun hospitalName(referral: JSONObject, lang: String) =
        hospital(referral.optString("hid"))?.let { local(it, "name", lang) } ?: local(referral, "hospital_name", lang)

    /** The first month (0 = this one) in which the hospital has a free place for the referral's service, or null. */
    fun freeMonth(hospital: JSONObject, referral: JSONObject): Int? {
        if (referral.getString("service") !in hospital.getJSONArray("services").let { s -> (0 until s.length()).map(s::getString) }) return null
        val places = hospital.getJSONArray("places")
        return (0 until places.length()).firstOrNull { places.getInt(it) > 0 }
    }

    /** Each hospital that can take the referral, under the month of its first free place. */
    fun candidates(referral: JSONObject, lang: String): JSONArray {
        val months = sortedMapOf<Int, JSONArray>()
        for (hospital in items("referral_hospitals")) {
            val month = freeMonth(hospital, referral) ?: continue
            months.getOrPut(month) { JSONArray() }.put(JSONObject().put("hid", hospital.getString("hid"))
                .put("name", local(hospital, "name", lang)).put("address", local(hospital, "address", lang)))
        }
        val locale = Locale.forLanguageTag(if (lang == "am") "hy" else lang)
        val format = DateTimeFormatter.ofPattern("LLLL yyyy", locale)
        return JSONArray(months.map { (month, hospitals) ->
            JSONObject().put("date", YearMonth.now(zone).plusMonths(month.toLong()).format(format)).put("hospitals", hospitals)
        })
    }

    /** The caller's referral by its number: its data, the request's status and, while none is sent, the hospitals to pick from. */
    fun referral(call: Call): JSONObject {
        val referral = items("referrals").firstOrNull { it.optString("login") == call.login && it.getString("refer_number") == call.param("ref_num") }
            ?: return Backend.fail("404", "No referral with this number")
        val data = JSONObject()
        listOf("refer_number", "order_id", "visit_id", "ref_visit_id", "document_id", "sender_order_id", "procedure_id", "coverage",
            "document_date", "order_date", "request_date", "reply_date", "visit_start").forEach { data.put(it, referral.optString(it)) }
        listOf("referral_purpose", "group_name", "service_name").forEach { data.put(it, local(referral, it, call.lang)) }
        data.put("hospital_name", hospitalName(referral, call.lang))
        val status = referral.optString("status")
        return Backend.ok(JSONObject().put("data", data).put("request_status", status)
            .put("hospitals", if (status.isEmpty()) candidates(referral, call.lang) else JSONArray()))
    }

    /** The caller's referral named by order_id, when the other ids sent match it too. */
    fun order(call: Call, vararg ids: String) = items("referrals").firstOrNull { referral ->
        referral.optString("login") == call.login && (listOf("order_id") + ids).all { referral.optString(it) == call.param(it) }
    }

    /** One request per referral, to a hospital with a free place, which it takes. */
    fun request(call: Call): JSONObject {
        val referral = order(call, "document_id", "visit_id", "sender_order_id", "procedure_id") ?: return Backend.fail("404", "No such referral")
        if (referral.optString("status").isNotEmpty()) return Backend.fail("47", "A request was already sent for this referral")
        val hospital = hospital(call.param("h_id")) ?: return Backend.fail("404", "No such hospital")
        val month = freeMonth(hospital, referral) ?: return Backend.fail("48", "The hospital has no free place for this referral")
        val places = hospital.getJSONArray("places")
        places.put(month, places.getInt(month) - 1)
        val date = now().format(dateFormat)
        referral.put("status", "request_sent").put("hid", hospital.getString("hid")).put("month", month).put("order_date", date).put("request_date", date)
        return Backend.ok(JSONObject().put("hospital_name", local(hospital, "name", call.lang)))
    }

    /** A sent request can be withdrawn until the hospital confirms it; its place is freed. */
    fun cancel(call: Call): JSONObject {
        val referral = order(call, "visit_id", "ref_visit_id") ?: return Backend.fail("404", "No such referral")
        if (referral.optString("status") != "request_sent") return Backend.fail("49", "This request can no longer be cancelled")
        val places = hospital(referral.getString("hid"))!!.getJSONArray("places")
        places.put(referral.getInt("month"), places.getInt(referral.getInt("month")) + 1)
        referral.put("status", "").put("order_date", "").put("request_date", "").remove("hid")
        referral.remove("month")
        return Backend.ok(JSONObject().put("order_id", referral.getString("order_id")).put("status", ""))
    }

    fun jpeg(bytes: ByteArray) = bytes.size > 3 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte()

    /** The three photos of the face steps start the review: the account's validation is then pending ("3"). */
    fun validationPhotos(call: Call): JSONObject {
        val account = Backend.account(call.login!!)!!
        if (account.optString("validation_status") !in listOf("", "0", "2", "5")) return Backend.fail("50", "Identity validation is not open for this account")
        val photos = call.files.values.filter(::jpeg)
        if (photos.size < 3) return Backend.fail("51", "Three photos of the face are needed")
        account.put("validation_status", "3").put("validation_photos", photos.size)
        return Backend.ok(JSONObject().put("validation_status", "3"))
    }
}

/**
 * The certificate host, on a port of its own as it is another host: /certificates/<record>-<AM|EU>
 * is the page a certificate's QR code opens, and the same with .pdf the certificate to download.
 */
private object Certificates {
    val url: String by lazy { Backend.host("/certificates/", ::reply) }

    fun link(id: String, kind: String, pdf: Boolean) = "$url/certificates/$id-$kind" + if (pdf) ".pdf" else ""

    private fun reply(exchange: HttpExchange) {
        val name = exchange.requestURI.path.removePrefix("/certificates/")
        val lines = RecordMethods.certificate(name.removeSuffix(".pdf").substringBefore('-'), name.removeSuffix(".pdf").substringAfter('-'))
        val (type, bytes) = when {
            lines == null -> "text/plain; charset=utf-8" to "No such certificate".toByteArray()
            name.endsWith(".pdf") -> "application/pdf" to pdf(lines)
            else -> "text/html; charset=utf-8" to lines.joinToString("", "<html><body>", "</body></html>") { "<p>$it</p>" }.toByteArray()
        }
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(if (lines == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** A one-page PDF with the lines in Helvetica. */
    private fun pdf(lines: List<String>): ByteArray {
        val text = lines.joinToString(" T* ") { "(" + it.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj" }
        val stream = "BT /F1 12 Tf 18 TL 56 780 Td $text ET"
        val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length ${stream.length} >>\nstream\n$stream\nendstream")
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }
}

fun installRecords() {
    RecordMethods.prepare()
    Backend.methods.putAll(mapOf(
        "get_vaccines" to RecordMethods::vaccines,
        "get_notifications" to RecordMethods::notifications,
        "get_referral_data" to RecordMethods::referral,
        "referral_request_to_hospital" to RecordMethods::request,
        "referral_cancel_request" to RecordMethods::cancel,
        "uploadvldimgs" to RecordMethods::validationPhotos,
    ))
}
