/*
 * Robolectric tests of the doctor's section, run end to end. Each test signs a doctor in from the
 * launcher, creates the app PIN and unlocks the section with the doctor PIN. It then acts through
 * views and checks both the screen and the calls and state Backend recorded. Backend is started
 * fresh before each test and stopped after it, so the seeded visits and tokens never carry over.
 * Volley answers reach the main looper after the click that caused them, so checks wait through
 * waitFor and handled. addVisit edits Backend.state before unlocking, so the first visit load
 * already includes the added visit.
 */
package com.evvara.armed

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evvara.armed.activities.EMRVisitCreationActivity
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.AppointmentListAdapter
import com.evvara.armed.fragments.AddPrescriptionFragment
import com.evvara.armed.fragments.PatientCardViewFragment
import com.evvara.armed.fragments.PatientVisitInfoFragment
import com.evvara.armed.fragments.PatientsVisitsFragment
import com.evvara.armed.fragments.PinCreationFragment
import com.evvara.armed.fragments.SearchComboItemsFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.CodeEditText
import com.evvara.armed.helpers.VisitActionButton
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend
import stubs.backend.Call
import com.evvara.armed.AppRunner.app
import com.evvara.armed.AppRunner.followNext
import com.evvara.armed.AppRunner.waitFor

/** The doctor's section against the stand-in backend, each job from the launcher. */
@RunWith(RobolectricTestRunner::class)
class DoctorTest {
    /**
     * Preferences where the app keeps doctorToken and selectedRoleMid; a getter, so every read
     * sees the app's latest writes.
     */
    private val prefs get() = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
    /**
     * The doctor-section PIN Backend accepts for this doctor; "111111" is refused in the PIN test.
     */
    private val pin = "246810"
    /**
     * The role_uuid the app sends for the first clinic, checked in the browser and visit-creation
     * calls.
     */
    private val arabkir = "5b2f7c3e-1d4a-4e8b-9c61-000000000101"

    @Before
    fun setUp() = AppRunner.startBackend()

    @After
    fun tearDown() = AppRunner.stopBackend()

    /**
     * Like AppRunner.typeCode, but it takes a view, so it reaches a CodeEditText inside a fragment
     * or a sheet. It takes one character per box, so a code shorter than six characters throws.
     */
    private fun typeCode(view: View, code: String) {
        val field = view.findViewById<CodeEditText>(R.id.code_edit)
        listOf(R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4, R.id.edit5, R.id.edit6)
            .forEachIndexed { i, box -> field.findViewById<TextView>(box).text = code[i].toString() }
    }

