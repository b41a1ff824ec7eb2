/*
 * Exercises the app's booking flows end to end under Robolectric: each test starts a fresh Backend
 * and AppManager, signs in from the launcher, drives the screens by clicking views, and then
 * checks what Backend recorded. The helpers chain in the order a user moves: signedIn, then
 * bookVisit or doctorsTab, row, slots, pickDate, pickTime and successThenVisits. Results are read
 * back through Backend.last, Backend.calls and Backend.state, and newVisit takes the visit
 * appended last. Most waits run the main looper in short steps through waitFor, because answers
 * and bottom sheets arrive after the click that asks for them.
 */
package com.evvara.armed

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.fragments.AppointmentsFragment
import com.evvara.armed.fragments.BookVisitFragment
import com.evvara.armed.fragments.CardsWalletsFragment
import com.evvara.armed.fragments.DoctorsFragment
import com.evvara.armed.fragments.FaceRecognitionFragment
import com.evvara.armed.fragments.PinCreationFragment
import com.evvara.armed.fragments.SelectVisitDateFragment
import com.evvara.armed.fragments.ServicesFragment
import com.evvara.armed.fragments.VisitCreationSuccessFragment
import com.evvara.armed.helpers.AppManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import java.time.Duration
import java.time.LocalTime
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
import com.evvara.armed.AppRunner.idle
import com.evvara.armed.AppRunner.bookVisit
import com.evvara.armed.AppRunner.row
import com.evvara.armed.AppRunner.rowAt
import com.evvara.armed.AppRunner.texts
import com.evvara.armed.AppRunner.waitFor

/** Booking a visit against the stand-in backend, each job from the launcher. */
@RunWith(RobolectricTestRunner::class)
class BookingTest {
    /**
     * Calls reset before Backend.start, so every test begins with no AppManager and with Backend's
     * seed state; the state edits a test makes go away with it.
     */
    @Before
    fun setUp() = AppRunner.startBackend()

    @After
    fun tearDown() {
        // Comes before stopBackend because the app drops a call to a URL while another one to it
        // is in flight; waiting here stops a late request from reaching the next test's Backend.
        idle()
        AppRunner.stopBackend()
    }

    /**
     * Signed in as [login] on the visits tab, the PIN the first start asks for already made. These are
     * AppRunner.logIn's steps, waiting longer for the login screen: the first start of a test run loads the app.
     */
    private fun signedIn(login: String = "1234567890"): MainActivity {
        // Needs a fresh start: reset has cleared AppManager, so the login screen comes up rather
        // than a signed-in one.
        AppRunner.launch()
        val screen = followNext()
        waitFor(60000) { screen.findViewById<TextView>(R.id.login) }
        AppRunner.typeText(screen, R.id.login, login)
        AppRunner.typeText(screen, R.id.password, "Armed2024")
        AppRunner.click(screen, R.id.login_button)
        val main = followNext() as MainActivity
        // The first start after login opens PinCreationFragment in the full-screen frame; waiting
        // for it means the popup exists before it is closed below.
        waitFor { main.supportFragmentManager.findFragmentById(R.id.full_screen_frame_layout) as? PinCreationFragment }
        // Stores the PIN directly instead of typing it into the boxes, then closes the popup the
        // way the app would after a PIN is made.
        AppManager.getInstance().setUserPin(app, "482916")
        main.closePopupFragment()
        // The visits tab's first load has been answered once this returns, so later
        // Backend.last("get_visits_mobile") reads start from that call.
        waitFor { Backend.last("get_visits_mobile")?.answer }
        idle()
        return main
    }

    /** The full-screen screen showing (findFragmentById would also give one kept only on the back stack). */
    private fun popup(main: MainActivity): Fragment? =
        main.supportFragmentManager.fragments.lastOrNull { it.id == R.id.full_screen_frame_layout && it.isAdded }

