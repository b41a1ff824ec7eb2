// Stands for the payments part of the app's backend, and for the bank and its card page, which can't
// be reached here. Cards belong to an account; a payment
// is checked against the visit's unpaid services and, once the bank accepts it, marks them "payed".
// The bank takes a payment, by a saved card or on its card page, only while a test's own call sets
// payment_gateway.accept (false in the seed); linking a card needs only a well-formed card. The card
// page is served on the bank's own port; its button calls Android.goBack as the bank's page does.
// The Idram and Telcell wallets and their servers aren't here: their orders are checked and recorded,
// and the services stay unpaid.
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

fun installPayments() {
    Backend.methods.putAll(mapOf(
        "get_credit_cards" to ::creditCards,
        "get_credit_card_attach_pay_url" to ::cardPageUrl,
        "make_payment" to ::makePayment,
        "make_idram_payment" to ::makeIDramPayment,
        "make_telcell_payment" to ::makeTelCellPayment,
        "remove_credit_card" to ::removeCreditCard,
        "set_booked_visit_services" to ::setBookedVisitServices,
    ))
}

private fun cards() = Backend.state.getJSONArray("credit_cards")

private fun ownCards(login: String) = (0 until cards().length()).map(cards()::getJSONObject).filter { it.getString("login") == login }

/** The account's saved cards, and the ways to pay open to it (only read in payment mode). */
private fun creditCards(call: Call): JSONObject {
    val login = call.login!!
    val own = ownCards(login).map { JSONObject(it.toString()).apply { remove("login") } }
    val methods = Backend.state.getJSONObject("payment_methods")
    val other = JSONObject(methods.optJSONObject(login)?.toString() ?: methods.getJSONObject("default").toString())
    // A card linked outside the app (at registration) is one the app can't use until it is linked here.
    val elsewhere = Backend.account(login)?.optString("is_credit_card_registred_login") == "1" && own.isEmpty()
    other.put("other_card_exists", if (elsewhere) "1" else "0")
    return Backend.ok(JSONObject().put("cards", JSONArray(own)).put("other", other))
}

private fun removeCreditCard(call: Call): JSONObject {
    val all = cards()
    val index = (0 until all.length()).firstOrNull {
        all.getJSONObject(it).getString("uuid") == call.param("uuid") && all.getJSONObject(it).getString("login") == call.login
    } ?: return Backend.fail("", "Card not found")
    all.remove(index)
    return Backend.ok()
}

/** The caller's visit and the services being paid, once they match what is still unpaid; else why not. */
private fun charge(login: String, visitId: String, hospitalId: String, services: String, amount: String): Pair<List<JSONObject>?, String> {
    val visits = Backend.state.optJSONArray("visits") ?: JSONArray()
    val visit = (0 until visits.length()).map(visits::getJSONObject).firstOrNull { it.optString("id") == visitId && it.optString("login") == login }
        ?: return null to "Visit not found"
    if (visit.optString("mi_id") != hospitalId) return null to "Wrong clinic"
    val srv = visit.optJSONArray("srv") ?: JSONArray()
    val unpaid = (0 until srv.length()).map(srv::getJSONObject)
        .filter { it.optInt("price") > 0 && it.optString("payment_status") !in listOf("payed", "freez", "pending") }
    val ids = services.split(',').filter { it.isNotEmpty() }
    val paid = ids.map { id -> unpaid.firstOrNull { it.optString("id") == id } ?: return null to "Service not payable: $id" }
    if (paid.isEmpty() || paid.size != ids.toSet().size) return null to "No services to pay"
    if (amount != paid.sumOf { it.optInt("price") }.toString()) return null to "Wrong amount"
    return paid to ""
}

/** The bank took the money: the services are paid, and the payment is kept for the account. */
private fun settle(login: String, visitId: String, services: List<JSONObject>, how: String) {
    services.forEach { it.put("payment_status", "payed") }
    Backend.state.getJSONArray("payments").put(JSONObject().put("login", login).put("visit_id", visitId)
        .put("services", JSONArray(services.map { it.optString("id") })).put("amount", services.sumOf { it.optInt("price") }).put("by", how))
}

/** A saved card's payment: the card must be the account's; the bank answers unpaid unless set to accept. */
private fun makePayment(call: Call): JSONObject {
    val card = ownCards(call.login!!).firstOrNull { it.getString("uuid") == call.param("uuid") }
        ?: return Backend.fail("", "Card not found")
    if (card.optString("bank_type") != call.param("type")) return Backend.fail("", "Wrong card type")
    val (services, why) = charge(call.login, call.param("visit_id"), call.param("hospital_id"), call.param("services"), call.param("amount"))
    if (services == null) return Backend.fail("", why)
    if (!Backend.state.getJSONObject("payment_gateway").optBoolean("accept")) return Backend.fail("", "UNPAID")
    settle(call.login, call.param("visit_id"), services, card.getString("uuid"))
    return Backend.ok()
}

/** An Idram order for the visit's unpaid services: the wallet app gets the receiver and this billing id. */
private fun makeIDramPayment(call: Call): JSONObject {
    val (services, why) = charge(call.login!!, call.param("visit_id"), call.param("hospital_id"), call.param("services"), call.param("amount"))
    if (services == null) return Backend.fail("", why)
    val billing = walletOrder(call, "idram").getString("id")
    return Backend.ok(JSONObject().put("receiver_id", Backend.state.getJSONObject("payment_gateway").getString("receiver_id")).put("billing", billing))
}

