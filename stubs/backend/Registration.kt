// Stands in for the registration part of the app's backend, which can't be reached here:
// registering, recovering a password, changing the mobile
// number, with the SMS gateway and the bank's card page these need (neither can be had either). Answers from
// seed-registration.json's register of persons who may register and from the accounts.
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

/** The SMS gateway can't be had: the last code "sent" to each number (0XXXXXXXX) or e-mail is kept here for a test to read. */
fun sentCode(to: String): String = Backend.state.getJSONObject("sent_codes").getString(to)

/** The methods and the rules they keep. A number is "0" + 8 digits as the app sends it; accounts keep "+374" + 8 digits. */
private object RegistrationMethods {
    private val random = SecureRandom()

    fun table(key: String): JSONObject = Backend.state.getJSONObject(key)

    fun register() = Backend.state.getJSONArray("registration_register").let { a -> (0 until a.length()).map(a::getJSONObject) }

    fun isEmail(to: String) = Regex("^[-0-9a-zA-Z.+_]+@[-0-9a-zA-Z.+_]+\\.[a-zA-Z]{2,}$").matches(to)

    /** The accounts a number or e-mail belongs to. */
    fun owners(to: String) = Backend.accounts().filter {
        if (isEmail(to)) it.optString("email").equals(to, true) else it.optString("mobile_number") == "+374" + to.removePrefix("0")
    }

    /** A code is for one step (mode) and number; a new mobile number's also for the account asking. */
    fun key(mode: String, to: String, login: String?) = listOfNotNull(mode, to.lowercase(), login).joinToString(":")

    /** dd/MM/yyyy as the app sends it → yyyy-MM-dd as the register keeps it; null when it is no date. */
    fun birthDate(text: String) = try {
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(SimpleDateFormat("dd/MM/yyyy", Locale.US).apply { isLenient = false }.parse(text.trim())!!)
    } catch (e: ParseException) { null }

    fun same(a: String, b: String) = a.trim().equals(b.trim(), true)

    /** Signs in as the account, as armed_login's answer does. */
    fun signedIn(account: JSONObject): JSONObject {
        val token = Backend.signIn(account.getString("login"))
        return Backend.ok(Backend.user(account).put("long_token", token)).put("params", Backend.state.getJSONObject("params")).put("long_token", token)
    }

    /** A resident is found by SSN, or by name and birth date when exactly one person has them (else 101: the app asks
     *  for the SSN); a foreigner is taken from the form under the foreign rules, known by the passport. */
    fun checkPerson(call: Call): JSONObject {
        val ssn = call.param("ssn").trim()
        val person = when {
            ssn.isNotEmpty() -> register().firstOrNull { it.getString("ssn") == ssn }
            call.param("foreign") == "1" -> foreigner(call) ?: return Backend.fail("7", "The data is not valid")
            else -> {
                val born = birthDate(call.param("birthday")) ?: return Backend.fail("7", "The birth date is not valid")
                register().filter {
                    same(it.getString("first_name"), call.param("first_name")) && same(it.getString("last_name"), call.param("last_name"))
                        && (call.param("patronymic_name").isBlank() || same(it.getString("patronymic_name"), call.param("patronymic_name")))
                        && it.getString("date_of_birth") == born
                }.singleOrNull()
            }
        } ?: return Backend.fail("101", "The person was not found")
        if (Backend.accounts().any { it.optString("ssn") == person.getString("ssn")
                || person.has("passport") && it.optString("passport").equals(person.getString("passport"), true) }) {
            return Backend.fail("22", "Already registered")
        }
        table("pending_registrations").put(person.getString("ssn"), person)
        return Backend.ok(JSONObject().put("ssn", person.getString("ssn")).put("first_name", person.getString("first_name"))
            .put("last_name", person.getString("last_name")).put("profile_picture", person.optString("profile_picture")))
    }

    fun foreigner(call: Call): JSONObject? {
        val rules = Backend.state.getJSONObject("foreign_registration")
        val passport = call.param("passport").trim().uppercase()
        val country = call.param("country_code")
        val born = birthDate(call.param("birthday"))
        if (passport.length !in rules.getInt("passport_min_length")..rules.getInt("passport_max_length") || born == null
            || !Locale.getISOCountries().contains(country) || rules.getJSONArray("excluded_countries").let { a -> (0 until a.length()).any { a.getString(it) == country } }
            || call.param("first_name").isBlank() || call.param("last_name").isBlank()) return null
        return JSONObject().put("ssn", passport).put("passport", passport).put("foreign", true).put("country_code", country)
            .put("first_name", call.param("first_name").trim()).put("last_name", call.param("last_name").trim())
            .put("first_name_EN", call.param("first_name").trim()).put("last_name_EN", call.param("last_name").trim())
            .put("date_of_birth", born).put("gender", call.param("gender")).put("mobile_number", call.param("mobile").trim())
    }

