/*
 * Robolectric tests drive the app's records screens against the in-process Backend: vaccine and
 * test certificates shown as QR codes on the labs tab, notifications that open visits, documents,
 * referrals and booking, the government referral request and cancel, and face identification. Each
 * test signs in through signIn and reaches screens by tab or by navigateToMenu. It then waits with
 * AppRunner.waitFor until a fragment's view exists or a list holds rows, and only then taps. Tests
 * change Backend.state or an account's JSON directly to play changes on the server between the
 * app's calls. Face tests swap the fragment's faceFinder for eyeFinder and feed it frames drawn by
 * frame, so the steps advance without a camera.
 */
package com.evvara.armed

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evvara.armed.AppRunner.app
import com.evvara.armed.AppRunner.followNext
import com.evvara.armed.AppRunner.waitFor
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.NotificationsAdapter
import com.evvara.armed.fragments.AppointmentDetailFragment
import com.evvara.armed.fragments.AppointmentsFragment
import com.evvara.armed.fragments.DetectedFace
import com.evvara.armed.fragments.DoctorsFragment
import com.evvara.armed.fragments.FaceFinder
import com.evvara.armed.fragments.FaceRecognitionFragment
import com.evvara.armed.fragments.GovernmentReferralFragment
import com.evvara.armed.fragments.LabsFragment
import com.evvara.armed.fragments.NotificationsFragment
import com.evvara.armed.helpers.AppManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.ByteArrayInputStream
import java.net.URL
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend

