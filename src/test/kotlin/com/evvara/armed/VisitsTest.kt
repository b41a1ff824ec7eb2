/*
 * Exercises a patient's visits tab in MainActivity under Robolectric: the list, paging and
 * refresh, details, cancelling, checking in, rating, documents, problem reports, recommendations
 * and video calls. signIn logs in and creates the PIN, list waits until the visits list has rows,
 * row scrolls a visit into view by its id, action finds a visible row button by its label, and
 * alert and popup find the showing alert or full-screen fragment. Tests change Backend.state
 * before or during a run, through visit and the recommendations object, and check Backend.calls
 * and the state afterwards. tearDown restores the default zone read when the instance was built
 * and stops the backend.
 */
package com.evvara.armed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.AppointmentListAdapter
import com.evvara.armed.fragments.AppointmentDetailFragment
import com.evvara.armed.fragments.DoctorsFragment
import com.evvara.armed.fragments.HelpUsFragment
import com.evvara.armed.fragments.RequestsFragment
import com.evvara.armed.helpers.Document
import com.evvara.armed.helpers.EmptyView
import com.evvara.armed.helpers.VisitActionButton
import java.util.Base64
import java.util.TimeZone
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend
import com.evvara.armed.AppRunner.app
import com.evvara.armed.AppRunner.click
import com.evvara.armed.AppRunner.followNext
import com.evvara.armed.AppRunner.waitFor

/** A patient's visits against the stand-in backend, each job from the launcher. */
@RunWith(RobolectricTestRunner::class)
class VisitsTest {
    /**
     * Read when JUnit builds the instance for each test, before any test moves the zone.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() = AppRunner.startBackend()

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
        AppRunner.stopBackend()
    }

    /** Signs in from the launcher and creates the PIN MainActivity asks for first. */
    private fun signIn(login: String = "1234567890"): MainActivity {
        AppRunner.logIn(login)
        val main = followNext() as MainActivity
        // The PIN is asked for twice, to create it and to confirm it; each round waits until the
        // code box exists before typing.
        repeat(2) {
            AppRunner.typeCode(waitFor { main.findViewById<View>(R.id.code_edit)?.let { main } }, "482916")
            click(main, R.id.confirm_pin)
        }
        return main
    }

    private fun list(main: Activity) = waitFor {
        // A null adapter counts as zero items, so the wait ends only once the first page has rows.
        main.findViewById<RecyclerView>(R.id.appointments_list)?.takeIf { it.adapter?.itemCount ?: 0 > 0 }
    }

    /**
     * Ids in shown order; each visit is one entry, with the past-visits title carried as a field
     * on a visit, not as a row of its own.
     */
    private fun ids(list: RecyclerView) = (list.adapter as AppointmentListAdapter).appointmentArray.map { it.getString("id") }

    /** The row of visit [id], scrolled into view. */
    private fun row(list: RecyclerView, id: String): View {
        // The adapter position equals the index in appointmentArray, which is what lets the id be
        // turned into a row.
        val index = ids(list).indexOf(id)
        list.scrollToPosition(index)
        // The holder exists only after the scroll has been laid out, hence the wait.
        return waitFor { list.findViewHolderForAdapterPosition(index)?.itemView }
    }

    /** The row's action button labelled [label]. */
    private fun action(row: View, label: Int): VisitActionButton {
        val actions = row.findViewById<ViewGroup>(R.id.visit_actions)
        // Hidden buttons are skipped, and the label is compared with the string resource so the
        // test follows the app's language.
        return (0 until actions.childCount).map { actions.getChildAt(it) as VisitActionButton }
            .first { it.visibility == View.VISIBLE && it.visitActionLabel.text == row.context.getString(label) }
    }

    /** The alert dialog showing last (the loading screen is a plain dialog). */
    private fun alert(message: String? = null): AlertDialog = waitFor {
        // Only AlertDialogs count, so the loading dialog is never picked; with no message any
        // showing alert matches, and the last one shown wins.
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull {
            it.isShowing && (message == null || it.findViewById<TextView>(android.R.id.message)?.text?.toString() == message)
        }
    }

    /** The popup showing (a fragment taken off keeps its id while the back stack holds it). */
    private fun popup(main: MainActivity) = main.supportFragmentManager.fragments.lastOrNull { it.id == R.id.full_screen_frame_layout }