    /** Makes a new 6-digit code for the number (or e-mail) and "sends" it; recovery needs an account with it, a new
     *  mobile number one without (38). */
    fun sendCode(call: Call, mode: String): JSONObject {
        val to = call.param("mobile").trim()
        if (!isEmail(to) && !Regex("0\\d{8}").matches(to)) return Backend.fail(if ("@" in to) "31" else "7", "Not a mobile number or e-mail")
        val owners = owners(to)
        val result = JSONObject()
        when (mode) {
            "forgotPassword" -> if (owners.isEmpty()) return Backend.fail("10", "No account has this number")
                else result.put("many_instances", if (owners.size > 1) owners.size else 0)
            "editMobile" -> if (owners.isNotEmpty()) return Backend.fail("38", "The mobile number is already registered")
        }
        val code = "%06d".format(random.nextInt(1000000))
        table("verification_codes").put(key(mode, to, call.login.takeIf { mode == "editMobile" }), JSONObject().put("code", code).put("sent", System.currentTimeMillis()))
        table("sent_codes").put(to, code)
        return Backend.ok(result)
    }

    /** A code is good once, for the number it went to, within code_valid_seconds; a wrong one leaves it waiting. */
    fun verifyCode(call: Call, mode: String): JSONObject {
        val to = call.param("mobile").trim()
        val key = key(mode, to, call.login.takeIf { mode == "editMobile" })
        val sent = table("verification_codes").optJSONObject(key) ?: return Backend.fail("141", "No code is waiting for this number")
        if (System.currentTimeMillis() - sent.getLong("sent") > Backend.state.getLong("code_valid_seconds") * 1000) {
            table("verification_codes").remove(key)
            return Backend.fail("141", "The code has expired")
        }
        if (sent.getString("code") != call.param("vrfcode")) return Backend.fail("17", "Wrong code")
        table("verification_codes").remove(key)
        if (mode == "editMobile") Backend.account(call.login!!)!!.put("mobile_number", "+374" + to.removePrefix("0"))
        else table("verified_numbers").put(key, JSONObject())
        return Backend.ok()
    }

    fun validPassword(password: String) = password.length in 6..64

    /** Opens the account of the person checked before, for the number verified before; a foreigner's needs a card attached. */
    fun registerAccount(call: Call): JSONObject {
        val to = call.param("mobile").trim()
        val person = table("pending_registrations").optJSONObject(call.param("ssn")) ?: return Backend.fail("10", "The person was not checked")
        if (!table("verified_numbers").has(key("registration", to, null))) return Backend.fail("141", "The number was not verified")
        if (Backend.accounts().any { it.optString("ssn") == person.getString("ssn") }) return Backend.fail("22", "Already registered")
        if (!validPassword(call.param("password"))) return Backend.fail("537", "The password is not valid")
        val foreign = person.optBoolean("foreign")
        val orders = table("card_attach_orders")
        if (foreign && orders.keySet().none { orders.getJSONObject(it).let { o -> o.getString("mobile") == to && o.getString("status") == "attached" } }) {
            return Backend.fail("2008", "No card is attached")
        }
        val account = JSONObject(Backend.state.getJSONObject("new_account").toString())
        listOf("ssn", "first_name", "first_name_EN", "last_name", "last_name_EN", "date_of_birth", "profile_picture").forEach { account.put(it, person.optString(it)) }
        account.put("login", person.getString("ssn")).put("password", call.param("password"))
            .put("social_card", if (foreign) "" else person.getString("ssn")).put("passport", person.optString("passport"))
            .put("email", if (isEmail(to)) to else "")
            .put("mobile_number", if (foreign) person.getString("mobile_number") else "+374" + to.removePrefix("0"))
            .put("validation_status", if (foreign) "0" else "1").put("is_credit_card_registred_login", if (foreign) "1" else "0")
        Backend.state.getJSONArray("accounts").put(account)
        table("pending_registrations").remove(person.getString("ssn"))
        table("verified_numbers").remove(key("registration", to, null))
        return signedIn(account)
    }

