// Stand-in for the app's backend, https://mobile.service.example/<lang>/mobile/<method>
// (helpers/VolleyRequestHelper.kt), which can't be reached here: an HTTP server
// on 127.0.0.1 (JDK com.sun.net.httpserver, org.json) keeping its state in memory, seeded from
// seed.json beside this file. start() points the app at it through the system property armed.server.
// Each method is a handler in `methods`; each area's file adds its own there.
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject

/** One request as the stand-in read it; [login] is the session's account, null without a live token. */
class Call(val method: String, val lang: String, val params: Map<String, String>,
           val files: Map<String, ByteArray>, val token: String, val login: String?) {
    fun param(key: String) = params[key] ?: ""
    var answer: JSONObject? = null
}

object Backend {
    private class Session(val login: String, val issued: Long = System.currentTimeMillis())

    private var server: HttpServer? = null
    private val sessions = ConcurrentHashMap<String, Session>()
    lateinit var state: JSONObject
        private set
    /** Every request since start(), oldest first. */
    val calls = CopyOnWriteArrayList<Call>()
    /** A session older than this gets a fresh long_token with its next answer. */
    @Volatile var renewAfterSeconds = 0L
    /** Methods answered without a session. */
    val open = mutableSetOf("armed_login", "add_log")
    val methods: MutableMap<String, (Call) -> JSONObject> = mutableMapOf(
        "armed_login" to ::login,
        "armed_logout" to ::logout,
        "privacy_policy_accepted" to { call -> account(call.login!!)!!.put("show_privacy_policy", "0"); ok() },
        "get_related_logins" to ::relatedLogins,
        "add_log" to { ok() },
    )

