/*
 * End-to-end tests of paying for visits and managing saved cards, each started from the launcher
 * against a stub backend whose JSON state the tests seed and inspect. setUp starts the backend and
 * adds one unpaid visit. The helpers then sign in, find that visit's row and pay button, open the
 * payment sheet and wait for it to load, and answer dialogs by their text. Robolectric's WebView
 * runs no script, so payOnCardPage posts the card form itself and calls the page's JavaScript
 * bridge. Assertions check the UI and the parameters of the last recorded backend call of each
 * name.
 */
package com.evvara.armed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.AppointmentListAdapter
import com.evvara.armed.fragments.CardsWalletsFragment
import com.evvara.armed.fragments.PaymentSuccessFragment
import com.evvara.armed.fragments.SelectVisitDateFragment
import com.evvara.armed.fragments.ServicesFragment
import com.evvara.armed.fragments.WebAppInterface
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.VisitActionButton
import java.net.HttpURLConnection
import java.text.MessageFormat
import java.net.URL
import java.net.URLEncoder
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend
import com.evvara.armed.AppRunner.app
import com.evvara.armed.AppRunner.followNext
import com.evvara.armed.AppRunner.waitFor

/** Paying for a visit and managing bank cards, each job from the launcher. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {
    /**
     * The visit is appended only after the backend starts, so it is added to the state that this
     * run serves.
     */
    @Before
    fun setUp() {
        AppRunner.startBackend()
        Backend.state.getJSONArray("visits").put(visit)
    }

    /**
     * Each test gets its own backend, started in setUp and stopped here.
     */
    @After
    fun tearDown() = AppRunner.stopBackend()

    /** A visit two days ahead with one service still to pay, as the visits list gets it. */
    private val visit: JSONObject = JSONObject("""{
        "id": "VST0000901", "login": "1234567890", "visit_uuid": "7d1e4c1a-0b6f-4a51-9a52-000000000901",
        "v_visit_status": "registered", "v_mode_label": "out_patient", "v_mode_EN": "Consultation", "v_mode_AM": "Խորհրդատվություն",
        "v_type_label": "consultation", "v_finsrc_label": "paid", "v_number": "", "is_doc_visit_view": "0", "tax_payer_id": "02500101",
        "mi_id": "1", "mi_name_AM": "Արաբկիր բժշկական կենտրոն", "mi_name_EN": "Arabkir Medical Centre", "mi_logo": "", "address": "Yerevan, Mamikonyants 30",
        "hw": {"name_AM": "Դավիթ Գրիգորյան", "name_EN": "Davit Grigoryan", "spec_AM": "Սրտաբան", "spec_EN": "Cardiologist",
               "doc_v_rp_id": "RP0000001", "rating": 0, "pic": ""},
        "hws": [], "hi": [], "prcs": [],
        "srv": [{"id": "SRV0000901", "name": "Echocardiography", "price": 12000, "payment_status": "", "cover": 0}],
        "can_check_in": "0", "can_cancel": "1", "checked_in": "0", "show_pay_button": "1"
    }""").apply {
        // The start is two days ahead in Yerevan time with nanoseconds dropped, so the pattern
        // prints whole seconds; a start at 10:15:42 gives an end at 10:45:42 on the same day.
        val start = LocalDateTime.now(ZoneId.of("Asia/Yerevan")).plusDays(2).withNano(0)
        val format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        put("v_start", start.format(format)).put("v_end", start.plusMinutes(30).format(format))
    }

    /** Signed in from the launcher, with a PIN already chosen. */
    private fun signedIn(): MainActivity {
        AppRunner.logIn()
        // After login, the next started activity must be MainActivity; a PIN is then stored
        // through AppManager so the app finds one already chosen.
        return (followNext() as MainActivity).also { AppManager.getInstance().setUserPin(app, "482916") }
    }

    /** The visit's row in the visits list, scrolled into view. */
    private fun row(main: MainActivity, id: String = "VST0000901"): View {
        // The block yields null until the list exists and its adapter has items, so waiting ends
        // only once the visits have loaded.
        val list = waitFor { main.findViewById<RecyclerView>(R.id.appointments_list)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        // The position is looked up in the adapter's data by visit id, so it does not depend on
        // how the list is sorted.
        val position = (list.adapter as AppointmentListAdapter).appointmentArray.indexOfFirst { it.getString("id") == id }
        list.scrollToPosition(position)
        // scrollToPosition only asks for a layout; idling lets that layout run until the holder
        // for the position is bound and its row exists.
        return waitFor { AppRunner.idleFor(0); list.findViewHolderForAdapterPosition(position)?.itemView }
    }

    /** The row's pay button, if it shows one. */
    private fun payButton(row: View) = row.findViewById<ViewGroup>(R.id.visit_actions).let { actions ->
        (0 until actions.childCount).map(actions::getChildAt).filterIsInstance<VisitActionButton>()
            .firstOrNull { it.visibility == View.VISIBLE && it.visitActionLabel.text == app.getString(R.string.pay_online) }
    }

    private fun paymentSheet(main: MainActivity): CardsWalletsFragment {
        // The !! fails the test at once if the row shows no pay button.
        payButton(row(main))!!.performClick()
        return loaded(main)
    }

    /** The payment sheet showing, once get_credit_cards' answer is on it; [old] is a sheet it replaces. */
    private fun loaded(main: MainActivity, old: CardsWalletsFragment? = null): CardsWalletsFragment = waitFor {
        // Each attempt first idles for 50, and a sheet counts as loaded only once its cards,
        // no-cards or empty view is visible. Passing [old] skips the sheet being replaced, so
        // reopening waits for the new instance instead of returning the stale one.
        AppRunner.idleFor(50)
        (main.supportFragmentManager.findFragmentByTag(CardsWalletsFragment.TAG) as? CardsWalletsFragment)?.takeIf { sheet ->
            sheet !== old && listOf(R.id.cards_container, R.id.no_cards, R.id.empty_data)
                .any { sheet.view?.findViewById<View>(it)?.visibility == View.VISIBLE }
        }
    }

    /** The URL of the card page the web panel loaded, once it is a new one. */
    private fun cardPage(main: MainActivity, old: String? = null): String =
        waitFor { shadowOf(main.webView).lastLoadedUrl?.takeIf { it != old && main.webViewLayout!!.visibility == View.VISIBLE } }

    /** Taps [button] of the dialog whose title or message is [text]. */
    private fun answer(text: String, button: Int) {
        // A dialog matches when either its message or its title view shows exactly [text], and
        // only while it is showing.
        val dialog = waitFor {
            AppRunner.alertOrNull()?.takeIf { d ->
                d.isShowing && listOf(android.R.id.message, R.id.alertTitle).any { d.findViewById<TextView>(it)?.text?.toString() == text }
            }
        }
        dialog.getButton(button).performClick()
        // Idling after the click lets the button's handler and anything it posts run before the
        // caller continues.
        AppRunner.idleFor(0)
    }

    /** Confirms paying [sum] with the chosen saved card. */
    private fun confirmPayment(main: MainActivity, sum: String) =
        answer(MessageFormat.format(main.getString(R.string.pay_alert), sum + main.getString(R.string.amd_short)), AlertDialog.BUTTON_POSITIVE)

    /**
     * The bank's card page in the web panel, pressed as a user would: the page's button posts the card
     * to the bank, then calls the app's `Android` bridge with the bank's answer. Under Robolectric a
     * WebView runs no JavaScript, so the test reads the page and does what its script does, calling
     * the app's JavascriptInterface as the page would.
     */
    private fun payOnCardPage(main: MainActivity, card: Map<String, String>): Boolean {
        // The page is fetched again over HTTP from the URL the web panel loaded, because its HTML
        // is not run.
        val page = URL(cardPage(main))
        // The form target is read from the data-action attribute of the element with id "pay"; the
        // !! fails the test if the page lacks it.
        val action = Regex("""id="pay" data-action="([^"]+)"""").find(page.readText())!!.groupValues[1]
        // Resolving the action against the page URL handles both relative and absolute targets.
        val connection = URL(page, action).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { out ->
            out.write(card.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.toByteArray())
        }
        val paid = JSONObject(connection.inputStream.reader().readText()).getBoolean("paid")
        // The bridge gets "1" or "0", as the page's script would pass it, so the app reacts just
        // as it would after a real page.
        bridge(main).goBack(if (paid) "1" else "0")
        return paid
    }

    /**
     * The shadow WebView keeps the objects registered with addJavascriptInterface, so the app's
     * bridge is fetched by its name, "Android".
     */
    private fun bridge(main: MainActivity) = shadowOf(main.webView).getJavascriptInterface("Android") as WebAppInterface

    /**
     * Books the first free time of tomorrow or later with the doctor RP0000001 for his priced service (an ECG,
     * 4000 AMD): the payment sheet the booking opens.
     */
    private fun bookAPricedVisit(main: MainActivity): CardsWalletsFragment {
        val list = AppRunner.bookVisit(main, R.id.doctor_visit).requireView().findViewById<RecyclerView>(R.id.doctors_list)
        // The doctor's row is matched by the Armenian first and last name that the backend holds
        // for rp_id RP0000001, which is the text the list shows.
        val name = Backend.state.getJSONArray("doctors").let { d -> (0 until d.length()).map(d::getJSONObject).first { it.getString("rp_id") == "RP0000001" } }
            .let { it.getString("first_name_AM") + " " + it.getString("last_name_AM") }
        AppRunner.row(list, name).findViewById<View>(R.id.doctor_layout).performClick()
        val slots = AppRunner.sheet(main, SelectVisitDateFragment::class.java.simpleName)
        // The first service option is picked, then the date at index 1 and the first time on it,
        // then the choice is confirmed, which opens the payment sheet.
        AppRunner.rowAt(slots.findViewById(R.id.services_options_view_horizontal), 0).findViewById<View>(R.id.service_option_layout).performClick()
        AppRunner.rowAt(slots.findViewById(R.id.available_dates_list), 1).findViewById<View>(R.id.date).performClick()
        AppRunner.rowAt(slots.findViewById(R.id.available_times_list), 0).findViewById<View>(R.id.time).performClick()
        slots.findViewById<View>(R.id.confirm_date_time).performClick()
        return loaded(main)
    }

    /** Books lab tests at the Erebuni clinic (the account's recommended ones, preselected): the payment sheet it opens. */
    private fun bookLabTests(main: MainActivity): CardsWalletsFragment {
        val clinics = AppRunner.bookVisit(main, R.id.laboratory_visit).requireView()
        AppRunner.row(clinics.findViewById(R.id.mi_list), "Էրեբունի").findViewById<View>(R.id.mi_layout).performClick()
        // The clinic's services screen is taken from the full-screen frame once it is a
        // ServicesFragment with a view.
        val services = waitFor { (main.supportFragmentManager.findFragmentById(R.id.full_screen_frame_layout) as? ServicesFragment)?.view }
        // The lab booking is pressed only after the services list has items, so the preselected
        // tests are in place.
        waitFor { AppRunner.idleFor(20); services.findViewById<RecyclerView>(R.id.services_list).takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        services.findViewById<View>(R.id.lab_visit).performClick()
        // Booking asks for confirmation first, and the payment sheet opens only after the positive
        // answer.
        answer(main.getString(R.string.visit_register_message), AlertDialog.BUTTON_POSITIVE)
        return loaded(main)
    }

    /** Re-creates [main] as turning the phone does: the new instance. */
    private fun recreate(main: MainActivity): MainActivity {
        var created: MainActivity? = null
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            // The callback records each MainActivity created; the elvis keeps an earlier capture
            // when some other activity is created.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { created = activity as? MainActivity ?: created }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        }
        app.registerActivityLifecycleCallbacks(callbacks)
        main.recreate()
        // Waiting ends once the new instance is captured; the callback is then unregistered so it
        // cannot catch activities in later steps.
        return waitFor { created }.also { app.unregisterActivityLifecycleCallbacks(callbacks) }
    }

    private val newCard = mapOf("number" to "4444 3333 2222 1111", "owner" to "Anna Petrosyan", "exp" to "11/29")

    /**
     * The first service of the visit with [id] is read straight from the backend state, so
     * payment_status shows what the server recorded; first throws if no visit has the id.
     */
    private fun srv(id: String = "VST0000901") = Backend.state.getJSONArray("visits").let { v ->
        (0 until v.length()).map(v::getJSONObject).first { it.getString("id") == id }.getJSONArray("srv").getJSONObject(0)
    }

    @Test
    fun payAVisitWithASavedCard() {
        val main = signedIn()
        val sheet = paymentSheet(main)
        val payByCard = sheet.requireView().findViewById<TextView>(R.id.pay_by_card)
        // The card button shows the service's price, 12000, between parentheses after the pay
        // label, with the currency suffix.
        assertEquals(main.getString(R.string.pay) + " (12000" + main.getString(R.string.amd_short) + ")", payByCard.text.toString())

        // The gateway is left as seeded: the bank does not take the money.
        payByCard.performClick()
        confirmPayment(main, "12000")
        // The seeded gateway refuses, so the flow ends in the payment_fail dialog and the service
        // stays unpaid.
        waitFor { AppRunner.dialogMessage()?.takeIf { it == main.getString(R.string.payment_fail) } }
        assertEquals("", srv().getString("payment_status"))
        answer(main.getString(R.string.payment_fail), AlertDialog.BUTTON_NEUTRAL)

        // Once the gateway is set to accept, the same button and confirmation now succeed without
        // reopening the sheet.
        Backend.state.getJSONObject("payment_gateway").put("accept", true)
        payByCard.performClick()
        confirmPayment(main, "12000")
        val success = AppRunner.sheet(main, PaymentSuccessFragment.TAG)
        assertEquals(main.getString(R.string.payment_success), success.findViewById<TextView>(R.id.message).text.toString())
        assertEquals("payed", srv().getString("payment_status"))
        val call = Backend.last("make_payment")!!
        // The call names the seeded card's uuid and its type, the amount, the service, the visit's
        // mi_id as hospital_id, and the visit id.
        assertEquals(listOf("CRD0000001", "ameria", "12000", "SRV0000901", "1", "VST0000901"),
            listOf("uuid", "type", "amount", "services", "hospital_id", "visit_id").map(call::param))

        // Closed with Back rather than its button, the success sheet still leads to the visits, paid.
        (main.supportFragmentManager.findFragmentByTag(PaymentSuccessFragment.TAG) as PaymentSuccessFragment).dialog!!.cancel()
        assertNull(payButton(row(main)))
    }

    @Test
    fun payABookedVisitWithANewCardOnTheCardPage() {
        val main = signedIn()
        val sheet = bookAPricedVisit(main)
        // The new visit's id is taken from the register_visit answer, since it is created during
        // the test.
        val booked = Backend.last("register_visit")!!.answer!!.getJSONObject("result").getString("id")
        sheet.requireView().findViewById<View>(R.id.pay_by_card_no_saving).performClick()
        val page = cardPage(main)
        assertEquals(main.getString(R.string.pay_card_title), main.webViewTitle!!.text.toString())
        // A one-off payment asks for the card page with is_card_attach "0" for the booked visit's
        // 4000 service.
        assertEquals(listOf("0", "4000", "SRV0000007", booked, "1"),
            listOf("is_card_attach", "amount", "services", "visit_id", "hospital_id").map(Backend.last("get_credit_card_attach_pay_url")!!::param))

        // Closed without paying: the payment sheet comes back, and the booking stands.
        main.closeWebView!!.performClick()
        // Closing the web panel brings back a new sheet instance, so the old one is passed in to
        // be skipped.
        val again = loaded(main, sheet)
        assertEquals(View.GONE, main.webViewLayout!!.visibility)
        assertEquals("", srv(booked).getString("payment_status"))

        again.requireView().findViewById<View>(R.id.pay_by_card_no_saving).performClick()
        // The previous URL is passed so that waiting ends only on the newly requested page.
        cardPage(main, page)
        // The bank answers unpaid until it is set to accept.
        assertFalse(payOnCardPage(main, newCard))
        assertEquals("", srv(booked).getString("payment_status"))
        Backend.state.getJSONObject("payment_gateway").put("accept", true)
        assertTrue(payOnCardPage(main, newCard))
        assertEquals("payed", srv(booked).getString("payment_status"))
        main.closeWebView!!.performClick()
        assertNull(payButton(row(main, booked)))
        // No cancel_visit call means that neither closing the panel nor paying dropped the
        // booking.
        assertNull(Backend.last("cancel_visit"))
        // A one-off payment saves no card.
        assertEquals(1, Backend.state.getJSONArray("credit_cards").let { c -> (0 until c.length()).count { c.getJSONObject(it).getString("login") == "1234567890" } })
    }

    @Test
    fun linkACardAndRemoveOne() {
        val main = signedIn()
        val sheet = paymentSheet(main)
        sheet.requireView().findViewById<View>(R.id.add_card).performClick()
        answer(main.getString(R.string.add_card_alert), AlertDialog.BUTTON_POSITIVE)
        cardPage(main)
        // Adding a card asks for the card page with is_card_attach "1", and the panel is titled
        // for linking rather than paying.
        assertEquals("1", Backend.last("get_credit_card_attach_pay_url")!!.param("is_card_attach"))
        assertEquals(main.getString(R.string.link_card_title), main.webViewTitle!!.text.toString())
        assertTrue(payOnCardPage(main, newCard))

        main.closeWebView!!.performClick()
        // The sheet that reloads after the panel closes is waited on until its card list shows two
        // rows, the seeded card and the linked one.
        val cards = waitFor { loaded(main, sheet).requireView().findViewById<RecyclerView>(R.id.cards).takeIf { it.childCount == 2 } }
        assertEquals(listOf("4083 06** **** 5217", "4444 33** **** 1111"), (0 until 2).map { cards.getChildAt(it).findViewById<TextView>(R.id.card_number).text.toString() })
        // The linked card is stored at index 2 of the backend's cards, with its owner in capitals.
        assertEquals("ANNA PETROSYAN", Backend.state.getJSONArray("credit_cards").getJSONObject(2).getString("owner"))

        cards.getChildAt(0).findViewById<View>(R.id.remove_card).performClick()
        answer(main.getString(R.string.are_you_sure), AlertDialog.BUTTON_POSITIVE)
        // Removal is confirmed by the list dropping to a single row after the answer to
        // are_you_sure.
        waitFor { AppRunner.idleFor(50); cards.takeIf { it.childCount == 1 } }
        assertEquals("4444 33** **** 1111", cards.getChildAt(0).findViewById<TextView>(R.id.card_number).text.toString())
        assertEquals("CRD0000001", Backend.last("remove_credit_card")!!.param("uuid"))
        assertFalse(Backend.state.getJSONArray("credit_cards").toString().contains("CRD0000001"))
    }

    @Test
    fun anAccountWithNoPaymentMethodIsToldSo() {
        // With every payment method off for this login, the sheet shows its empty view and hides
        // card linking.
        Backend.state.getJSONObject("payment_methods").put("1234567890", JSONObject().put("bank", "0").put("idram", "0").put("telcell", "0"))
        val main = signedIn()
        val view = paymentSheet(main).requireView()
        val empty = view.findViewById<View>(R.id.empty_data)
        assertEquals(View.VISIBLE, empty.visibility)
        assertTrue(empty.findViewById<TextView>(R.id.empty_message_text).text.toString()
            .startsWith(main.getString(R.string.no_payment_method).substringBefore("\\n")))
        assertEquals(View.GONE, view.findViewById<View>(R.id.link_card).visibility)
    }

    @Test
    fun payAVisitWithAWallet() {
        val main = signedIn()
        val first = paymentSheet(main)
        // Seeded off, neither wallet shows.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.idram, R.id.telcell).map { first.requireView().findViewById<View>(it).visibility })
        // The methods are switched on and the sheet is reopened, because the open sheet already
        // shows what it loaded.
        Backend.state.getJSONObject("payment_methods").put("1234567890", JSONObject().put("bank", "1").put("idram", "1").put("telcell", "1"))
        first.dialog!!.cancel()
        payButton(row(main))!!.performClick()
        val sheet = loaded(main, first)
        val view = sheet.requireView()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.idram, R.id.telcell).map { view.findViewById<View>(it).visibility })

        // Telcell: an emptied number is refused before anything is sent; then the invoice goes to the number typed.
        fun telcell(number: String, old: AlertDialog? = null): AlertDialog {
            view.findViewById<View>(R.id.telcell).performClick()
            val ask = waitFor { AppRunner.idleFor(20); AppRunner.alertOrNull()?.takeIf { it !== old && it.findViewById<View>(R.id.mobile_number) != null } }
            ask.findViewById<EditText>(R.id.mobile_number)!!.setText(number)
            ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            AppRunner.idleFor(0)
            return ask
        }
        // An empty number gets the wrong_mobile dialog, and no make_telcell_payment call is
        // recorded.
        val emptied = telcell("")
        answer(main.getString(R.string.wrong_mobile), AlertDialog.BUTTON_NEUTRAL)
        assertNull(Backend.last("make_telcell_payment"))
        telcell("91234567", emptied)
        val success = AppRunner.sheet(main, PaymentSuccessFragment.TAG)
        assertEquals(main.getString(R.string.tel_cell_payment_send), success.findViewById<TextView>(R.id.message).text.toString())
        // The typed local number gets the country prefix, so "91234567" is sent as "+37491234567".
        assertEquals(listOf("+37491234567", "12000", "SRV0000901"), listOf("mobile", "amount", "services").map(Backend.last("make_telcell_payment")!!::param))
        // Sending the invoice leaves the service unpaid in the backend.
        assertEquals("", srv().getString("payment_status"))

        // Idram: the wallet app is opened with the receiver, the billing id and the amount; its OK is a payment.
        (main.supportFragmentManager.findFragmentByTag(PaymentSuccessFragment.TAG) as PaymentSuccessFragment).dialog!!.cancel()
        payButton(row(main))!!.performClick()
        loaded(main, sheet).requireView().findViewById<View>(R.id.idram).performClick()
        // The wallet is opened through an activity start whose intent has the idramapp scheme,
        // which the shadow records.
        val wallet = waitFor { AppRunner.idleFor(20); shadowOf(main).nextStartedActivityForResult?.takeIf { it.intent.scheme == "idramapp" } }
        val billing = Backend.last("make_idram_payment")!!.answer!!.getJSONObject("result").getString("billing")
        assertEquals(listOf(Intent.ACTION_VIEW, "payment"), listOf(wallet.intent.action, wallet.intent.data!!.authority))
        // The intent's query carries the receiver id, the billing id from the make_idram_payment
        // answer, and the amount.
        assertEquals(listOf("110000601", billing, "12000"), listOf("receiverId", "title", "amount").map(wallet.intent.data!!::getQueryParameter))
        // Delivering RESULT_OK for the same intent is what the app takes as a completed payment.
        shadowOf(main).receiveResult(wallet.intent, Activity.RESULT_OK, null)
        // A new success sheet, not the earlier invoice one, must appear.
        val paid = waitFor { AppRunner.sheet(main, PaymentSuccessFragment.TAG).takeIf { it !== success } }
        assertEquals(main.getString(R.string.payment_success), paid.findViewById<TextView>(R.id.message).text.toString())
    }

    @Test
    fun aBookedVisitLeftUnpaidIsCancelledWhenTheSheetCloses() {
        // main is a var because recreating the activity replaces it with a new instance.
        var main = signedIn()
        bookAPricedVisit(main)
        val booked = Backend.last("register_visit")!!.answer!!.getJSONObject("result").getString("id")
        // The booked visit is priced at the ECG's 4000.
        assertEquals("4000", Backend.last("register_visit")!!.answer!!.getJSONObject("result").getString("service_price"))

        // Turning the phone re-creates the activity: the sheet comes back, and the booking stands.
        main = recreate(main)
        val sheet = loaded(main)
        assertNull(Backend.last("cancel_visit"))

        // Back on the bank's card page brings the sheet back, the booking still standing.
        sheet.requireView().findViewById<View>(R.id.pay_by_card_no_saving).performClick()
        cardPage(main)
        // Back on the card page closes the panel and brings back a new sheet instead of leaving
        // the screen.
        main.onBackPressedDispatcher.onBackPressed()
        val again = loaded(main, sheet)
        assertNull(Backend.last("cancel_visit"))

        again.dialog!!.cancel()
        // Only cancelling the sheet itself cancels the unpaid booking; the wait ends once the
        // backend has answered that call.
        waitFor { Backend.last("cancel_visit")?.answer }
        assertEquals(booked, Backend.last("cancel_visit")!!.param("visitID"))
        assertEquals("cancelled", Backend.state.getJSONArray("visits").let { v ->
            (0 until v.length()).map(v::getJSONObject).first { it.getString("id") == booked }.getString("v_visit_status") })
    }

    @Test
    fun paidLabTestsHaveTheirServicesBooked() {
        // The gateway accepts from the start, so the first card payment succeeds.
        Backend.state.getJSONObject("payment_gateway").put("accept", true)
        val main = signedIn()
        val sheet = bookLabTests(main)
        val booked = Backend.last("register_visit")!!.answer!!.getJSONObject("result")
        sheet.requireView().findViewById<View>(R.id.pay_by_card).performClick()
        // The amount confirmed is the service_price from the register_visit answer, not a fixed
        // number.
        confirmPayment(main, booked.getString("service_price"))
        AppRunner.sheet(main, PaymentSuccessFragment.TAG)
        // After payment the app books the visit's services, which the backend records as
        // services_booked "1".
        waitFor { Backend.last("set_booked_visit_services")?.answer }
        assertNull(Backend.last("cancel_visit"))
        val visit = Backend.state.getJSONArray("visits").let { v -> (0 until v.length()).map(v::getJSONObject).first { it.getString("id") == booked.getString("id") } }
        assertEquals("1", visit.getString("services_booked"))
        // Both lab services of the booked visit end up paid.
        assertEquals(List(2) { "payed" }, visit.getJSONArray("srv").let { srv -> (0 until srv.length()).map { srv.getJSONObject(it).getString("payment_status") } })
    }

    @Test
    fun theCardPickedIsTheOneCharged() {
        val cards = Backend.state.getJSONArray("credit_cards")
        // Two more cards are added for this login, so the sheet lists three and the test can pick
        // one other than the first.
        cards.put(JSONObject().put("login", "1234567890").put("uuid", "CRD0000011").put("number", "5211 78** **** 0042")
            .put("owner", "ANNA PETROSYAN").put("exp", "01/28").put("bank_type", "arca"))
        cards.put(JSONObject().put("login", "1234567890").put("uuid", "CRD0000012").put("number", "4578 90** **** 7710")
            .put("owner", "ANNA PETROSYAN").put("exp", "05/29").put("bank_type", "ineco"))
        Backend.state.getJSONObject("payment_gateway").put("accept", true)
        val main = signedIn()
        val view = paymentSheet(main).requireView()
        val list = waitFor { view.findViewById<RecyclerView>(R.id.cards).takeIf { it.childCount == 3 } }
        // Tapping the third row chooses CRD0000012, and the make_payment call must name that card
        // and its type.
        list.getChildAt(2).findViewById<View>(R.id.card_layout).performClick()
        view.findViewById<View>(R.id.pay_by_card).performClick()
        confirmPayment(main, "12000")
        val success = AppRunner.sheet(main, PaymentSuccessFragment.TAG)
        assertEquals(listOf("CRD0000012", "ineco"), listOf("uuid", "type").map(Backend.last("make_payment")!!::param))
        assertEquals("payed", srv().getString("payment_status"))

        // Continue leads to the visits list, the visit there paid.
        success.findViewById<View>(R.id.continue_button).performClick()
        AppRunner.idleFor(0)
        assertNull(payButton(row(main)))
    }

    @Test
    fun anAccountWithoutCardsHereIsOfferedToLinkOne() {
        // The account's only card here is removed, while the account flag says a card exists under
        // another login, so the sheet offers linking with the other_card_exists note.
        Backend.state.getJSONArray("credit_cards").remove(0)
        Backend.account("1234567890")!!.put("is_credit_card_registred_login", "1")
        val main = signedIn()
        val view = paymentSheet(main).requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.no_cards).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.cards_container).visibility)
        assertEquals(main.getString(R.string.other_card_exists), view.findViewById<TextView>(R.id.info).text.toString())
        view.findViewById<View>(R.id.link_card).performClick()
        answer(main.getString(R.string.add_card_alert), AlertDialog.BUTTON_POSITIVE)
        cardPage(main)
        // Linking from this sheet also passes the visit's id to the card page request.
        assertEquals(listOf("1", "VST0000901"), listOf("is_card_attach", "visit_id").map(Backend.last("get_credit_card_attach_pay_url")!!::param))
    }

    @Test
    fun aPaymentTheServerRefusesShowsItsMessage() {
        val main = signedIn()
        val view = paymentSheet(main).requireView()
        // Paid meanwhile elsewhere (at the clinic's desk).
        srv().put("payment_status", "payed")
        view.findViewById<View>(R.id.pay_by_card_no_saving).performClick()
        waitFor { AppRunner.dialogMessage()?.takeIf { it == "Service not payable: SRV0000901" } }
        // On that refusal, the web panel is never opened.
        assertEquals(View.GONE, main.webViewLayout!!.visibility)
    }
}