    /** The bank's page for attaching a card to a foreigner's registration, for a verified e-mail or number. */
    fun cardAttachUrl(call: Call): JSONObject {
        val to = call.param("mobile").trim()
        if (!table("verified_numbers").has(key("registration", to, null))) return Backend.fail("141", "The number was not verified")
        val id = "CRD" + "%07d".format(table("card_attach_orders").length() + 1)
        table("card_attach_orders").put(id, JSONObject().put("mobile", to).put("status", "waiting"))
        return Backend.ok(JSONObject().put("url", CardPage.url(id)))
    }

    /** After a code sent to a number of several accounts, the SSN tells which account's password to set. */
    fun recoverySsn(call: Call): JSONObject {
        val to = call.param("mobile").trim()
        val verified = table("verified_numbers").optJSONObject(key("forgotPassword", to, null)) ?: return Backend.fail("141", "The number was not verified")
        val account = owners(to).firstOrNull { it.optString("ssn") == call.param("ssn").trim() } ?: return Backend.fail("38", "Wrong social card number")
        verified.put("login", account.getString("login"))
        return Backend.ok()
    }

    fun recoverPassword(call: Call): JSONObject {
        val to = call.param("mobile").trim()
        val verified = table("verified_numbers").optJSONObject(key("forgotPassword", to, null)) ?: return Backend.fail("141", "The number was not verified")
        val owners = owners(to)
        val account = (if (verified.has("login")) Backend.account(verified.getString("login")) else owners.singleOrNull())
            ?: return Backend.fail("10", "Which account is meant is not known")
        if (!validPassword(call.param("password"))) return Backend.fail("537", "The password is not valid")
        account.put("password", call.param("password"))
        table("verified_numbers").remove(key("forgotPassword", to, null))
        return signedIn(account)
    }
}

/** The bank's card page (it can't be had), served on its own port: a form whose button attaches the card; the page
 *  it answers with hands back to the app through its `Android.goBack` bridge, as the bank's page does. */
private object CardPage {
    private val base: String by lazy { Backend.host("/card/", ::reply) }

    fun url(id: String) = "$base/card/$id"

    private fun reply(exchange: HttpExchange) {
        val order = Backend.state.getJSONObject("card_attach_orders").optJSONObject(exchange.requestURI.path.substringAfterLast('/'))
        val form = Backend.form(String(exchange.requestBody.readBytes()))
        val card = form["card_number"].orEmpty().filter(Char::isDigit)
        val body = when {
            order == null -> "<p>No such order.</p>"
            exchange.requestMethod == "POST" && card.length == 16 -> {
                order.put("status", "attached").put("card", "**** " + card.takeLast(4))
                "<p>The card is attached.</p><script>Android.goBack(1)</script>"
            }
            else -> "<form method=\"post\"><input name=\"card_number\" placeholder=\"Card number\">" +
                "<button type=\"submit\">Attach the card</button></form>"
        }
        val bytes = "<!DOCTYPE html><html><body>$body</body></html>".toByteArray()
        exchange.responseHeaders.set("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}

fun installRegistration() {
    Backend.open += listOf("regcheckperson", "regsendvrfcode", "regvrfcode", "regregister", "register_credit_card_attach_pay_url",
        "recpasssendvrfcode", "recpassvrfcode", "recpassssn", "recpass")
    Backend.methods.putAll(mapOf(
        "regcheckperson" to RegistrationMethods::checkPerson,
        "regsendvrfcode" to { call -> RegistrationMethods.sendCode(call, "registration") },
        "regvrfcode" to { call -> RegistrationMethods.verifyCode(call, "registration") },
        "regregister" to RegistrationMethods::registerAccount,
        "register_credit_card_attach_pay_url" to RegistrationMethods::cardAttachUrl,
        "recpasssendvrfcode" to { call -> RegistrationMethods.sendCode(call, "forgotPassword") },
        "recpassvrfcode" to { call -> RegistrationMethods.verifyCode(call, "forgotPassword") },
        "recpassssn" to RegistrationMethods::recoverySsn,
        "recpass" to RegistrationMethods::recoverPassword,
        "editmobilenumbesendrvrfcode" to { call -> RegistrationMethods.sendCode(call, "editMobile") },
        "editmobilenumbervrfcode" to { call -> RegistrationMethods.verifyCode(call, "editMobile") },
    ))
}