    /** An entry of the stand-in's seed list [list] (hospitals, doctors, services, specializations) by its id. */
    private fun seed(list: String, id: String): JSONObject = Backend.state.getJSONArray(list).let { a -> (0 until a.length()).map(a::getJSONObject) }
        .first { it.optString("id").ifEmpty { it.optString("rp_id") } == id }

    /** Its name as the app shows it, in Armenian, the app's first language. */
    private fun named(list: String, id: String): String = seed(list, id).let {
        // Doctors have separate first and last names and are joined with one space; the other
        // lists use name_AM, falling back to text_AM when name_AM is missing or empty.
        if (list == "doctors") it.getString("first_name_AM") + " " + it.getString("last_name_AM")
        else it.optString("name_AM").ifEmpty { it.getString("text_AM") }
    }

    /**
     * Takes the doctor's rp_id, which seed matches when the entry has no id.
     */
    private fun doctorName(rp: String) = named("doctors", rp)

    /** Picks [text] in the specialization box of the doctors screen. */
    private fun chooseSpecialization(doctors: DoctorsFragment, text: String) {
        val specs = doctors.requireView().findViewById<MaterialAutoCompleteTextView>(R.id.specs_list)
        // The drop-down fills only after the specializations answer arrives, so this loops until
        // an item's "text" equals [text]; a text that is never offered ends in waitFor's timeout.
        val index = waitFor {
            AppRunner.idleFor(20)
            specs.adapter?.let { a -> (0 until a.count).firstOrNull { (a.getItem(it) as JSONObject).getString("text") == text } }
        }
        // What tapping the drop-down row does (AutoCompleteTextView.performCompletion): the text, then the listener.
        specs.performClick()
        // Passing false keeps setText from filtering the adapter again, so the drop-down is not
        // reopened.
        specs.setText(text, false)
        // Parent and view are passed as null, so this works only while the app's listener reads
        // just the position or id.
        specs.onItemClickListener.onItemClick(null, null, index, index.toLong())
        specs.dismissDropDown()
    }

    /** The slots sheet once its dates show. */
    private fun slots(main: MainActivity): View {
        // The slots sheet is tagged with its class's simple name, unlike the sheets that define a
        // TAG.
        val sheet = AppRunner.sheet(main, SelectVisitDateFragment::class.java.simpleName)
        // A dates list that is not yet shown or has no children means the hours answer has not
        // been bound, so the test keeps advancing the looper 20 ms at a time.
        waitFor { AppRunner.idleFor(20); sheet.findViewById<RecyclerView>(R.id.available_dates_list).takeIf { it.isShown && it.childCount > 0 } }
        return sheet
    }

    /** Picks the [date]th day offered (0 may be today) and returns the times it shows, first ones first. */
    private fun pickDate(sheet: View, date: Int): List<String> {
        // Index 1 is the usual choice in these tests, because index 0 may be today, which can have
        // no times left.
        rowAt(sheet.findViewById(R.id.available_dates_list), date).findViewById<View>(R.id.date).performClick()
        val times = sheet.findViewById<RecyclerView>(R.id.available_times_list)
        // Reads the times from the children that are laid out, not from the adapter, so only the
        // rows on screen come back, first ones first; an empty list means the times are not bound
        // yet and the test waits again.
        return waitFor {
            AppRunner.idleFor(20)
            (0 until times.childCount).map { times.getChildAt(it).findViewById<TextView>(R.id.time).text.toString() }.takeIf { it.isNotEmpty() }
        }
    }

    private fun pickTime(sheet: View, time: Int) {
        // Clicks the time row, then confirm; the 20 ms advance lets the app post its next dialog
        // or request.
        rowAt(sheet.findViewById(R.id.available_times_list), time).findViewById<View>(R.id.time).performClick()
        sheet.findViewById<View>(R.id.confirm_date_time).performClick()
        AppRunner.idleFor(20)
    }