    /**
     * Returns the backend's own object, so a put on it changes what the backend answers from then
     * on.
     */
    private fun visit(id: String) = Backend.state.getJSONArray("visits").let { a -> (0 until a.length()).map(a::getJSONObject) }
        .first { it.getString("id") == id }

    private fun calls(method: String) = Backend.calls.filter { it.method == method }

    @Test
    fun visitsShowUpcomingThenPastPagedAndRefreshed() {
        val main = signIn()
        val list = list(main)
        // The first request starts at 0, and a page holds 50 visits.
        assertEquals("0", Backend.last("get_visits_mobile")!!.param("from"))
        var shown = ids(list)
        assertEquals(50, shown.size)
        // Upcoming visits come first (2, 3, 1), then the past ones, beginning with 4.
        assertEquals(listOf("VST0000002", "VST0000003", "VST0000001", "VST0000004", "VST0000005", "VST0000006"), shown.take(6))
        val rows = (list.adapter as AppointmentListAdapter).appointmentArray
        assertEquals(main.getString(R.string.past_visits), rows[4].optString("show_title"))
        // Only the first past visit, at index 4, carries the title that heads that section.
        assertEquals(listOf(4), rows.indices.filter { rows[it].has("show_title") })

        // Scrolling to the end loads the next page once; every visit shows once.
        list.scrollToPosition(49)
        waitFor { ids(list).size.takeIf { it > 50 } }
        shown = ids(list)
        assertEquals(61, shown.size)
        assertEquals(shown.distinct(), shown)
        assertEquals(listOf("0", "50"), calls("get_visits_mobile").map { it.param("from") })

        // A visit booked meanwhile shows after pulling to refresh, and the first page comes again.
        Backend.state.getJSONArray("visits").put(JSONObject(visit("VST0000001").toString()).put("id", "VST0000900")
            .put("v_start", visit("VST0000002").getString("v_start")).put("v_end", visit("VST0000002").getString("v_end")))
        AppRunner.pullToRefresh(main.findViewById(R.id.swipe_refresh))
        waitFor { ids(list).takeIf { it.contains("VST0000900") } }
        // Refreshing asks again from 0 and replaces the list, so it holds 50 rows again rather
        // than 61.
        assertEquals("0", Backend.last("get_visits_mobile")!!.param("from"))
        assertEquals(50, ids(list).size)
    }

    @Test
    fun anAccountNotValidatedSeesTheValidationNoticeInstead() {
        val main = signIn("3456789012")
        // This account isn't validated: the EmptyView shows the notice and the list stays hidden.
        val empty = waitFor { main.findViewById<EmptyView>(R.id.empty_data)?.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(main.getString(R.string.ident_dialog_text), empty.emptyMessageText!!.text.toString())
        assertEquals(main.getString(R.string.pass_it_now), empty.messageButton!!.text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.swipe_refresh).visibility)
        assertEquals(0, main.findViewById<RecyclerView>(R.id.appointments_list).adapter!!.itemCount)
        // The backend did answer with one visit, which the app doesn't show.
        assertEquals(1, Backend.last("get_visits_mobile")!!.answer!!.getJSONObject("result").getJSONArray("visits").length())
    }

    @Test
    fun aRowOpensTheVisitsDetails() {
        val main = signIn()
        row(list(main), "VST0000004").findViewById<View>(R.id.doctor_info).performClick()
        val detail = waitFor { popup(main) as? AppointmentDetailFragment }
        val view = waitFor { detail.view }
        assertEquals("Նաիրի բժշկական կենտրոն", view.findViewById<TextView>(R.id.mi_name).text.toString())
        assertEquals("Yerevan, Paronyan 21", view.findViewById<TextView>(R.id.mi_location).text.toString())
        assertEquals("Նյարդաբանի խորհրդատվություն", (view.findViewById<ViewGroup>(R.id.services).getChildAt(0) as TextView).text.toString())
        // Unpaid and cancellable: the pay and cancel buttons, as getPaymentInfo reads the visit.
        val actions = view.findViewById<ViewGroup>(R.id.actions)
        // The buttons in their order on screen: cancel first, then pay.
        val labels = (0 until actions.childCount).map { (actions.getChildAt(it) as VisitActionButton).visitActionLabel.text.toString() }
        assertEquals(listOf(main.getString(R.string.cancel_visit), main.getString(R.string.pay_online)), labels)
        // The pay button's info shows the price followed by the currency string.
        assertEquals("8000" + main.getString(R.string.amd), (actions.getChildAt(1) as VisitActionButton).visitActionInfo.text.toString())
        view.findViewById<View>(R.id.close).performClick()
        // Closing takes the fragment off, and the full-screen frame is hidden with it.
        waitFor { true.takeIf { popup(main) == null } }
        assertEquals(View.GONE, main.findViewById<View>(R.id.full_screen_frame_layout).visibility)
    }