/** A Telcell invoice for the visit's unpaid services, sent to a mobile number of +374 and 8 digits. */
private fun makeTelCellPayment(call: Call): JSONObject {
    if (!Regex("""\+374\d{8}""").matches(call.param("mobile"))) return Backend.fail("", "Wrong mobile number")
    val (services, why) = charge(call.login!!, call.param("visit_id"), call.param("hospital_id"), call.param("services"), call.param("amount"))
    if (services == null) return Backend.fail("", why)
    walletOrder(call, "telcell").put("mobile", call.param("mobile"))
    return Backend.ok()
}

private fun walletOrder(call: Call, wallet: String): JSONObject {
    val orders = Backend.state.getJSONArray("wallet_orders")
    val order = JSONObject().put("id", "BIL%07d".format(orders.length() + 1)).put("wallet", wallet).put("login", call.login)
        .put("visit_id", call.param("visit_id")).put("services", call.param("services")).put("amount", call.param("amount"))
    orders.put(order)
    return order
}

/** An order for the bank's card page: linking a card (is_card_attach=1) or paying a visit with a new card. */
private fun cardPageUrl(call: Call): JSONObject {
    val attach = call.param("is_card_attach") == "1"
    if (!attach) {
        val (services, why) = charge(call.login!!, call.param("visit_id"), call.param("hospital_id"), call.param("services"), call.param("amount"))
        if (services == null) return Backend.fail("", why)
    }
    val orders = Backend.state.getJSONArray("card_orders")
    val order = JSONObject().put("id", "ORD%07d".format(orders.length() + 1)).put("login", call.login).put("attach", attach)
        .put("visit_id", call.param("visit_id")).put("hospital_id", call.param("hospital_id"))
        .put("services", call.param("services")).put("amount", call.param("amount")).put("status", "open")
    orders.put(order)
    return Backend.ok(JSONObject().put("url", Bank.url + "/card/" + order.getString("id")))
}

/** After a paid visit's sheet closes: the account's last paid visit has its services booked. */
private fun setBookedVisitServices(call: Call): JSONObject {
    val payments = Backend.state.getJSONArray("payments")
    val last = (payments.length() - 1 downTo 0).map(payments::getJSONObject).firstOrNull { it.getString("login") == call.login }
        ?: return Backend.fail("", "No paid visit")
    val visits = Backend.state.getJSONArray("visits")
    (0 until visits.length()).map(visits::getJSONObject).first { it.optString("id") == last.getString("visit_id") }.put("services_booked", "1")
    return Backend.ok()
}

/**
 * The bank's card page, on a port of its own as the bank is another host. GET /card/<order> is the
 * page; its button posts the card to /card/<order>/pay and then calls Android.goBack("1") when the
 * bank took it ("0" otherwise), as the bank's page does.
 */
private object Bank {
    val url: String by lazy { Backend.host("/card/", ::page) }

    private fun page(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/card/").split('/')
        val orders = Backend.state.getJSONArray("card_orders")
        val order = (0 until orders.length()).map(orders::getJSONObject).firstOrNull { it.getString("id") == path[0] }
        val (type, body) = when {
            order == null -> "text/html" to "<html><body><p>Unknown order</p></body></html>"
            path.getOrNull(1) == "pay" && exchange.requestMethod == "POST" ->
                "application/json" to JSONObject().put("paid", pay(order, Backend.form(String(exchange.requestBody.readBytes())))).toString()
            else -> "text/html" to html(order)
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.set("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** One order is used once: a linked card is saved masked; a payment, if the bank accepts, settles the visit's services. */
    private fun pay(order: JSONObject, card: Map<String, String>): Boolean {
        val number = card["number"].orEmpty().filter(Char::isDigit)
        if (order.getString("status") != "open" || number.length != 16 || card["owner"].isNullOrBlank()
            || !Regex("""\d\d/\d\d""").matches(card["exp"].orEmpty())) return false
        val login = order.getString("login")
        if (order.getBoolean("attach")) {
            cards().put(JSONObject().put("login", login).put("uuid", UUID.randomUUID().toString())
                .put("number", number.take(4) + " " + number.substring(4, 6) + "** **** " + number.takeLast(4))
                .put("owner", card["owner"]!!.uppercase()).put("exp", card["exp"])
                .put("bank_type", Backend.state.getJSONObject("payment_gateway").getString("bank_type")))
        } else {
            if (!Backend.state.getJSONObject("payment_gateway").optBoolean("accept")) return false
            val (services, _) = charge(login, order.getString("visit_id"), order.getString("hospital_id"), order.getString("services"), order.getString("amount"))
            settle(login, order.getString("visit_id"), services ?: return false, "card page")
        }
        order.put("status", "paid")
        return true
    }

    private fun html(order: JSONObject): String {
        val what = if (order.getBoolean("attach")) "Link a card" else "Pay ${order.getString("amount")} AMD"
        return """
            <html><head><meta charset="utf-8"><title>Bank card page</title></head><body>
            <form id="card">
              <input name="number" placeholder="Card number"><input name="owner" placeholder="Card holder">
              <input name="exp" placeholder="MM/YY">
            </form>
            <button id="pay" data-action="/card/${order.getString("id")}/pay" onclick="pay(this)">$what</button>
            <button id="cancel" onclick="Android.goBack('0')">Cancel</button>
            <script>
              function pay(button) {
                fetch(button.dataset.action, {method: 'POST', body: new URLSearchParams(new FormData(document.getElementById('card')))})
                  .then(function (r) { return r.json() })
                  .then(function (a) { Android.goBack(a.paid ? '1' : '0') })
              }
            </script>
            </body></html>
        """.trimIndent()
    }
}