/** Health records and messages: vaccines and tests, notifications, referrals, face identification. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecordsTest {
    /**
     * Starts the backend before each test, so the state each test edits is there before the first
     * sign-in.
     */
    @Before
    fun setUp() = AppRunner.startBackend()

    /**
     * Stops the backend after each test.
     */
    @After
    fun tearDown() = AppRunner.stopBackend()

    /** From the launcher, signed in as [login]; a PIN is kept already, so MainActivity offers none. */
    private fun signIn(login: String = "1234567890"): MainActivity {
        // Signs in with the given login and password flow of AppRunner, ending where MainActivity
        // is about to start.
        AppRunner.logIn(login)
        // The PIN must be stored before followNext lets MainActivity run. Otherwise a
        // PinCreationFragment would sit in full_screen_frame_layout, and the assertNull checks on
        // that frame would see it.
        AppManager.getInstance().setUserPin(app, "482916")
        // The cast throws if sign-in leads to any other activity, such as the terms screen.
        return followNext() as MainActivity
    }

    private fun tab(main: MainActivity, id: Int) {
        // Setting selectedItemId goes through the view's item-selected listener as a tap does, so
        // the app swaps the tab's fragment itself.
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = id
    }

    /** The tab's screen (in main_frame_layout) or the popup's (full_screen_frame_layout) once it shows as a [T]. */
    private inline fun <reified T : Fragment> shown(main: MainActivity, frame: Int = R.id.main_frame_layout): T =
        waitFor { (main.supportFragmentManager.findFragmentById(frame) as? T)?.takeIf { it.view != null } }

    /** The list [id] in [root] once it holds rows. */
    private fun list(root: View, id: Int): RecyclerView =
        waitFor { root.findViewById<RecyclerView>(id)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }

    /** The alert showing last (the app's loading overlay, a plain Dialog, may show over it). */
    private fun alert() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it is AlertDialog } as? AlertDialog

    /**
     * alert() gives null until an AlertDialog shows, so waitFor keeps retrying until one does.
     */
    private fun dialog() = waitFor { alert() }

    /**
     * Null when no alert shows, or when it has no message view, as list choice dialogs don't.
     */
    private fun message() = alert()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Returns the title only when it equals [title]. Used inside waitFor, it skips any other alert
     * showing first, such as a confirmation still closing.
     */
    private fun dialogTitle(title: String) = alert()?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString()?.takeIf { it == title }

    /** Taps [button] of the dialog showing. */
    private fun press(button: Int) {
        // The button constants are DialogInterface.BUTTON_POSITIVE, _NEGATIVE and _NEUTRAL.
        dialog().getButton(button).performClick()
        // Lets the click's requests and the dialogs that follow them run before the caller
        // asserts.
        AppRunner.idleFor(20)
    }

    /** Taps row [position] of [list]. */
    private fun tapRow(list: RecyclerView, position: Int, id: Int) {
        // findViewHolderForAdapterPosition gives null for rows not laid out, so the row is
        // scrolled into place first.
        list.scrollToPosition(position)
        // Each try idles so layout can bind the row. The click goes to the child view [id], where
        // the row's listener sits, not to the row itself.
        waitFor { AppRunner.idleFor(20); list.findViewHolderForAdapterPosition(position) }.itemView.findViewById<View>(id).performClick()
        AppRunner.idleFor(20)
    }

    /** Picks [label] in the choice dialog showing. */
    private fun choose(label: String) {
        val items = dialog().listView
        // Matches on the item's toString. This throws NoSuchElementException when no item has that
        // label.
        val index = (0 until items.adapter.count).first { items.adapter.getItem(it).toString() == label }
        // performItemClick on the dialog's ListView runs its item listener as a tap would, with a
        // view the adapter builds for that index.
        items.performItemClick(items.adapter.getView(index, null, items), index, index.toLong())
        // Idles so that the choice's effects, such as a new QR image or a started activity, happen
        // before the caller checks them.
        AppRunner.idleFor(20)
    }

    /** The notifications tab, freshly loaded, and its rows as the adapter holds them. */
    private fun notifications(main: MainActivity): Pair<RecyclerView, List<JSONObject>> {
        // Goes through MainActivity's own menu routing rather than the bottom bar.
        main.navigateToMenu("notifications")
        // Waits until the list has at least one row.
        val rows = list(shown<NotificationsFragment>(main).requireView(), R.id.notifications)
        // Taking the items from the adapter keeps list indexes equal to adapter positions, which
        // follow and tapRow rely on.
        return rows to (rows.adapter as NotificationsAdapter).notifications
    }

    /** Taps the first notification [which] picks. */
    private fun follow(main: MainActivity, which: (JSONObject) -> Boolean) {
        val (rows, items) = notifications(main)
        // indexOfFirst gives the adapter position of the first match.
        tapRow(rows, items.indexOfFirst(which), R.id.notification_layout)
    }

    /**
     * getPixels with stride equal to the width fills the array row by row as ARGB ints, so the
     * pixel at (x, y) is at index y * width + x. eyeFinder relies on that layout.
     */
    private fun pixels(bitmap: Bitmap) = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }

    /**
     * Reads back the bitmap the app put into the QR view. The cast throws if that drawable is not
     * a BitmapDrawable.
     */
    private fun qr(main: MainActivity) = (main.findViewById<ImageView>(R.id.qr).drawable as BitmapDrawable).bitmap

    /** The text the QR code on the labs tab decodes to. */
    private fun qrText(main: MainActivity): String {
        val bitmap = qr(main)
        // ZXing turns the ARGB pixels into luminance and thresholds them with HybridBinarizer. The
        // decode throws NotFoundException when no QR code is found.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels(bitmap))))).text
    }

    /** Whether [color] replaces the QR code's black (or, for black, stays). */
    private fun qrColoured(main: MainActivity, color: Int) = pixels(qr(main)).let { it.contains(color) && (color == Color.BLACK || !it.contains(Color.BLACK)) }

    /**
     * Takes the result.history array of the last get_vaccines answer, in the order the server sent
     * it; the tests index it as history[0] and history[2]. The !! throws if no such call, or no
     * answer, was recorded.
     */
    private fun history(): List<JSONObject> = Backend.last("get_vaccines")!!.answer!!.getJSONObject("result").getJSONArray("history")
        .let { a -> (0 until a.length()).map(a::getJSONObject) }

    /** A frame of the camera as the test draws it: white, with each face a pair of eye squares of its own colour. */
    private fun frame(vararg centres: Int): Bitmap {
        // Frames are 480 by 640, so the frame's centre is at x = 240. The uploaded photos are
        // later checked for the same width.
        val bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)
        // White is the only colour eyeFinder ignores, so everything drawn later counts as an eye.
        bitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(bitmap)
        // Face 0 is blue and any further faces are red, so frame(140, 340) gives two colours and
        // therefore two faces. Three or more centres would put every red eye into one group.
        centres.forEachIndexed { i, x ->
            val paint = Paint().apply { color = if (i == 0) Color.BLUE else Color.RED }
            // Each eye is a 16 by 16 square 50 px either side of the centre, spanning y 312 to
            // 328. For frame(240), the squares start at x 182 and 282.
            listOf(x - 50, x + 50).forEach { eye -> canvas.drawRect(eye - 8f, 312f, eye + 8f, 328f, paint) }
        }
        return bitmap
    }

    /** The face detector's stand-in (the platform's is native code): one face per eye colour, between its eyes. */
    private val eyeFinder = FaceFinder { frame ->
        val pixels = pixels(frame)
        // Every non-white pixel is grouped by colour, and each group becomes one face. frame()
        // with no centres yields an empty list, meaning no face.
        pixels.indices.filter { pixels[it] != Color.WHITE }.groupBy { pixels[it] }.values.map { eye ->
            val xs = eye.map { it % frame.width }
            // Rows come from dividing the index by the width, matching the layout of pixels().
            val ys = eye.map { it / frame.width }
            // The centre is the midpoint of the colour's extent. The third value is that extent
            // minus one square's 16 px, the span between eye centres: about 240, 320 and 99 for
            // frame(240).
            DetectedFace((xs.min() + xs.max()) / 2f, (ys.min() + ys.max()) / 2f, xs.max() - xs.min() - 16f)
        }
    }

    /** The face turned left, then right, each held long enough: the last two steps. */
    private fun turns(face: FaceRecognitionFragment) {
        // frame(290) puts the face 50 px right of the frame's centre, and holding it for
        // TURN_HOLD_FRAMES frames moves the step from LOOK_LEFT to LOOK_RIGHT. The caller must
        // already be at LOOK_LEFT.
        repeat(FaceRecognitionFragment.TURN_HOLD_FRAMES) { face.onFrame(frame(290)) }
        assertEquals(FaceRecognitionFragment.Step.LOOK_RIGHT, face.currentStep)
        // frame(190) puts it 50 px left of centre for the same count, which ends the steps.
        repeat(FaceRecognitionFragment.TURN_HOLD_FRAMES) { face.onFrame(frame(190)) }
        assertEquals(FaceRecognitionFragment.Step.DONE, face.currentStep)
    }

    /**
     * Signed in as the account that has not passed identification, on its notifications tab; it is given a
     * profile picture, which is all the app checks before the face steps (the stand-in serves no image there).
     */
    private fun passItNow(): Pair<MainActivity, Button> {
        // The armed.server system property holds the backend's base address, so the picture points
        // at that server.
        Backend.account("3456789012")!!.put("profile_picture", System.getProperty("armed.server") + "/photo.jpg")
        // This account has not passed identification.
        val main = signIn("3456789012")
        tab(main, R.id.notifications)
        val view = shown<NotificationsFragment>(main).requireView()
        // The face detection layout stays hidden until the button starts identification.
        assertEquals(View.GONE, view.findViewById<View>(R.id.face_detecting_layout).visibility)
        // The button shows only once the account's status has loaded, so the test waits for it to
        // become visible.
        return main to waitFor { view.findViewById<Button>(R.id.message_button).takeIf { it.visibility == View.VISIBLE } }
    }

    /** Answers the app's permission request that waits (the notifications one MainActivity makes first, then the camera) as the system's screen does. */
    private fun answerPermissions(main: MainActivity, granted: Boolean) {
        // Robolectric records the platform's permission request as an activity started for a
        // result, so the test waits until one is pending.
        val request = waitFor { shadowOf(main).nextStartedActivityForResult }
        // The requested names come from the request's intent, under the platform's permission
        // extras.
        val names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // The result answers the request it read, with the same names, and grants or denies every
        // one of them alike.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }))
        // Lets the app's permission callback run.
        AppRunner.idleFor(20)
    }

    @Test
    fun vaccinationRecordsShowTheirCertificatesAsQrCodes() {
        // Signs in as the default account 1234567890.
        val main = signIn()
        tab(main, R.id.labs)
        val rows = list(shown<LabsFragment>(main).requireView(), R.id.labs_list)
        val history = history()
        // Four certificate rows are expected in the labs list.
        assertEquals(4, rows.adapter!!.itemCount)
        // The main one at first: the completed vaccination course.
        assertEquals(history[2].getString("am_url"), qrText(main))
        // The title under the QR code is the main record's vaccine name.
        assertEquals(history[2].getString("vaccine_name"), main.findViewById<TextView>(R.id.qr_title).text.toString())

        // Tapping a row opens a choice dialog; choosing show_as_main makes that record the one in
        // the QR code.
        tapRow(rows, 0, R.id.lab_layout)
        choose(main.getString(R.string.show_as_main))
        assertEquals(history[0].getString("am_url"), qrText(main))
        // For a test record, the title is the result's string rather than a vaccine name.
        assertEquals(main.getString(R.string.negative_test), main.findViewById<TextView>(R.id.qr_title).text.toString())

        tapRow(rows, 2, R.id.lab_layout)
        // The EU option puts the eu_certificate text into the QR code instead of am_url.
        choose(main.getString(R.string.show_as_main) + " - EU")
        assertEquals(history[2].getString("eu_certificate"), qrText(main))
        // The choice is stored as the row index, then _EU: row 2 gives "2_EU".
        assertEquals("2_EU", AppManager.getInstance().getCovidSelectedItemInfo(app))

        tapRow(rows, 2, R.id.lab_layout)
        choose(main.getString(R.string.download_document))
        // The download is handed to another app through an intent, read from the shadow of the
        // application.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("application/pdf", intent.type)
        assertEquals(history[2].getString("am_download_url"), intent.dataString)
        // ISO_8859_1 maps each byte to one char, so the binary PDF survives as text for the checks
        // that follow.
        val pdf = String(URL(intent.dataString).readBytes(), Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF-"))
        assertTrue(pdf.contains("Holder: Anna Petrosyan"))

        // The main one picked stays the main one.
        main.navigateToMenu("labs")
        // Waits for the reloaded list before reading the QR code, so the check sees the new image.
        list(shown<LabsFragment>(main).requireView(), R.id.labs_list)
        // The EU certificate still shows after the tab reloads, because the stored choice is
        // applied again.
        assertEquals(history[2].getString("eu_certificate"), qrText(main))
    }

    @Test
    fun positiveTestOnTopIsTheRedMainCertificate() {
        // This account's newest record, history[0], is a positive test.
        val main = signIn("3456789012")
        tab(main, R.id.labs)
        list(shown<LabsFragment>(main).requireView(), R.id.labs_list)
        assertEquals(history()[0].getString("am_url"), qrText(main))
        assertEquals(main.getString(R.string.positive_test), main.findViewById<TextView>(R.id.qr_title).text.toString())
        // qrColoured requires the red pixels and no black ones left.
        assertTrue(qrColoured(main, main.getColor(R.color.red)))
        // Tapping the QR code shows an alert explaining its colour.
        main.findViewById<View>(R.id.qr).performClick()
        assertEquals(main.getString(R.string.info_data_positive), message())
    }

    @Test
    fun certificatesNotRefreshedForThreeDaysShowBlackWithTheOfflineNotice() {
        val main = signIn()
        tab(main, R.id.labs)
        list(shown<LabsFragment>(main).requireView(), R.id.labs_list)
        // A freshly loaded certificate is drawn green.
        assertTrue(qrColoured(main, main.getColor(R.color.green)))
        // The network is gone (the stand-in stops where the app looks for it), and the last answer is 73 hours old.
        val server = System.getProperty("armed.server")
        // Backend.stop evidently clears the address property, which the next line puts back.
        Backend.stop()
        // With the address back, the app still calls the server and gets no answer, rather than
        // finding no address at all.
        System.setProperty("armed.server", server)
        // 73 * 3600 * 1000 = 262,800,000 ms, an hour past three days. commit writes synchronously,
        // so the age is stored before the tab reloads.
        app.getSharedPreferences("RestServiceInfo", 0).edit().putLong("vaccinesTimestamp", System.currentTimeMillis() - 73 * 3600 * 1000L).commit()
        main.navigateToMenu("labs")
        // Waits for any QR image rather than using list(), because no new answer arrives and the
        // image comes from stored data.
        waitFor { shown<LabsFragment>(main).view?.findViewById<ImageView>(R.id.qr)?.drawable }
        // history() still reads the answer recorded before the stop, and the QR code shows that
        // cached main certificate.
        assertEquals(history()[2].getString("am_url"), qrText(main))
        // Old data turns the code black.
        assertTrue(qrColoured(main, Color.BLACK))
        main.findViewById<View>(R.id.qr).performClick()
        // Tapping the black code gives the offline notice.
        assertEquals(main.getString(R.string.info_data_offline), message())
    }

    @Test
    fun notificationsLeadToAVisitADocumentAReferralAndBooking() {
        val main = signIn()
        // Only the adapter's items are needed here; follow fetches the list again for each tap.
        val items = notifications(main).second
        // The seeded notifications cover all five types the steps below follow.
        assertTrue(items.map { it.getString("notification_type") }
            .containsAll(listOf("visit", "document", "government_referral", "government_referral_accept", "visit_recommendation")))

        // A visit notification opens the appointments tab and, over it, that visit's detail.
        follow(main) { it.optString("visit_id") == "VST0000001" }
        shown<AppointmentsFragment>(main)
        val detail = shown<AppointmentDetailFragment>(main, R.id.full_screen_frame_layout)
        // The detail popup's arguments carry the visit id.
        assertTrue(detail.requireArguments().toString().contains("VST0000001"))
        // Closes the popup so the next follow starts from the tabs.
        main.closePopupFragment()

        follow(main) { it.optString("notification_type") == "document" }
        // A document notification opens the web view layout.
        waitFor { main.webViewLayout!!.takeIf { it.visibility == View.VISIBLE } }
        // The document request sends the notification's document_uuid as its patUid parameter.
        assertEquals(items.first { it.optString("notification_type") == "document" }.getString("document_uuid"),
            Backend.last("get_emr_document")!!.param("patUid"))
        main.closeWebView!!.performClick()

        follow(main) { it.optString("notification_type") == "government_referral" }
        // A referral notification opens the referral popup showing that number.
        assertEquals("RF00000001", shown<GovernmentReferralFragment>(main, R.id.full_screen_frame_layout)
            .requireView().findViewById<TextView>(R.id.referral_number).text.toString())
        main.closePopupFragment()

        // Any notification carrying a register_visit_type leads to the doctors popup, where a
        // visit is booked.
        follow(main) { it.optString("register_visit_type").isNotEmpty() }
        shown<DoctorsFragment>(main, R.id.full_screen_frame_layout)
    }

    @Test
    fun governmentReferralIsRequestedFromItsNotificationThenCancelled() {
        val main = signIn()
        // Both lambdas re-read Backend.state on each call, so they see what the app's requests
        // changed.
        val referral = { Backend.state.getJSONArray("referrals").getJSONObject(0) }
        val places = { Backend.state.getJSONArray("referral_hospitals").getJSONObject(0).getJSONArray("places").toString() }
        follow(main) { it.optString("ref_num") == "RF00000001" }
        var view = shown<GovernmentReferralFragment>(main, R.id.full_screen_frame_layout).requireView()
        // Continue loads the hospitals that have free places.
        view.findViewById<Button>(R.id.continue_button).performClick()
        // A month, the hospital with a place in it (Nairi, this month), then the next month and Izmirlian.
        val hospitals = list(view, R.id.hospitals_list)
        assertEquals(4, hospitals.adapter!!.itemCount)
        // Taps the last row, a hospital under the next month.
        tapRow(hospitals, 3, R.id.hospital_layout)
        view.findViewById<Button>(R.id.continue_button).performClick()
        // Confirms the request in the alert that the second continue shows.
        press(DialogInterface.BUTTON_POSITIVE)
        // waitFor with dialogTitle skips the confirmation alert still closing.
        assertEquals(main.getString(R.string.referral_request_sent), waitFor { dialogTitle(main.getString(R.string.referral_request_sent)) })
        // Dismissing the result also closes the referral popup.
        press(DialogInterface.BUTTON_NEUTRAL)
        assertNull(main.supportFragmentManager.findFragmentById(R.id.full_screen_frame_layout))
        assertEquals("request_sent", referral().getString("status"))
        assertEquals("RH001", referral().getString("hid"))
        // The request took one place from the first hospital's second entry, 2 to 1. The cancel
        // below gives it back, making [0,2,1].
        assertEquals("[0,1,1]", places())

        follow(main) { it.optString("ref_num") == "RF00000001" }
        view = shown<GovernmentReferralFragment>(main, R.id.full_screen_frame_layout).requireView()
        // A sent request can no longer be continued.
        assertEquals(View.GONE, view.findViewById<View>(R.id.continue_button).visibility)
        assertEquals(main.getString(R.string.referral_request_sent), view.findViewById<TextView>(R.id.request_status).text.toString())
        // Cancel asks for confirmation first.
        view.findViewById<Button>(R.id.cancel_button).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        waitFor { dialogTitle(main.getString(R.string.referral_canceled)) }
        press(DialogInterface.BUTTON_NEUTRAL)
        // Cancelling empties the referral's status.
        assertEquals("", referral().getString("status"))
        assertEquals("[0,2,1]", places())
    }

    @Test
    fun referralNumberWithNoneBehindItShowsTheNoReferralMessage() {
        val main = signIn()
        val (rows, items) = notifications(main)
        // Withdrawn while the list shows.
        Backend.state.getJSONArray("referrals").remove(0)
        tapRow(rows, items.indexOfFirst { it.optString("ref_num") == "RF00000001" }, R.id.notification_layout)
        // The app shows no_referral instead of opening a popup.
        assertEquals(main.getString(R.string.no_referral), waitFor { message() })
        // No popup is left in the full-screen frame.
        assertNull(main.supportFragmentManager.findFragmentById(R.id.full_screen_frame_layout))
    }

    @Test
    fun confirmedReferralIsShownReadOnly() {
        val main = signIn()
        // RF00000002 is seeded as already confirmed.
        follow(main) { it.optString("ref_num") == "RF00000002" }
        val view = shown<GovernmentReferralFragment>(main, R.id.full_screen_frame_layout).requireView()
        assertEquals(main.getString(R.string.request_confirmed), view.findViewById<TextView>(R.id.request_status).text.toString())
        assertEquals(main.getString(R.string.confirmation_date), view.findViewById<TextView>(R.id.referral_date_label).text.toString())
        // A confirmed referral shows its visit start.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.visit_start_layout).visibility)
        // Neither continue nor cancel is offered, so the screen is read-only.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.continue_button, R.id.cancel_button).map { view.findViewById<View>(it).visibility })
    }

    @Test
    fun referralHospitalsTakenMeanwhileRefuseTheRequestAndTheCancel() {
        val main = signIn()
        val hospitals = Backend.state.getJSONArray("referral_hospitals")
        follow(main) { it.optString("ref_num") == "RF00000001" }
        var view = shown<GovernmentReferralFragment>(main, R.id.full_screen_frame_layout).requireView()
        view.findViewById<Button>(R.id.continue_button).performClick()
        // Picks a hospital row while it still has a place.
        tapRow(list(view, R.id.hospitals_list), 1, R.id.hospital_layout)
        // Nairi's last place goes to someone else while the list shows.
        hospitals.getJSONObject(1).put("places", JSONArray("[0, 0, 0]"))
        view.findViewById<Button>(R.id.continue_button).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        // The server refuses the request and the app shows wrong_referral.
        assertEquals(main.getString(R.string.wrong_referral), waitFor { message() })
        press(DialogInterface.BUTTON_NEUTRAL)
        // A refused request leaves the referral unrequested.
        assertEquals("", Backend.state.getJSONArray("referrals").getJSONObject(0).getString("status"))

        // Closes the popup before the next scenario opens it again.
        main.closePopupFragment()

        // A request sent to Izmirlian, which the hospital confirms before the cancel arrives.
        val referral = Backend.state.getJSONArray("referrals").getJSONObject(0)
        // Puts the referral into the sent state on the server directly, without the app's request.
        referral.put("status", "request_sent").put("hid", "RH001").put("month", 1)
        follow(main) { it.optString("ref_num") == "RF00000001" }
        view = shown<GovernmentReferralFragment>(main, R.id.full_screen_frame_layout).requireView()
        // The referral is confirmed on the server after the screen has shown, so the screen still
        // offers cancel.
        referral.put("status", "request_confirmed")
        view.findViewById<Button>(R.id.cancel_button).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        // The server refuses the cancel.
        assertEquals(main.getString(R.string.cant_cancel_referral), waitFor { message() })
        // The referral keeps its confirmed status.
        assertEquals("request_confirmed", referral.getString("status"))
    }

    @Test
    fun referralWithNoFreePlaceShowsNotFoundAndUnpickedRequestsTheFirstHospital() {
        // The seeded hospitals are kept as text so they can be restored later.
        val seeded = Backend.state.getJSONArray("referral_hospitals").toString()
        // A parse of that text yields new objects, so zeroing them leaves the seeded text
        // unchanged.
        val full = JSONArray(seeded)
        (0 until full.length()).forEach { full.getJSONObject(it).put("places", JSONArray("[0, 0, 0]")) }
        // Replaced before sign-in, so the first request already sees no places.
        Backend.state.put("referral_hospitals", full)
        val main = signIn()
        follow(main) { it.optString("ref_num") == "RF00000001" }
        var view = shown<GovernmentReferralFragment>(main, R.id.full_screen_frame_layout).requireView()
        view.findViewById<Button>(R.id.continue_button).performClick()
        // With no place anywhere, the list is replaced by referral_data_not_found.
        assertEquals(main.getString(R.string.referral_data_not_found), view.findViewById<TextView>(R.id.empty_message_text).text.toString())
        // Continue is hidden, so no request can be made.
        assertEquals(View.GONE, view.findViewById<View>(R.id.continue_button).visibility)

        // Places again; continue twice without picking one.
        Backend.state.put("referral_hospitals", JSONArray(seeded))
        follow(main) { it.optString("ref_num") == "RF00000001" }
        view = shown<GovernmentReferralFragment>(main, R.id.full_screen_frame_layout).requireView()
        // The first continue loads the list; the second, with no row tapped, goes straight to
        // confirming.
        view.findViewById<Button>(R.id.continue_button).performClick()
        list(view, R.id.hospitals_list)
        view.findViewById<Button>(R.id.continue_button).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        waitFor { dialogTitle(main.getString(R.string.referral_request_sent)) }
        // The request goes out with no row picked and carries hospital RH002, unlike RH001 from
        // the last row above.
        assertEquals("RH002", Backend.state.getJSONArray("referrals").getJSONObject(0).getString("hid"))
    }

    @Test
    fun faceIdentificationSendsThePhotosOfItsStepsForReview() {
        // Granted before the popup opens, so the fragment asks for no camera permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The model name is set so that the device parameter of the upload can be checked below.
        ShadowBuild.setModel("Սմարթֆոն")
        val (main, passNow) = passItNow()
        passNow.performClick()
        val face = shown<FaceRecognitionFragment>(main, R.id.full_screen_frame_layout)
        // Swapped in once the fragment is shown, so every frame below goes through eyeFinder.
        face.faceFinder = eyeFinder
        val step = face.requireView().findViewById<TextView>(R.id.step_indicator)

        // A blank frame gives no face.
        face.onFrame(frame())
        assertEquals(main.getString(R.string.ident_msg_face_not_recognised), step.text.toString())
        // Two eye colours give two faces.
        face.onFrame(frame(140, 340))
        assertEquals(main.getString(R.string.more_than_one_face), step.text.toString())
        // FRONT_HOLD_FRAMES centred frames move on to the look-left step.
        repeat(FaceRecognitionFragment.FRONT_HOLD_FRAMES) { face.onFrame(frame(240)) }
        assertEquals(FaceRecognitionFragment.Step.LOOK_LEFT, face.currentStep)
        assertEquals(main.getString(R.string.ident_msg_look_left), step.text.toString())
        // A centred frame during the look-left step comes before the turns, and the turns still
        // reach DONE.
        face.onFrame(frame(240))
        turns(face)

        // Finishing the last step uploads the photos, then shows the completion alert.
        assertEquals(main.getString(R.string.face_validation_complete), waitFor { message() })
        val photos = Backend.last("uploadvldimgs")!!.files
        // One file per step, named files0 to files2.
        assertEquals(listOf("files0", "files1", "files2"), photos.keys.sorted())
        // The device parameter ends with a space and the model set above.
        assertTrue(Backend.last("uploadvldimgs")!!.param("device").endsWith(" Սմարթֆոն"))
        // Each photo is the frame of its step: the left eye where that step's face had it.
        listOf(240, 290, 190).forEachIndexed { i, x ->
            val photo = ImageIO.read(ByteArrayInputStream(photos["files$i"]))
            assertEquals(480, photo.width)
            // The pixel at the left eye, (x - 50, 320), must be blue, with blue above 200 and red
            // below 60. For step 0, that is (190, 320).
            assertTrue(photo.getRGB(x - 50, 320) and 0xFF > 200 && photo.getRGB(x - 50, 320) shr 16 and 0xFF < 60)
        }
        // The upload moves the account's validation_status to "3".
        assertEquals("3", Backend.account("3456789012")!!.getString("validation_status"))
        press(DialogInterface.BUTTON_NEUTRAL)
        // Dismissing the alert closes the face popup.
        assertNull(main.supportFragmentManager.findFragmentById(R.id.full_screen_frame_layout))
        // The kept photos are cleared once the upload succeeds.
        assertTrue(AppManager.getInstance().cameraPhotos.isEmpty())

        main.navigateToMenu("notifications")
        val pending = main.getString(R.string.user_status_pending)
        // The notifications tab now reports the pending status.
        waitFor { shown<NotificationsFragment>(main).view?.findViewById<TextView>(R.id.empty_message_text)?.text?.toString()?.takeIf { it == pending } }
    }

    @Test
    fun identificationDeniedIsAskedAgainButNeedsAProfilePicture() {
        // Status "2" marks the account as denied.
        Backend.account("3456789012")!!.put("validation_status", "2")
        // Adds the deny notification for this login to the server's notifications.
        Backend.state.getJSONArray("account_notifications").put(JSONObject().put("login", "3456789012")
            .put("notification_type", "login_validation_deny").put("action_date_time", "2025-03-01 10:00:00").put("body_AM", "Մերժված է"))
        // Unlike passItNow, no profile picture is given here.
        val main = signIn("3456789012")
        tab(main, R.id.notifications)
        val view = shown<NotificationsFragment>(main).requireView()
        val denied = main.getString(R.string.user_status_denied)
        // Waits for the denied status text.
        waitFor { view.findViewById<TextView>(R.id.empty_message_text).text.toString().takeIf { it == denied } }
        // Without a profile picture the button shows validation_cant_done, and no face popup
        // opens.
        view.findViewById<Button>(R.id.message_button).performClick()
        assertEquals(main.getString(R.string.validation_cant_done), message())
        assertNull(main.supportFragmentManager.findFragmentById(R.id.full_screen_frame_layout))
    }

    @Test
    fun faceIdentificationClosesWithoutTheCameraAndStartsOverWhenTheServerRefuses() {
        // The camera is not granted in this test.
        val (main, passNow) = passItNow()
        // Grants the first pending request, the notifications permission that MainActivity asks
        // for.
        answerPermissions(main, true)
        passNow.performClick()
        shown<FaceRecognitionFragment>(main, R.id.full_screen_frame_layout)
        // The fragment's camera request is denied.
        answerPermissions(main, false)
        // The app explains that the camera is needed.
        waitFor { dialogTitle(main.getString(R.string.camera_permission_necessary)) }
        press(DialogInterface.BUTTON_NEUTRAL)
        // Dismissing that alert closes the popup.
        assertNull(main.supportFragmentManager.findFragmentById(R.id.full_screen_frame_layout))

        // Granted now, so the second try asks nothing.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        passNow.performClick()
        val face = shown<FaceRecognitionFragment>(main, R.id.full_screen_frame_layout)
        face.faceFinder = eyeFinder
        // Validated elsewhere in the meantime: the photos come too late.
        Backend.account("3456789012")!!.put("validation_status", "1")
        repeat(FaceRecognitionFragment.FRONT_HOLD_FRAMES) { face.onFrame(frame(240)) }
        turns(face)
        // The server's refusal text shows as is.
        assertEquals("Identity validation is not open for this account", waitFor { message() })
        press(DialogInterface.BUTTON_NEUTRAL)
        // The steps start over from the front view.
        assertEquals(FaceRecognitionFragment.Step.FRONT, face.currentStep)
        // Photos from the refused try are dropped.
        assertTrue(AppManager.getInstance().cameraPhotos.isEmpty())
        // The prompt returns to its first instruction.
        assertEquals(main.getString(R.string.ident_msg_single_face), face.requireView().findViewById<TextView>(R.id.step_indicator).text.toString())
    }
}