    @Test
    fun cancelAVisitFromItsDetailsAndCheckInToAnother() {
        // A phone set to Tokyo time: the visits' times are Yerevan's all the same.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        // Checking in is allowed too: the button cancels, and asks to confirm that.
        visit("VST0000001").put("can_check_in", "1")
        val main = signIn()
        var list = list(main)
        row(list, "VST0000001").findViewById<View>(R.id.doctor_info).performClick()
        val detail = waitFor { (popup(main) as? AppointmentDetailFragment)?.view }
        val actions = detail.findViewById<ViewGroup>(R.id.actions)
        (actions.getChildAt(0) as VisitActionButton).performClick()
        val confirm = alert(main.getString(R.string.are_you_sure))
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        alert(main.getString(R.string.book_cancel_confirmed)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        assertEquals("VST0000001", Backend.last("cancel_visit")!!.param("visitID"))
        assertEquals("cancelled", visit("VST0000001").getString("v_visit_status"))
        // The visits tab loads again, without the cancelled visit.
        waitFor { calls("get_visits_mobile").size.takeIf { it == 2 } }
        // A new list may be bound, so it is looked up again until it has rows and no longer has
        // visit 1.
        list = waitFor { main.findViewById<RecyclerView>(R.id.appointments_list)?.takeIf { ids(it).isNotEmpty() && !ids(it).contains("VST0000001") } }

        val checkIn = row(list, "VST0000002")
        action(checkIn, R.string.check_in).performClick()
        // Checking in asks to confirm the location; the positive button sends check_in_visit.
        alert(main.getString(R.string.location_confirm)).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { Backend.last("check_in_visit") }
        assertEquals("1", visit("VST0000002").getString("checked_in"))
        // The check-in itself loads the list again.
        waitFor { calls("get_visits_mobile").size.takeIf { it == 3 } }
        // Checked in on the visit's day: the queue number and room instead of the button.
        val row = waitFor { AppRunner.idleFor(20); row(list, "VST0000002").takeIf { it.findViewById<View>(R.id.visit_number_layout).visibility == View.VISIBLE } }
        // The queue number and room come from the backend's record of the checked-in visit.
        assertEquals("7", row.findViewById<TextView>(R.id.visit_number).text.toString())
        assertEquals("214", row.findViewById<TextView>(R.id.visit_room).text.toString())
        assertEquals(1, row.findViewById<ViewGroup>(R.id.doctor_images).childCount)
        val actionRow = row.findViewById<ViewGroup>(R.id.visit_actions)
        assertTrue((0 until actionRow.childCount).none { actionRow.getChildAt(it).visibility == View.VISIBLE })
    }

    @Test
    fun aRefusedCancellationShowsTheServersMessageAndTheButtonWorksAgain() {
        visit("VST0000001").put("can_check_in", "1")
        val main = signIn()
        val row = row(list(main), "VST0000001")
        // Checked in at the clinic meanwhile: the server refuses to cancel.
        visit("VST0000001").put("checked_in", "1")
        // Done twice to show that the button still works after a refusal; the wait reads the
        // answer to the it-th cancel_visit call, so 0, then 1.
        repeat(2) {
            action(row, R.string.cancel_visit).performClick()
            alert(main.getString(R.string.are_you_sure)).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            val answer = waitFor { calls("cancel_visit").getOrNull(it)?.answer }
            assertFalse(answer.getBoolean("status"))
            // The alert shows the server's errorMessage word for word.
            alert(answer.getJSONObject("error").getString("errorMessage")).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        }
        assertEquals("registered", visit("VST0000001").getString("v_visit_status"))

        // Accepted at last: the row goes at once, with no reload.
        visit("VST0000001").put("checked_in", "0")
        action(row, R.string.cancel_visit).performClick()
        alert(main.getString(R.string.are_you_sure)).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        alert(main.getString(R.string.book_cancel_confirmed)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        assertEquals("cancelled", visit("VST0000001").getString("v_visit_status"))
        assertFalse(ids(list(main)).contains("VST0000001"))
        // Still the single load from signing in: an accepted cancellation removes the row in
        // place.
        assertEquals(1, calls("get_visits_mobile").size)
    }

    @Test
    fun rateTheDoctorAndOpenTheExtendedRating() {
        val main = signIn()
        val row = row(list(main), "VST0000005")
        val stars = row.findViewById<RatingBar>(R.id.rating)
        assertEquals(View.VISIBLE, stars.visibility)
        // One star more, as the arrow key gives it (fromUser, as a touch would).
        stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        alert(main.getString(R.string.rate_done)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        val rating = Backend.last("set_visit_rating")!!
        assertEquals(listOf("VST0000005", "RP0000001"), listOf(rating.param("visitID"), rating.param("rpID")))
        // The rating sent is the one the backend stored for the visit.
        assertEquals(rating.param("rating").toDouble(), visit("VST0000005").getJSONObject("hw").getDouble("rating"), 0.0)
        assertTrue(rating.param("rating").toDouble() > 0)

        // The in-patient visit's row and its details offer the extended survey, opened in the browser.
        fun survey(icon: View) {
            icon.performClick()
            val browser = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
            // The browser is opened with the URL that get_rate_doctor_html returned.
            assertEquals(Backend.last("get_rate_doctor_html")!!.answer!!.getJSONObject("result").getString("url"), browser.dataString)
            assertTrue(browser.dataString!!.contains("visit=VST0000005&rp=RP0000001"))
        }
        // Survey is run twice: once from the row's icon and once from the details' icon.
        survey(row(list(main), "VST0000005").findViewById(R.id.rating_extra))
        row.findViewById<View>(R.id.doctor_info).performClick()
        survey(waitFor { (popup(main) as? AppointmentDetailFragment)?.view }.findViewById(R.id.rating_extra))
    }

    @Test
    fun aVisitDocumentOpensInTheWebPanelAndCloses() {
        val main = signIn()
        val row = row(list(main), "VST0000005")
        row.findViewById<View>(R.id.documents_layout_expand).performClick()
        // The first document of the expanded list; newDoc shows while it is unread.
        val document = row.findViewById<ViewGroup>(R.id.documents).getChildAt(0) as Document
        assertEquals(View.VISIBLE, document.newDoc.visibility)
        document.performClick()
        val panel = waitFor { main.findViewById<View>(R.id.web_view_layout).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(document.docTitle.text.toString(), main.findViewById<TextView>(R.id.web_view_title).text.toString())
        // The panel is loaded with base64 data, so the HTML is decoded to check its contents.
        val html = String(Base64.getDecoder().decode(shadowOf(main.webView).lastLoadData.data))
        assertTrue(html, listOf("Դուրսգրման համառոտագիր", "Դավիթ Գրիգորյան", "I10 Էսենցիալ", "Yerevan, Mamikonyants 30").all { it in html })
        // Opening the document marks it read in the "Documents" preferences, under its id.
        assertTrue(app.getSharedPreferences("Documents", Context.MODE_PRIVATE).getBoolean("DOC0000001", false))
        click(main, R.id.close_web_view)
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun reportAMissingAndAWrongVisitThenSeeBothReports() {
        val main = signIn()
        val list = list(main)
        click(main, R.id.show_bug_report)
        var form = waitFor { (popup(main) as? HelpUsFragment)?.view }
        // The code's own check: no description, no request.
        form.findViewById<View>(R.id.send_request).performClick()
        // The app checks the form itself: with no description, nothing is sent.
        assertNull(Backend.last("report_missing_visit"))
        form.findViewById<TextView>(R.id.description).text = "A visit in March is missing"
        // The in-patient box sends is_inpatients as "1".
        form.findViewById<View>(R.id.is_inpatients).performClick()
        form.findViewById<View>(R.id.send_request).performClick()
        alert(main.getString(R.string.visit_problem_solve)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        assertEquals("1", Backend.last("report_missing_visit")!!.param("is_inpatients"))

        // After the report the tab builds a new list, so the wait looks for a different
        // RecyclerView with rows.
        val fresh = waitFor { main.findViewById<RecyclerView>(R.id.appointments_list)?.takeIf { it !== list && ids(it).isNotEmpty() } }
        row(fresh, "VST0000005").findViewById<View>(R.id.report_visit).performClick()
        form = waitFor { (popup(main) as? HelpUsFragment)?.view }
        form.findViewById<View>(R.id.wrong_visit).performClick()
        form.findViewById<TextView>(R.id.description).text = "Endocrinology consultation in February never happened"
        form.findViewById<View>(R.id.send_request).performClick()
        alert(main.getString(R.string.visit_problem_solve)).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        // The report is kept on the visit as a JSON string in v_reported_issue.
        assertEquals("wrong_visit", JSONObject(visit("VST0000005").getString("v_reported_issue")).getString("reported_issue"))
        // Reported: the reloaded row's report icon does nothing more.
        val reloaded = waitFor { main.findViewById<RecyclerView>(R.id.appointments_list)?.takeIf { it !== fresh && ids(it).isNotEmpty() } }
        row(reloaded, "VST0000005").findViewById<View>(R.id.report_visit).performClick()
        AppRunner.idleFor(20)
        // Idled first so that a popup would have had time to open; none does for a visit already
        // reported.
        assertNull(popup(main))

        click(main, R.id.show_bug_report)
        waitFor { (popup(main) as? HelpUsFragment)?.view }
        click(main, R.id.old_reports)
        // Both reports come back; position 0 holds the one sent last.
        val reports = waitFor { (popup(main) as? RequestsFragment)?.view
            ?.findViewById<RecyclerView>(R.id.requests_list)?.takeIf { it.adapter!!.itemCount == 2 } }
        val first = waitFor { AppRunner.idleFor(20); reports.findViewHolderForAdapterPosition(0)?.itemView }
        val title = first.findViewById<TextView>(R.id.request_info)
        assertEquals("Endocrinology consultation in February never happened", title.text.toString())
        assertTrue(AppRunner.wholeWords(title))
        assertEquals(main.getString(R.string.wrong_visit), first.findViewById<TextView>(R.id.request_sub_info).text.toString())
    }

    @Test
    fun theServersRecommendationOpensBooking() {
        // Recommendations are keyed by the SSN of the account that signs in.
        Backend.state.getJSONObject("visit_recommendations")
            .put("1234567890", JSONObject().put("type", "doctor_visit").put("text", "Time for your yearly check-up"))
        val main = signIn()
        val dialog = alert("Time for your yearly check-up")
        // A doctor_visit can be put off, so the negative button shows; the positive one opens
        // booking.
        assertNotNull(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).takeIf { it.visibility == View.VISIBLE })
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { popup(main) as? DoctorsFragment }

        // An emergency can't be put off: no cancel button.
        Backend.state.getJSONObject("visit_recommendations")
            .put("1234567890", JSONObject().put("type", "emergency_visit").put("text", "Call for help now"))
        // A refresh fetches the recommendation again and shows the new one.
        AppRunner.pullToRefresh(main.findViewById(R.id.swipe_refresh))
        val emergency = alert("Call for help now")
        assertEquals(View.GONE, emergency.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
    }

    @Test
    fun aTelemedicineVisitsVideoCallOpensTheRoomAndCallsTheDoctor() {
        // Granted beforehand, so no permission prompt stands before the call.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val main = signIn()
        action(row(list(main), "VST0000003"), R.string.start_video_chat).performClick()
        val call = followNext() as JitsiMeetActivity
        // The room is named after the visit's id.
        assertEquals("VST0000003", call.findViewById<TextView>(JitsiMeetActivity.ROOM_VIEW_ID).text.toString())
        // The token the backend issued is the one stored on the visit.
        assertEquals(visit("VST0000003").getString("video_token"), Backend.last("generate_visit_token")!!.answer!!.getJSONObject("result").getString("token"))
        // Alone in the room: the app's receiver asks the server to call the doctor, once.
        waitFor { Backend.last("send_push_notification_to_doctor") }
        assertEquals("VST0000003", Backend.last("send_push_notification_to_doctor")!!.param("visit_id"))
        assertTrue(visit("VST0000003").has("doctor_notified"))
        click(call, JitsiMeetActivity.HANG_UP_BUTTON_ID)
        assertTrue(call.isFinishing)
        // Idled after hanging up to show that no second call to the doctor follows.
        AppRunner.idleFor(100)
        assertEquals(1, calls("send_push_notification_to_doctor").size)
    }
}