    /** Starts on a free port with the seed's state; returns the base URL it also sets as armed.server. */
    fun start(): String {
        stop()
        val folder = listOf("stubs/backend", "../stubs/backend").map(::File).first { File(it, "seed.json").isFile }
        state = JSONObject(File(folder, "seed.json").readText())
        // Each area's data (seed-<area>.json) adds its own top-level keys.
        for (file in folder.listFiles { f -> f.name.startsWith("seed-") && f.name.endsWith(".json") }!!.sorted()) {
            val area = JSONObject(file.readText())
            area.keys().forEach { state.put(it, area.get(it)) }
        }
        // Each area's methods (one line each).
        listOf<() -> Unit>(::installPayments, ::installProfile, ::installRegistration, ::installVisits, ::installDoctor, ::installRecords, ::installBooking, ::installIntegration).forEach { it() }
        renewAfterSeconds = state.optLong("token_renew_seconds", 86400)
        sessions.clear()
        calls.clear()
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange -> try { reply(exchange) } finally { exchange.close() } }
        http.start()
        server = http
        return "http://127.0.0.1:${http.address.port}".also { System.setProperty("armed.server", it) }
    }

    fun stop() {
        server?.stop(0)
        server = null
        System.clearProperty("armed.server")
    }

    fun last(method: String) = calls.lastOrNull { it.method == method }

    fun ok(result: Any = JSONObject()) = JSONObject().put("status", true).put("result", result)
        .put("error", JSONObject().put("errorCode", "").put("errorMessage", "")).put("params", JSONObject())

    fun fail(code: String, message: String) = JSONObject().put("status", false).put("result", JSONObject())
        .put("error", JSONObject().put("errorCode", code).put("errorMessage", message)).put("params", JSONObject())

    fun accounts(): List<JSONObject> = state.getJSONArray("accounts").let { a -> (0 until a.length()).map(a::getJSONObject) }

    fun account(login: String) = accounts().firstOrNull { it.getString("login") == login }

    /** The account as the app reads it (armed_login's result): everything but the password and links. */
    fun user(account: JSONObject) = JSONObject(account.toString()).apply { remove("password"); remove("related") }

    fun signIn(login: String): String {
        val token = "lt-" + UUID.randomUUID()
        sessions[token] = Session(login)
        return token
    }

    /** Ends every session of [login], as signing out does. */
    fun signOut(login: String) = sessions.values.removeIf { it.login == login }

    private fun reply(exchange: HttpExchange) {
        // While state.busy is set (off in the seed; a test sets it) the server can't take requests: 503.
        val busy = state.optBoolean("busy")
        val answer = if (busy) fail("503", "Server busy") else try { answer(exchange) } catch (e: Exception) { fail("500", e.toString()) }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (busy) 503 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(exchange: HttpExchange): JSONObject {
        val path = exchange.requestURI.path.trim('/').split('/') // <lang>/mobile/<method>
        if (path.size != 3 || path[1] != "mobile") return fail("404", "No such path: ${exchange.requestURI.path}")
        val params = HashMap<String, String>()
        val files = HashMap<String, ByteArray>()
        readBody(exchange, params, files)
        val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer").trim()
        val session = sessions[token]
        val call = Call(path[2], path[0], params, files, token, session?.login)
        calls.add(call)
        val handler = methods[call.method] ?: return fail("", "Unknown method: ${call.method}")
        if (session == null && call.method !in open) return fail("401", "Not Logged In")
        val answer = handler(call)
        if (session != null && call.method !in open && !answer.has("long_token")
            && System.currentTimeMillis() - session.issued >= renewAfterSeconds * 1000) {
            answer.put("long_token", signIn(session.login))
        }
        return answer.also { call.answer = it }
    }

    /** A form-encoded (UTF-8) body's fields. */
    fun form(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    /** Another host the app reaches (the bank, the certificate host): [handle] answers [path] on a loopback port of its own; its base URL. */
    fun host(path: String, handle: (HttpExchange) -> Unit): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext(path) { exchange -> try { handle(exchange) } finally { exchange.close() } }
        // Started from a daemon thread so that its dispatcher (which inherits that) never holds the JVM.
        thread(isDaemon = true) { http.start() }.join()
        return "http://127.0.0.1:${http.address.port}"
    }

    /** Form-encoded (UTF-8) or multipart bodies, whatever the Content-Type says (the app may mislabel multipart). */
    private fun readBody(exchange: HttpExchange, params: MutableMap<String, String>, files: MutableMap<String, ByteArray>) {
        val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
        val boundary = body.takeIf { it.startsWith("--") }?.substringBefore("\r\n")
        if (boundary == null) {
            params.putAll(form(body))
            return
        }
        for (part in body.split(boundary)) {
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("""[; ]name="([^"]*)"""").find(head)?.groupValues?.get(1) ?: continue
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            if (head.contains("filename=")) files[name] = content else params[name] = String(content)
        }
    }

    private fun login(call: Call): JSONObject {
        val account = if (call.params.containsKey("armed_login")) {
            val name = call.param("armed_login").trim()
            accounts().firstOrNull { a ->
                listOf("login", "social_card", "passport", "email").any { a.optString(it).isNotEmpty() && a.optString(it).equals(name, true) }
            }?.takeIf { it.optString("password").isNotEmpty() && it.optString("password") == call.param("armed_password") }
                ?: return fail("10", "Wrong login or password")
        } else {
            sessions[call.param("token")]?.let { account(it.login) } ?: return fail("401", "Invalid token")
        }
        val token = signIn(account.getString("login"))
        return ok(user(account).put("long_token", token)).put("params", state.getJSONObject("params")).put("long_token", token)
    }

    /** Revokes the sessions of the listed logins the caller may act for (itself and its related persons). */
    private fun logout(call: Call): JSONObject {
        val logins = JSONArray(call.param("logins").ifEmpty { "[]" })
        val own = related(call.login!!, true) + call.login
        (0 until logins.length()).map { logins.optString(it) }.filter { it in own }.forEach(::signOut)
        return ok()
    }

    /** The account's related persons, each a full user with a token to switch to it; a trustee's ward also sees its trustee. */
    private fun relatedLogins(call: Call): JSONObject {
        val arr = JSONArray()
        for (login in related(call.login!!, call.param("is_trustee") == "1")) {
            val person = user(account(login) ?: continue)
            arr.put(person.put("first_0032name", person.optString("first_name")).put("last_0032name", person.optString("last_name"))
                .put("date_0032of_0032birth", person.optString("date_of_birth")).put("long_token", signIn(login)))
        }
        return ok(JSONObject().put("arr", arr))
    }

    private fun related(login: String, withTrustee: Boolean): List<String> {
        val account = account(login) ?: return emptyList()
        val links = account.optJSONArray("related") ?: JSONArray()
        return (0 until links.length()).map(links::getString) + listOfNotNull(account.optString("trustee").takeIf { withTrustee && it.isNotEmpty() })
    }
}