    /** The alert showing [message], once it shows. */
    private fun dialog(message: String): AlertDialog = waitFor {
        // The message has to match exactly, and the last showing androidx AlertDialog wins, so an
        // older dialog with the same text is passed over.
        AppRunner.idleFor(20)
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .lastOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == message }
    }

    /**
     * Takes a string resource id, resolves it, and presses one of AlertDialog's BUTTON_* constants
     * on the dialog showing that text.
     */
    private fun answer(message: Int, button: Int) = dialog(app.getString(message)).getButton(button).performClick()

    /** The payment sheet once it shows. */
    private fun paymentSheet(main: MainActivity): CardsWalletsFragment {
        // Waits for the sheet's view, so the fragment fetched by the same tag below is attached
        // and its arguments can be read.
        AppRunner.sheet(main, CardsWalletsFragment.TAG)
        return main.supportFragmentManager.findFragmentByTag(CardsWalletsFragment.TAG) as CardsWalletsFragment
    }

    private fun doctorsTab(main: MainActivity): RecyclerView {
        // Setting selectedItemId goes through the navigation listener, the same as a tap on the
        // tab.
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.doctors
        val doctors = waitFor { main.supportFragmentManager.findFragmentById(R.id.main_frame_layout) as? DoctorsFragment }
        // The fragment can be in the frame before its view is created, so this waits a second
        // time, for the list.
        return waitFor { doctors.view?.findViewById(R.id.doctors_list) }
    }

    /**
     * Only the visits whose login is the default account's, so visits put in Backend.state for
     * other logins are not counted.
     */
    private fun mine() = Backend.state.getJSONArray("visits").let { a -> (0 until a.length()).map(a::getJSONObject) }
        .filter { it.getString("login") == "1234567890" }

    /**
     * The ids of the visit's services, in the order they were stored.
     */
    private fun srv(visit: JSONObject) = visit.getJSONArray("srv").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("id") } }

    /** The success screen, then the visits list it gives way to. */
    private fun successThenVisits(main: MainActivity) {
        // The success screen has to appear first; otherwise the appointments check could pass on
        // the visits tab left from signedIn.
        waitFor { popup(main) as? VisitCreationSuccessFragment }
        // The visits list counts only once no full-screen popup is still added over it.
        waitFor { (main.supportFragmentManager.findFragmentById(R.id.main_frame_layout) as? AppointmentsFragment)?.takeIf { popup(main) == null } }
        idle()
    }

    /**
     * The visit appended last; with an empty "visits" array the index is -1 and getJSONObject
     * throws.
     */
    private fun newVisit(): JSONObject = Backend.state.getJSONArray("visits").let { it.getJSONObject(it.length() - 1) }

    @Test
    fun bookAnInPersonVisit() {
        // The consultation booked lasts half an hour.
        seed("services", "SRV0000001").put("duration", 30)
        val main = signedIn()
        // Counted before booking, so exactly one new visit has to be added.
        val before = Backend.state.getJSONArray("visits").length()
        val doctors = bookVisit(main, R.id.doctor_visit)
        val list = doctors.requireView().findViewById<RecyclerView>(R.id.doctors_list)
        // Waits until the unfiltered doctors list shows this doctor, so the filter chosen next
        // replaces a loaded list.
        row(list, doctorName("RP0000004"))
        chooseSpecialization(doctors, named("specializations", "5"))
        // Waits for the filtered request with specializationId 5 to be answered, not for just any
        // doctors-list call.
        waitFor { Backend.last("get_doctors_list")?.takeIf { it.param("specializationId") == "5" }?.answer }
        // The cardiologist is in the unfiltered list too: wait for the list to hold the answer alone.
        waitFor { AppRunner.idleFor(20); list.adapter?.takeIf { it.itemCount == 1 } }
        // By this point the list holds a single row, the filtered answer's doctor.
        val cardiologist = row(list, doctorName("RP0000001"))
        cardiologist.findViewById<View>(R.id.doctor_layout).performClick()

        var sheet = slots(main)
        val options = sheet.findViewById<RecyclerView>(R.id.services_options_view_horizontal)
        // The options list SRV0000007 first and then SRV0000001, and each row's first text is
        // compared with the seed name.
        assertEquals(listOf("SRV0000007", "SRV0000001").map { named("services", it) }, (0 until 2).map { texts(rowAt(options, it)).first() })
        // Position 1 is SRV0000001, the service whose duration was set to 30 above.
        rowAt(options, 1).findViewById<View>(R.id.service_option_layout).performClick()
        val times = pickDate(sheet, 1)
        // The times offered are the service's length, one after another.
        val (from, to) = times[0].split(" - ").map(LocalTime::parse)
        // For a slot shown as "10:00 - 10:30", both ends parse with LocalTime and are 30 minutes
        // apart.
        assertEquals(30, Duration.between(from, to).toMinutes())
        // The second slot starts where the first ends: its text before the first space equals the
        // first slot's text after " - ".
        assertEquals(times[0].substringAfter(" - "), times[1].substringBefore(" "))
        pickTime(sheet, 0)
        successThenVisits(main)
        assertEquals(before + 1, Backend.state.getJSONArray("visits").length())
        val visit = newVisit()
        // One list compared with one list, so a failure shows every field at once; show_pay_button
        // "0" means no payment is asked for here.
        assertEquals(listOf("1234567890", "RP0000001", "out_patient", listOf("SRV0000001"), "0"),
            listOf(visit.getString("login"), visit.getJSONObject("hw").getString("doc_v_rp_id"), visit.getString("v_mode_label"), srv(visit),
                visit.getString("show_pay_button")))
        // v_start ends in "HH:mm:00", so the start time of the chosen slot plus ":00" has to close
        // it.
        assertTrue(visit.getString("v_start").endsWith(times[0].substringBefore(" ") + ":00"))

        // The visits list the success screen gave way to shows the new visit.
        val shown = waitFor { Backend.last("get_visits_mobile")?.answer?.getJSONObject("result")?.getJSONArray("visits")?.takeIf { v ->
            (0 until v.length()).any { v.getJSONObject(it).getString("id") == visit.getString("id") } } }
        // The row position is taken from the order in the answer, which assumes the list shows the
        // visits in that order.
        val position = (0 until shown.length()).first { shown.getJSONObject(it).getString("id") == visit.getString("id") }
        assertTrue(doctorName("RP0000001") in texts(rowAt(main.findViewById(R.id.appointments_list), position)))

        // The booked time is no longer offered.
        val again = bookVisit(main, R.id.doctor_visit)
        // No wait for the unfiltered list this time; row below waits until the filtered list shows
        // the doctor.
        chooseSpecialization(again, named("specializations", "5"))
        row(again.requireView().findViewById(R.id.doctors_list), doctorName("RP0000001")).findViewById<View>(R.id.doctor_layout).performClick()
        sheet = slots(main)
        rowAt(sheet.findViewById(R.id.services_options_view_horizontal), 1).findViewById<View>(R.id.service_option_layout).performClick()
        val left = pickDate(sheet, 1)
        // The slot booked above has gone from the same day, so the one after it now comes first.
        assertFalse(times[0] in left)
        assertEquals(times[1], left[0])
    }

    @Test
    fun bookATelemedicineVisit() {
        val main = signedIn()
        // R.id.telehealth is the sheet's option for a telemedicine visit; the doctors screen first
        // lists clinics in mi_list.
        val doctors = bookVisit(main, R.id.telehealth)
        row(doctors.requireView().findViewById(R.id.mi_list), named("hospitals", "1")).findViewById<View>(R.id.mi_layout).performClick()
        row(doctors.requireView().findViewById(R.id.doctors_list), doctorName("RP0000007")).findViewById<View>(R.id.doctor_layout).performClick()
        // Telemedicine is recommended to this account: the sheet offers it first.
        answer(R.string.discount_message, AlertDialog.BUTTON_POSITIVE)
        val sheet = slots(main)
        // Shows that the hours request was made as a telehealth request.
        assertEquals("1", Backend.last("get_doctors_hours")!!.param("isTelehealth"))
        val times = pickDate(sheet, 1)
        pickTime(sheet, 0)
        // Two confirmations follow the time: the medical-history prompt, then the registration
        // message.
        answer(R.string.view_medical_history, AlertDialog.BUTTON_POSITIVE)
        answer(R.string.visit_register_message, AlertDialog.BUTTON_POSITIVE)
        successThenVisits(main)
        val visit = newVisit()
        // The v_mode_label "telehealth", v_type_label "telemedicine" and
        // requires_telemedicine_call "1" are what a telemedicine booking stores.
        assertEquals(listOf("RP0000007", "telehealth", "telemedicine", "1", listOf("SRV0000015")),
            listOf(visit.getJSONObject("hw").getString("doc_v_rp_id"), visit.getString("v_mode_label"), visit.getString("v_type_label"),
                visit.getString("requires_telemedicine_call"), srv(visit)))
        assertTrue(visit.getString("v_start").endsWith(times[0].substringBefore(" ") + ":00"))
    }

    @Test
    fun orderAHomeVisit() {
        val main = signedIn()
        val doctors = bookVisit(main, R.id.home_visit)
        val clinics = doctors.requireView().findViewById<RecyclerView>(R.id.mi_list)
        // In home-visit mode the clinic list shows services, each row's text being the service's
        // name, " - " and its price.
        row(clinics, named("services", "SRV0000017") + " - 5000").findViewById<View>(R.id.mi_layout).performClick()
        answer(R.string.visit_register_message, AlertDialog.BUTTON_POSITIVE)
        // No time is picked; after confirming, the payment sheet opens, and the visit has been
        // stored by then.
        val payment = paymentSheet(main)
        val visit = newVisit()
        assertEquals(listOf("home_visit", "open_visit", "1", listOf("SRV0000017")),
            listOf(visit.getString("v_mode_label"), visit.getString("registration_mode"), visit.getString("show_pay_button"), srv(visit)))
        // The payment sheet is built from arguments: the new visit's id, hospital "2" and the sum
        // checked next.
        assertEquals(listOf(visit.getString("id"), "2"), listOf("visitId", "hospitalId").map { payment.requireArguments().getString(it) })
        assertEquals(5000, payment.requireArguments().getInt("paymentSum"))
    }

    /** The lab's services screen, once the price notice its first load shows is closed. */
    private fun labServices(main: MainActivity): RecyclerView {
        val doctors = bookVisit(main, R.id.laboratory_visit)
        row(doctors.requireView().findViewById(R.id.mi_list), named("hospitals", "2")).findViewById<View>(R.id.mi_layout).performClick()
        val services = waitFor { popup(main) as? ServicesFragment }
        // The notice text is a template with __PRICEHOME__ and __PRICELAB__ replaced by the
        // amounts and the currency string; it has to match exactly for dialog to find it, and its
        // neutral button closes it.
        dialog(app.getString(R.string.lab_price_alert_desc1).replace("__PRICEHOME__", "2000" + app.getString(R.string.amd))
            .replace("__PRICELAB__", "0" + app.getString(R.string.amd))).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        return services.requireView().findViewById(R.id.services_list)
    }

    /**
     * Reads the row's checkbox, the state the app shows for a chosen test.
     */
    private fun checked(row: View) = row.findViewById<MaterialCheckBox>(R.id.service_check).isChecked

    @Test
    fun bookLabTests() {
        val main = signedIn()
        val list = labServices(main)
        // The tests recommended to this account come first, chosen already.
        assertTrue(checked(row(list, named("services", "SRV0000019"))) && checked(row(list, named("services", "SRV0000020"))))
        assertFalse(checked(row(list, named("services", "SRV0000006"))))
        // Pulling to refresh chooses them again, and counts them once.
        AppRunner.pullToRefresh(main.findViewById(R.id.swipe_container))
        // Index 1 is the second call to get_online_hospital_services, the one the refresh makes,
        // so this waits for its answer and not for the first load's.
        waitFor { Backend.calls.filter { it.method == "get_online_hospital_services" }.getOrNull(1)?.answer }
        idle()
        // Below the clinic's 15000 minimum, sample collection at home (2000) is added.
        val home = main.findViewById<Button>(R.id.home_visit)
        // The total is read from the button's text, which has to include 9500.
        assertTrue(home.text.toString().contains("9500"))
        home.performClick()
        answer(R.string.visit_register_message, AlertDialog.BUTTON_POSITIVE)
        val payment = paymentSheet(main)
        val visit = newVisit()
        // Sorted because the order of services in the stored visit is not checked; besides the two
        // tests chosen in advance, the third id is the one the home collection adds.
        assertEquals(listOf("SRV0000019", "SRV0000020", "SRV0000023"), srv(visit).sorted())
        assertEquals(listOf("laboratory", "1"), listOf(visit.getString("v_mode_label"), visit.getString("show_pay_button")))
        // The sum handed to payment equals the total shown on the button.
        assertEquals(9500, payment.requireArguments().getInt("paymentSum"))
        assertEquals(visit.getString("id"), payment.requireArguments().getString("visitId"))
    }

    @Test
    fun labOrderReachingTheMinimumGetsHomeCollectionFree() {
        val main = signedIn()
        val list = labServices(main)
        // Clicking the row layout toggles the test, adding it to the two chosen in advance.
        row(list, named("services", "SRV0000021")).findViewById<View>(R.id.service_item_layout).performClick()
        row(list, named("services", "SRV0000022")).findViewById<View>(R.id.service_item_layout).performClick()
        main.findViewById<Button>(R.id.home_visit).performClick()
        answer(R.string.visit_register_message, AlertDialog.BUTTON_POSITIVE)
        // The sum here is 21500, and the ids below hold the four tests with no SRV0000023, unlike
        // bookLabTests.
        assertEquals(21500, paymentSheet(main).requireArguments().getInt("paymentSum"))
        assertEquals(listOf("SRV0000019", "SRV0000020", "SRV0000021", "SRV0000022"), srv(newVisit()).sorted())
    }

    @Test
    fun bookAPrescriptionRefillVisit() {
        // Set before signing in, so the account the login answers with already carries the refill
        // flag.
        Backend.account("1234567890")!!.put("is_prescription_refill_availble", "1")
        val main = signedIn()
        AppRunner.click(main, R.id.book_new_visit)
        val sheet = AppRunner.sheet(main, BookVisitFragment.TAG)
        sheet.findViewById<View>(R.id.doctor_visit).performClick()
        sheet.findViewById<View>(R.id.continue_button).performClick()
        // The choice is a platform android.app.AlertDialog list rather than an androidx one, so
        // dialog() cannot find it.
        val choice = waitFor { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.takeIf { it.isShowing } }
        // Item 1 is the second entry of the list.
        shadowOf(choice).clickOnItem(1)
        val slots = slots(main)
        // Both doctors offering renewal: a time they share is one slot, booked with either.
        assertEquals(2, Backend.last("get_prescription_refill_data")!!.answer!!.getJSONObject("result").getJSONArray("all_periods").length())
        val times = pickDate(slots, 1)
        pickTime(slots, 0)
        successThenVisits(main)
        val visit = newVisit()
        val booked = listOf(visit.getJSONObject("hw").getString("doc_v_rp_id"), srv(visit))
        // Either doctor may be booked, but each with its own service, so the pair is checked and
        // not the two ids one at a time.
        assertTrue(booked in listOf(listOf("RP0000002", listOf("SRV0000012")), listOf("RP0000004", listOf("SRV0000013"))))
        assertTrue(visit.getString("v_start").endsWith(times[0].substringBefore(" ") + ":00"))
    }

    @Test
    fun seeMyFamilyDoctorAndVisitedDoctorsAndBookWithOne() {
        val main = signedIn()
        val list = doctorsTab(main)
        // Both rows have to show before the answer is read, so the last get_doctors_list call is
        // the one on screen.
        row(list, doctorName("RP0000001"))
        row(list, doctorName("RP0000003"))
        val answer = Backend.last("get_doctors_list")!!.answer!!.getJSONObject("result")
        val visited = answer.getJSONArray("last_doctors").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("rp_id") } }
        // last_doctors keeps this order, RP0000001 before RP0000003.
        assertEquals(listOf("RP0000001", "RP0000003"), visited)
        // The action button on this doctor's row opens the slots sheet directly, with no doctor
        // screen in between.
        row(list, doctorName("RP0000002")).findViewById<View>(R.id.action_button).performClick()
        val sheet = slots(main)
        val times = pickDate(sheet, 1)
        pickTime(sheet, 0)
        // Here the registration question comes after the time is picked.
        answer(R.string.visit_register_message, AlertDialog.BUTTON_POSITIVE)
        successThenVisits(main)
        val visit = newVisit()
        assertEquals(listOf("RP0000002", listOf("SRV0000002")), listOf(visit.getJSONObject("hw").getString("doc_v_rp_id"), srv(visit)))
        assertTrue(visit.getString("v_start").endsWith(times[0].substringBefore(" ") + ":00"))
    }

    @Test
    fun changeMyFamilyDoctor() {
        // Set before signing in, so the change_doctor control is available when the doctors tab
        // loads.
        Backend.state.getJSONObject("params").put("show_change_attachment", 1)
        val main = signedIn()
        row(doctorsTab(main), doctorName("RP0000002")).findViewById<View>(R.id.change_doctor).performClick()
        val search = waitFor { (popup(main) as? DoctorsFragment)?.view?.findViewById<TextView>(R.id.search) }
        // Typing the first name into the search field sends a search; the results appear in the
        // popup's own doctors list.
        search.text = seed("doctors", "RP0000004").getString("first_name_AM")
        val found = waitFor { (popup(main) as? DoctorsFragment)?.view?.findViewById<RecyclerView>(R.id.doctors_list) }
        row(found, doctorName("RP0000004")).findViewById<View>(R.id.doctor_layout).performClick()
        answer(R.string.doctor_attachment_message, AlertDialog.BUTTON_POSITIVE)
        // The success dialog is closed with its neutral button.
        answer(R.string.change_family_doctor_success, AlertDialog.BUTTON_NEUTRAL)
        // The change is checked in Backend's account record, not only on screen.
        assertEquals("RP0000004", Backend.account("1234567890")!!.getString("family_doctor"))
        // Back on the doctors tab, the new family doctor heads the list.
        waitFor { popup(main) == null }
        val list = waitFor {
            (main.supportFragmentManager.findFragmentById(R.id.main_frame_layout) as? DoctorsFragment)?.view?.findViewById<RecyclerView>(R.id.doctors_list)
        }
        // The new family doctor's row has an action button, which findViewById returns only when
        // that view exists.
        assertTrue(row(list, doctorName("RP0000004")).findViewById<View>(R.id.action_button) != null)
    }

    @Test
    fun reportSymptomsInTheCheckerApp() {
        // An activity with a launcher filter is added to the package manager, so the app finds the
        // checker app installed.
        val drlex = ComponentName("com.drlex.assist", "com.drlex.assist.MainActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(drlex)
        val launcher = IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        shadowOf(app.packageManager).addIntentFilterForActivity(drlex, launcher)
        val main = signedIn()
        AppRunner.click(main, R.id.reporting_of_symptoms)
        // The options sheet is looked up by CardsWalletsFragment.TAG, the tag the symptoms
        // button's sheet shows with.
        AppRunner.sheet(main, CardsWalletsFragment.TAG).findViewById<View>(R.id.drlex).performClick()
        // Started activities are drained until the ACTION_VIEW one, so the intents started before
        // it are passed over.
        val opened = waitFor { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW } }
        // The token in the opened URL has to be the one get_integration_key answered with, and
        // Backend has to map it to the signed-in login.
        val token = Backend.last("get_integration_key")!!.answer!!.getJSONObject("result").getString("integration_token")
        assertEquals("https://assist.example/partner?token=$token", opened.dataString)
        assertEquals("1234567890", Backend.state.getJSONObject("integration_tokens").getString(token))
        assertTrue(Backend.last("symptoms_reporting")!!.answer!!.getBoolean("status"))
    }

    @Test
    fun requestAHelperAssistedVideoVisit() {
        // Enables the helper-assisted visit in Backend's params before signing in.
        Backend.state.getJSONObject("params").put("register_telemedicine_helper_visit", "1")
        val main = signedIn()
        AppRunner.click(main, R.id.reporting_of_symptoms)
        AppRunner.sheet(main, CardsWalletsFragment.TAG).findViewById<View>(R.id.assistant).performClick()
        answer(R.string.assistant_info_popup, AlertDialog.BUTTON_POSITIVE)
        successThenVisits(main)
        val visit = newVisit()
        assertEquals(listOf("telehealth_with_helper", "telemedicine", "RP0000008", listOf("SRV0000016")),
            listOf(visit.getString("v_mode_label"), visit.getString("v_type_label"), visit.getJSONObject("hw").getString("doc_v_rp_id"), srv(visit)))
        // The visit is registered for the ssn given, not for the signed-in account's login.
        assertEquals("5678901234", Backend.last("register_visit")!!.param("ssn"))
    }

    @Test
    fun aTimeBookedMeanwhileIsRefused() {
        val main = signedIn()
        row(doctorsTab(main), doctorName("RP0000001")).findViewById<View>(R.id.doctor_layout).performClick()
        val sheet = slots(main)
        val times = pickDate(sheet, 1)
        // The day picked: the one of the times offered showing that day of the month.
        val dayOfMonth = rowAt(sheet.findViewById(R.id.available_dates_list), 1).findViewById<TextView>(R.id.date_day_of_month).text.toString()
        // The whole hours answer as text, so the date can be found with a regex whatever the
        // JSON's shape.
        val offered = Backend.last("get_doctors_hours")!!.answer.toString()
        // Matches "YYYY-MM-DD " with the day of the month shown in the row; min picks the earliest
        // match, because this date format sorts as text in date order.
        val day = Regex("\\d{4}-\\d{2}-$dayOfMonth ").findAll(offered).map { it.value }.min()
        // Another patient takes the first time before this one confirms.
        Backend.state.getJSONArray("visits").put(JSONObject().put("id", "VST0009999").put("login", "2345678901")
            .put("v_start", day + times[0].substringBefore(" ") + ":00").put("v_end", day + times[0].substringAfter("- ") + ":00")
            .put("v_visit_status", "registered").put("hw", JSONObject().put("doc_v_rp_id", "RP0000001")))
        // Counted before confirming, so a refused booking has to leave the count unchanged.
        val before = mine().size
        pickTime(sheet, 0)
        answer(R.string.visit_register_message, AlertDialog.BUTTON_POSITIVE)
        // The refusal text is matched as a literal, not as a string resource.
        dialog("This time is no longer free. Please choose another one.")
        assertEquals(before, mine().size)
    }

    @Test
    fun aDoctorWithoutOnlineBookingOffersNoTimes() {
        val main = signedIn()
        // This doctor is seeded without online booking, so the tap brings a notice instead of the
        // slots sheet.
        row(doctorsTab(main), doctorName("RP0000006")).findViewById<View>(R.id.doctor_layout).performClick()
        dialog(app.getString(R.string.no_online_booking))
        // No hours request was sent at all.
        assertNull(Backend.last("get_doctors_hours"))
    }

    @Test
    fun anAccountNotYetIdentifiedIsSentToIdentifyFirst() {
        // Signs in with a different login whose account has not been identified yet.
        val main = signedIn("3456789012")
        row(doctorsTab(main), doctorName("RP0000004")).findViewById<View>(R.id.doctor_layout).performClick()
        // The face recognition screen comes in place of the slots, and no hours request is made.
        waitFor { popup(main) as? FaceRecognitionFragment }
        assertNull(Backend.last("get_doctors_hours"))
    }
}