    /**
     * Runs only what is due now; things posted with a delay, like sheets, still need idleFor or
     * waitFor.
     */
    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        AppRunner.idleFor(0)
    }

    /** The doctor signs in from the launcher and creates the app's PIN MainActivity asks for first. */
    private fun signIn(): MainActivity {
        // logIn returns the login screen; followNext then catches the MainActivity the app starts
        // after a successful login.
        AppRunner.logIn("4567890123", "Doctor2024")
        val main = followNext() as MainActivity
        val pinCreation = waitFor { main.supportFragmentManager.findFragmentById(R.id.full_screen_frame_layout) as? PinCreationFragment }
        // The same code is typed and confirmed twice, so the first entry and its confirmation
        // match.
        repeat(2) {
            typeCode(pinCreation.requireView(), "482916")
            click(pinCreation.requireView(), R.id.confirm_pin)
        }
        return main
    }

    /**
     * Waits for the fragment, since the visits tab is committed after the tab change and not at
     * once.
     */
    private fun visitsScreen(main: MainActivity) =
        waitFor { main.supportFragmentManager.findFragmentById(R.id.main_frame_layout) as? PatientsVisitsFragment }.requireView()

    /** Signs in and unlocks the doctor's section with its PIN; the first clinic's visits load. */
    private fun unlocked(): Pair<MainActivity, View> {
        val main = signIn()
        val screen = visitsScreen(main)
        typeCode(screen, pin)
        click(screen, R.id.confirm_pin)
        // Waits for the visit request the unlock triggers, then for the clinic title, so callers
        // can read the list at once.
        handled("get_visits_for_doctor")
        waitFor { screen.findViewById<View>(R.id.hospital_title).takeIf { it.visibility == View.VISIBLE } }
        return main to screen
    }

    /** Waits until the app has handled the answer to its [n]th call of [method] (Volley delivers it later). */
    private fun handled(method: String, n: Int = 1, which: (Call) -> Boolean = { true }): Call = waitFor {
        Backend.calls.filter { it.method == method && which(it) }.getOrNull(n - 1)?.takeIf { call ->
            call.answer != null && AppManager.getInstance().activeCalls.none { it.key.endsWith("/$method") && it.value }
        }
    }

    private fun list(screen: View) = screen.findViewById<RecyclerView>(R.id.patients_visits_list)

    /**
     * Read from the adapter's data, not its views, so rows scrolled out of sight are listed too.
     */
    private fun ids(screen: View) = (list(screen).adapter as AppointmentListAdapter).appointmentArray.map { it.getString("id") }

    /**
     * Scrolls first because RecyclerView makes holders only for rows in view; an unknown id gives
     * index -1 and the wait times out.
     */
    private fun row(screen: View, id: String): View {
        val index = ids(screen).indexOf(id)
        list(screen).scrollToPosition(index)
        return waitFor { list(screen).findViewHolderForAdapterPosition(index)?.itemView }
    }

    /**
     * Reads Backend's live state, so changes the app made through its calls are seen; first throws
     * if no visit has the id.
     */
    private fun visit(id: String) = Backend.state.getJSONArray("visits").let { a -> (0 until a.length()).map(a::getJSONObject) }
        .first { it.getString("id") == id }

    /** A visit of the doctor's (its rp_id [rp] in clinic [miId]) for this test, made from a seeded one. */
    private fun addVisit(id: String, miId: String, rp: String, startInMinutes: Long, type: String = "consultation") {
        // Times are written as yyyy-MM-dd HH:mm:ss in Asia/Yerevan time, counted from now. A
        // negative startInMinutes, as in the video call test, gives a visit that has already
        // begun.
        val format = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val start = java.time.ZonedDateTime.now(java.time.ZoneId.of("Asia/Yerevan")).plusMinutes(startInMinutes)
        // The visit and its hw object are both copied through toString, so VST0000001 itself stays
        // unchanged. v_end is set 30 minutes after v_start.
        Backend.state.getJSONArray("visits").put(JSONObject(visit("VST0000001").toString()).put("id", id).put("mi_id", miId)
            .put("hw", visit("VST0000001").getJSONObject("hw").let { JSONObject(it.toString()) }.put("doc_v_rp_id", rp))
            .put("v_type_label", type).put("v_start", start.format(format)).put("v_end", start.plusMinutes(30).format(format)))
    }

    /** The browser intent the app started last. */
    private fun browsed(): Intent = waitFor {
        // Drains the started-activity queue up to the first ACTION_VIEW intent; intents before it
        // are consumed and a later followNext won't see them.
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
    }

    /**
     * The newest AndroidX AlertDialog that is showing, waiting until one does.
     */
    private fun alert(): AlertDialog = waitFor { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing } }

    /**
     * The fragment in the activity's root container, that is, the current step of the visit flow.
     */
    private fun emrScreen(emr: EMRVisitCreationActivity) = emr.supportFragmentManager.findFragmentById(R.id.emr_visit_creation_activity_root)

    /** The doctor's section unlocked, a new visit opened, the patient's [ssn] typed and Continue: the EMR screen and its form. */
    private fun newVisitFor(ssn: String): Pair<EMRVisitCreationActivity, View> {
        val (_, screen) = unlocked()
        click(screen, R.id.register_new_visit)
        val emr = followNext() as EMRVisitCreationActivity
        val form = waitFor { emrScreen(emr)?.view }
        form.findViewById<TextView>(R.id.ssn).text = ssn
        click(form, R.id.continue_button)
        return emr to form
    }

    /**
     * Advances the looper 50 ms per try until the root fragment is a T; reified lets that type
     * check happen at run time.
     */
    private inline fun <reified T : Fragment> shown(emr: EMRVisitCreationActivity): View = waitFor {
        AppRunner.idleFor(50)
        (emrScreen(emr) as? T)?.view
    }

    /** Picks, through the search screen the field [field] of [form] opens, the rows whose text holds [text]. */
    private fun choose(emr: EMRVisitCreationActivity, form: View, field: Int, text: String, typed: String = "") {
        // Opens the search screen, types the query if one is given, waits for a row whose text
        // matches in the adapter's data, and taps it.
        click(form, field)
        val search = shown<SearchComboItemsFragment>(emr)
        if (typed.isNotEmpty()) search.findViewById<TextView>(R.id.search).text = typed
        val items = search.findViewById<RecyclerView>(R.id.rowItems)
        val index = waitFor {
            val adapter = items.adapter as SearchComboItemsFragment.ServicesAdapter
            adapter.services.indexOfFirst { it.getString("text").contains(text) }.takeIf { it >= 0 }
        }
        // Read before the tap, while the search screen still shows; only multi-select lists show
        // confirm and need it pressed.
        val multiselect = search.findViewById<View>(R.id.confirm).visibility == View.VISIBLE
        waitFor { items.findViewHolderForAdapterPosition(index)?.itemView }.findViewById<View>(R.id.list_container).performClick()
        if (multiselect) click(search, R.id.confirm)
        AppRunner.idleFor(0)
    }

    @Test
    fun pinUnlocksTheDoctorsSectionAndAWrongOneIsRefused() {
        // After sign-in the visits tab is selected and covered by its PIN page.
        val main = signIn()
        assertEquals(R.id.view_doctor_visits, main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        val screen = visitsScreen(main)
        val pinPage = screen.findViewById<View>(R.id.doctor_login_pin_page)
        assertEquals(View.VISIBLE, pinPage.visibility)

        // A wrong PIN leaves the page up, clears the six boxes and stores no token.
        typeCode(screen, "111111")
        click(screen, R.id.confirm_pin)
        handled("verify_doctor_pin")
        assertEquals(View.VISIBLE, pinPage.visibility)
        assertEquals("", screen.findViewById<CodeEditText>(R.id.code_edit).text.toString())
        assertEquals("", prefs.getString("doctorToken", ""))

        // The right PIN stores a token that Backend maps to the doctor's login, and the visit
        // request sends it as d_token.
        typeCode(screen, pin)
        click(screen, R.id.confirm_pin)
        waitFor { pinPage.takeIf { it.visibility == View.GONE } }
        val token = prefs.getString("doctorToken", "")!!
        assertEquals("4567890123", Backend.state.getJSONObject("doctor_tokens").getString(token))
        assertEquals(token, waitFor { Backend.last("get_visits_for_doctor") }.param("d_token"))
    }

    @Test
    fun patientsVisitsPastAndFutureByClinic() {
        // A visit two hours ahead in the second clinic, so switching clinics has a visit to show.
        addVisit("VST0000090", "2", "RP0000009", 120)
        val (main, screen) = unlocked()
        assertEquals("Արաբկիր բժշկական կենտրոն", screen.findViewById<TextView>(R.id.hospital_title).text.toString())
        // The first clinic's past tab holds one visit; its future tab holds two, and future rows
        // offer adding a prescription.
        assertEquals(listOf("VST0000005"), waitFor { ids(screen).takeIf { it.isNotEmpty() } })
        click(screen, R.id.future_visits)
        assertEquals(listOf("VST0000007", "VST0000001"), ids(screen))
        assertEquals(View.VISIBLE, row(screen, "VST0000007").findViewById<View>(R.id.add_prescription).visibility)

        // Picking the second item reloads with filter mi_id 2 and stores that clinic as
        // selectedRoleMid.
        click(screen, R.id.hospital_title)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(dialog).clickOnItem(1)
        assertEquals("{\"mi_id\":2}", handled("get_visits_for_doctor", 2).param("filter"))
        assertEquals("Էրեբունի բժշկական կենտրոն", screen.findViewById<TextView>(R.id.hospital_title).text.toString())
        assertEquals(listOf("VST0000090"), ids(screen))
        assertEquals("2", prefs.getString("selectedRoleMid", ""))

        // The clinic chosen stays chosen when the section opens again.
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.settings
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.view_doctor_visits
        val again = visitsScreen(main)
        // The third visit request, because the reopened tab loads again using the stored clinic.
        assertEquals("{\"mi_id\":2}", handled("get_visits_for_doctor", 3).param("filter"))
        waitFor { again.findViewById<TextView>(R.id.hospital_title).text.toString().takeIf { it == "Էրեբունի բժշկական կենտրոն" } }
    }

    @Test
    fun patientsEmrAndWorkingHoursOpenInTheBrowser() {
        val (_, screen) = unlocked()
        // A tap on a visit asks for get_patient_emr_url with the visit, patient and clinic, and
        // opens the URL Backend answers.
        row(screen, "VST0000005").findViewById<View>(R.id.appointment_layout).performClick()
        val emr = browsed()
        val call = Backend.last("get_patient_emr_url")!!
        assertEquals(listOf("VST0000005", "1234567890", arabkir), listOf(call.param("visit_id"), call.param("patient_id"), call.param("role_uuid")))
        assertEquals(call.answer!!.getJSONObject("result").getString("url"), emr.dataString)

        // The working-hours link is opened the same way, and its URL carries the clinic's role
        // uuid.
        click(screen, R.id.hospital_select_date_change)
        val hours = browsed()
        assertEquals(Backend.last("get_doctor_working_hour_edit_url")!!.answer!!.getJSONObject("result").getString("url"), hours.dataString)
        assertTrue(hours.dataString!!.contains(arabkir))
    }

    @Test
    fun videoCallWithAPatientJoinsTheVisitsRoom() {
        // A telemedicine visit that began five minutes ago, listed under future visits with a
        // video call button.
        addVisit("VST0000091", "1", "RP0000001", -5, "telemedicine")
        // Camera and microphone are granted in advance, so no permission request comes between the
        // tap and the call.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val (_, screen) = unlocked()
        click(screen, R.id.future_visits)
        val actions = row(screen, "VST0000091").findViewById<ViewGroup>(R.id.visit_actions)
        (0 until actions.childCount).map { actions.getChildAt(it) as VisitActionButton }
            .first { it.visibility == View.VISIBLE && it.visitActionLabel.text == app.getString(R.string.start_video_chat) }.performClick()
        // The call activity's room is the visit id, and its options carry the token
        // generate_visit_token answered.
        val call = followNext() as JitsiMeetActivity
        assertEquals("VST0000091", call.findViewById<TextView>(JitsiMeetActivity.ROOM_VIEW_ID).text.toString())
        val token = Backend.last("generate_visit_token")!!.answer!!.getJSONObject("result").getString("token")
        assertEquals(token, call.intent.getBundleExtra("org.jitsi.meet.sdk.CONFERENCE_OPTIONS")!!.getString("token"))
    }

    /**
     * NATIVE graphics, so wholeWords measures text with real glyph widths.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun newVisitForAPatientFoundBySsnWithADiagnosisAndAPrescription() {
        // The patient is found by SSN, the card is confirmed, and a prescription is built on the
        // sheet.
        val (emr, form) = newVisitFor("3456789012")
        val card = shown<PatientCardViewFragment>(emr)
        assertEquals("Լիլիթ", waitFor { card.findViewById<TextView>(R.id.patient_first_name) }.text.toString())
        click(card, R.id.continue_button)

        val info = shown<PatientVisitInfoFragment>(emr)
        click(info, R.id.add_prescription)
        var sheet = AppRunner.sheet(emr, AddPrescriptionFragment.TAG)
        // The sheet view is looked up again after each choice, and the diagnosis shows with its
        // code in front.
        choose(emr, sheet, R.id.diagnosis, "Acute bronchitis", typed = "bronch")
        sheet = AppRunner.sheet(emr, AddPrescriptionFragment.TAG)
        assertEquals("J20.9 Acute bronchitis, unspecified", sheet.findViewById<TextView>(R.id.diagnosis).text.toString())
        choose(emr, sheet, R.id.drug_name, "Amoxicillin", typed = "amox")
        sheet = AppRunner.sheet(emr, AddPrescriptionFragment.TAG)
        assertEquals("Amoxil", sheet.findViewById<TextView>(R.id.drug_name).text.toString())

        // Without a way of taking it, a count and days the prescription is refused.
        click(sheet, R.id.confirm)
        assertEquals(0, emr.prescriptions.size)
        // Once the way of taking it, the drug count and the days are all filled in, confirm adds
        // the prescription.
        choose(emr, sheet, R.id.drug_take_count, "3 times a day")
        sheet = AppRunner.sheet(emr, AddPrescriptionFragment.TAG)
        sheet.findViewById<TextView>(R.id.drug_count).text = "1"
        sheet.findViewById<TextView>(R.id.day_count).text = "7"
        click(sheet, R.id.confirm)
        assertEquals(1, emr.prescriptions.size)
        // The visit page's list then holds that one prescription, and its text must not break any
        // word across lines.
        val prescriptions = waitFor { shown<PatientVisitInfoFragment>(emr).findViewById<RecyclerView>(R.id.patient_card_list_id).takeIf { it.adapter!!.itemCount == 1 } }
        assertTrue(AppRunner.wholeWords(waitFor { prescriptions.findViewHolderForAdapterPosition(0) }.itemView.findViewById(R.id.text)))

        // Continue, then the dialog's positive button, sends add_visit_from_doctor and returns to
        // MainActivity.
        click(shown<PatientVisitInfoFragment>(emr), R.id.continue_button)
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val main = followNext() as MainActivity
        val call = Backend.last("add_visit_from_doctor")!!
        assertEquals(listOf("3456789012", arabkir), listOf(call.param("p_ssn"), call.param("role_uuid")))
        // The new visit is found by the visit_id Backend answered, and its stored fields are
        // checked there.
        val visit = visit(call.answer!!.getJSONObject("result").getString("visit_id"))
        assertEquals("3456789012", visit.getString("login"))
        assertEquals("J20.9", visit.getJSONArray("hi").getJSONObject(0).getString("code"))
        val prescription = visit.getJSONArray("prescriptions").getJSONObject(0)
        assertEquals("AMX500", prescription.getJSONObject("med_info").getString("code"))
        // "3 times a day" is stored as how_many_times 3, while count and days are kept as strings.
        assertEquals(3, prescription.getJSONObject("admition_info").getInt("how_many_times"))
        assertEquals(listOf("1", "7"), listOf(prescription.getString("count"), prescription.getString("days")))
        assertEquals(1, visit.getJSONArray("prcs").length())

        // The doctor's list has it among the clinic's coming visits.
        val again = visitsScreen(main)
        // The second visit request, made when MainActivity shows the tab again.
        handled("get_visits_for_doctor", 2)
        click(again, R.id.future_visits)
        assertTrue(visit.getString("id") in ids(again))
    }

    @Test
    fun patientNotFoundBySsnIsToldAndOneIsFoundByNameAndBirthday() {
        // An unknown SSN brings the message for error 101; the neutral button closes it.
        val (emr, form) = newVisitFor("9999999999")
        handled("check_patient_for_doctor")
        assertEquals(emr.getString(R.string.register_error_code_101), waitFor { AppRunner.dialogMessage() })
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()

        // With the SSN cleared, the search sends an empty ssn and relies on birthday and names. A
        // wrong birthday gives error 10; the right one opens the patient's card even with a
        // lower-case last name.
        form.findViewById<TextView>(R.id.ssn).text = ""
        form.findViewById<TextView>(R.id.birthday).text = "05/01/1998"
        form.findViewById<TextView>(R.id.first_name).text = "Lilit"
        form.findViewById<TextView>(R.id.last_name).text = "hakobyan"
        click(form, R.id.continue_button)
        assertEquals("", handled("check_patient_for_doctor", 2).param("ssn"))
        assertEquals(emr.getString(R.string.register_error_code_10), waitFor { AppRunner.dialogMessage() })
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()

        form.findViewById<TextView>(R.id.birthday).text = "05/01/1999"
        click(form, R.id.continue_button)
        val card = shown<PatientCardViewFragment>(emr)
        assertEquals("3456789012", waitFor { card.findViewById<TextView>(R.id.patient_ssn) }.text.toString())
    }

    @Test
    fun aDoctorTokenTheServerNoLongerTakesAsksForThePinAgain() {
        val (main, screen) = unlocked()
        // With doctor_tokens emptied, Backend refuses the stored token on the next call.
        Backend.state.put("doctor_tokens", JSONObject())
        // The refusal, verification_fail, brings the PIN page back and clears doctorToken.
        click(screen, R.id.hospital_select_date_change)
        waitFor { screen.findViewById<View>(R.id.doctor_login_pin_page).takeIf { it.visibility == View.VISIBLE } }
        assertEquals("verification_fail", Backend.last("get_doctor_working_hour_edit_url")!!.answer!!.getJSONObject("error").getString("errorMessage"))
        assertEquals("", prefs.getString("doctorToken", ""))

        // Opened again, the section asks for the PIN without asking for visits.
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.settings
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.view_doctor_visits
        assertEquals(View.VISIBLE, visitsScreen(main).findViewById<View>(R.id.doctor_login_pin_page).visibility)
        // Still only the request from the first unlock: without a token, the tab asks for no
        // visits.
        assertEquals(1, Backend.calls.count { it.method == "get_visits_for_doctor" })
    }

    @Test
    fun aCombinableDrugTakesFurtherDrugsOnTheNewVisitsSheet() {
        // Lisinopril brings one further-drug row, and a choice in it leads to a second
        // medication_sub request.
        val (emr, form) = newVisitFor("3456789012")
        click(shown<PatientCardViewFragment>(emr), R.id.continue_button)
        click(shown<PatientVisitInfoFragment>(emr), R.id.add_prescription)
        var sheet = AppRunner.sheet(emr, AddPrescriptionFragment.TAG)
        choose(emr, sheet, R.id.drug_name, "Lisinopril", typed = "lis")
        sheet = AppRunner.sheet(emr, AddPrescriptionFragment.TAG)
        val further = sheet.findViewById<ViewGroup>(R.id.additional_drug_cont)
        assertEquals(1, further.childCount)
        choose(emr, further.getChildAt(0), R.id.drug_name, "Hydrochlorothiazide")
        val offered = Backend.calls.filter { it.method == "get_suggestion_for_care_plan" && it.param("type") == "medication_sub" }
        assertEquals("[HCT25, IND2.5]", offered[0].answer!!.getJSONObject("result").getJSONArray("findings").let { f -> (0 until f.length()).map { f.getJSONObject(it).getString("code") } }.toString())
        // Waits for that second answer, so the sheet has been rebuilt from it.
        handled("get_suggestion_for_care_plan", 2) { it.param("type") == "medication_sub" }

        // Indapamide can still join: the sheet shows a row for it, over the new visit's page.
        sheet = waitFor {
            AppRunner.idleFor(50)
            // singleOrNull keeps the wait going while more than one sheet exists, instead of
            // passing on either one.
            emr.supportFragmentManager.fragments.filterIsInstance<AddPrescriptionFragment>().singleOrNull()?.view
                ?.takeIf { it.findViewById<ViewGroup>(R.id.additional_drug_cont).childCount == 2 }
        }
        // The sheet stays over the visit info page, and the main drug keeps its two-line label.
        assertTrue(emrScreen(emr) is PatientVisitInfoFragment)
        assertEquals("Lisinopril 10 mg\ntablets, 28", sheet.findViewById<TextView>(R.id.drug_name).text.toString())
        assertTrue(sheet.findViewById<ViewGroup>(R.id.additional_drug_cont).getChildAt(0)
            .findViewById<TextView>(R.id.drug_name).text.toString().contains("Hydrochlorothiazide"))
    }

    @Test
    fun prescriptionAddedToAPatientsVisit() {
        val (_, screen) = unlocked()
        // Add prescription on a visit opens the form straight away, with the visit's diagnosis
        // filled in.
        row(screen, "VST0000005").findViewById<View>(R.id.add_prescription).performClick()
        val emr = followNext() as EMRVisitCreationActivity
        var form = shown<AddPrescriptionFragment>(emr)
        assertEquals("Էսենցիալ (առաջնային) հիպերտենզիա", form.findViewById<TextView>(R.id.diagnosis).text.toString())
        choose(emr, form, R.id.drug_name, "Amlodipine", typed = "amlo")
        form = shown<AddPrescriptionFragment>(emr)
        assertEquals("Norvasc", form.findViewById<TextView>(R.id.drug_name).text.toString())
        choose(emr, form, R.id.drug_take_count, "once a day")
        form = shown<AddPrescriptionFragment>(emr)
        form.findViewById<TextView>(R.id.drug_count).text = "1"
        form.findViewById<TextView>(R.id.day_count).text = "30"

        // The brand is prescribed: without a reason for it the prescription is not sent.
        click(form, R.id.confirm)
        // No confirmation alert shows, which is how the held-back prescription is seen.
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog && it.isShowing })
        // A brand reason lets confirm through to its alert.
        choose(emr, form, R.id.medication_brand_reason, "Intolerance")
        click(shown<AddPrescriptionFragment>(emr), R.id.confirm)
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(followNext() is MainActivity)

        // The visit now has two prcs entries and still one hi entry, and the prescription carries
        // that I10 diagnosis.
        val visit = visit("VST0000005")
        assertEquals(2, visit.getJSONArray("prcs").length())
        val prescription = visit.getJSONArray("prescriptions").getJSONObject(0)
        assertEquals("AML5", prescription.getJSONObject("med_info").getString("code"))
        assertEquals("INTOL", prescription.getJSONObject("medication_brand_reason").getString("code"))
        assertEquals("I10", prescription.getJSONArray("diagnoses").getJSONObject(0).getString("code"))
        assertEquals(1, visit.getJSONArray("hi").length())
    }
}
