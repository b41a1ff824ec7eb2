/*
 * Exercises the app's ways in other than the launcher under Robolectric, against the stub backend
 * that setUp starts and tearDown stops. Each test reaches a starting state, usually through
 * signedIn, and then injects one event: a push through the messaging service, an alarm intent
 * handed to the receiver, a VIEW intent resolved from the manifest, a fake update manager, or
 * network callbacks. It then follows the activities the app starts and checks screens,
 * notifications, and the calls and state Backend recorded. AppRunner supplies the application,
 * activity following and waitFor polling. Static values that outlive a test are reset in tearDown,
 * and PlayStore.store must be set before launch in any test that shadows the update factory.
 */
package com.evvara.armed

import android.content.pm.PackageManager
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.startup.InitializationProvider
import com.evvara.armed.AppRunner.app
import com.evvara.armed.AppRunner.followNext
import com.evvara.armed.AppRunner.waitFor
import com.evvara.armed.activities.LoginActivity
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.activities.ServerBusyActivity
import com.evvara.armed.activities.StartActivity
import com.evvara.armed.activities.VersionUpdateActivity
import com.evvara.armed.fragments.AppointmentDetailFragment
import com.evvara.armed.fragments.AuthenticationFragment
import com.evvara.armed.fragments.DoctorsFragment
import com.evvara.armed.fragments.GovernmentReferralFragment
import com.evvara.armed.fragments.PinCreationFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import com.evvara.armed.helpers.FirebaseMessagingServiceReceiver
import com.evvara.armed.helpers.NotificationBroadcastReceiver
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import java.time.ZoneId
import java.time.ZonedDateTime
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import stubs.backend.Backend

/**
 * The Play Store, which isn't here: AppUpdateManagerFactory hands out the Play library's own
 * FakeAppUpdateManager that a test drives ([store]).
 */
@Implements(AppUpdateManagerFactory::class)
class PlayStore {
    /**
     * Shared by the shadow and the tests; create fails with a NullPointerException unless the test
     * set store before the app asked the factory for a manager.
     */
    companion object {
        var store: AppUpdateManager? = null

        /**
         * JvmStatic makes this a static method that can stand in for the factory's static
         * create(Context); it applies only in tests that list PlayStore in their Config shadows.
         */
        @JvmStatic
        @Implementation
        fun create(context: Context): AppUpdateManager = store!!
    }
}

/** The app's entry points besides its launcher: pushes, reminders, links, updates, network, server busy. */
@RunWith(RobolectricTestRunner::class)
class EntryPointsTest {
    /**
     * A getter rather than a stored value, so every read takes the shadow of the current test's
     * application.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Also re-read on each access; scheduledAlarms and nextScheduledAlarm come from this shadow.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    /**
     * Every helper below reads Backend, so the backend must be up before any test body runs.
     */
    @Before
    fun setUp() = AppRunner.startBackend()

    @After
    fun tearDown() {
        // The backend stops first; the two static resets follow so the next test starts with no
        // published remote-config values and the network flag off.
        AppRunner.stopBackend()
        // Both outlive the test's application, as they live in static objects.
        FirebaseRemoteConfig.getInstance().publish(emptyMap())
        // losingAndRegainingTheNetwork leaves this flag set, and other tests would otherwise
        // inherit it.
        ArmedApplication.Variables.isNetworkConnected = false
    }

    /** Signed in as [login] on the visits tab with its visits loaded, the PIN the first start asks for already made. */
    private fun signedIn(login: String = "1234567890"): MainActivity {
        // The order matters: log in, reach MainActivity, wait for the PIN popup, store a PIN
        // directly instead of typing it, close the popup, then wait for the visits answer. Counts
        // taken after this therefore start from a settled load.
        AppRunner.logIn(login)
        val main = followNext() as MainActivity
        // Closing before the popup exists would leave it to appear later over the screen under
        // test.
        waitFor { popup(main) as? PinCreationFragment }
        AppManager.getInstance().setUserPin(app, "482916")
        main.closePopupFragment()
        waitFor { Backend.last("get_visits_mobile")?.answer }
        return main
    }

    /**
     * Overlays such as the PIN, appointment, referral and authentication screens go into this
     * frame; the result is null when nothing is shown there.
     */
    private fun popup(main: MainActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.full_screen_frame_layout)

    /**
     * Only answered loads count. A test reads this before an event and then waits for a larger
     * value; for example, 1 after signedIn and 2 once the event has reloaded the list.
     */
    private fun visitLoads() = Backend.calls.count { it.method == "get_visits_mobile" && it.answer != null }

    /**
     * Waits for the appointment popup and reads the id out of the JSON string passed in its
     * APPOINTMENT argument; the !! fails the test if that argument is missing.
     */
    private fun shownVisit(main: MainActivity): String =
        JSONObject(waitFor { popup(main) as? AppointmentDetailFragment }.requireArguments().getString("APPOINTMENT")!!).getString("id")

    /** Hands [message] to the app's messaging service, as Firebase does when a push arrives. */
    private fun deliver(message: RemoteMessage) {
        // The service is created and then given one start command with flags 0 and startId 1,
        // carrying the intent built from the message for this service class.
        Robolectric.buildService(FirebaseMessagingServiceReceiver::class.java,
            message.toIntent(app, FirebaseMessagingServiceReceiver::class.java)).create().startCommand(0, 1)
    }

    /**
     * Null when the notification has no title extra; text below works the same way for the body.
     */
    private fun title(notification: Notification) = notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    private fun text(notification: Notification) = notification.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    /** Starts the app's activity that takes [uri], as a tapped link does. */
    private fun link(uri: Uri): StartActivity {
        // The intent is limited to the app's package, and the package manager picks the activity
        // through the manifest's intent filters. That class is then set explicitly, so the test
        // fails at !! if no filter matches, and fails at the cast if the match is not
        // StartActivity.
        val intent = Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        return AppRunner.start(intent.setClassName(target.packageName, target.name)) as StartActivity
    }

    /** A tapped link while signed in: the start signs in again with the token and shows the main screen. */
    private fun open(uri: String): MainActivity {
        // The link first starts StartActivity; with a stored session, the next activity must be
        // MainActivity or the cast fails.
        link(Uri.parse(uri))
        return followNext() as MainActivity
    }

    /** A Firebase dynamic link in its long form, whose deep link carries [params]. */
    private fun dynamicLink(vararg params: Pair<String, String>): String {
        // Each pair becomes a query parameter of the inner deep link. For example, visit_id to
        // VST0000003 adds visit_id=VST0000003, and the whole deep link is then encoded as the
        // value of the outer link parameter.
        val deepLink = Uri.parse("https://armed.example/open").buildUpon()
        params.forEach { (k, v) -> deepLink.appendQueryParameter(k, v) }
        return Uri.parse("https://armed.page.link/").buildUpon().appendQueryParameter("link", deepLink.build().toString()).build().toString()
    }

    /**
     * With no message, any showing alert matches. Otherwise only an alert whose message text is
     * exactly message matches, which keeps a press from landing on the previous dialog while it is
     * still up.
     */
    private fun dialog(message: String? = null): AlertDialog = waitFor {
        AppRunner.alertOrNull()?.takeIf { it.isShowing && (message == null || AppRunner.dialogMessage() == message) }
    }

    /**
     * idleFor(0) lets the work the click posts run, so the next dialog or screen exists before the
     * caller looks for it.
     */
    private fun press(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        AppRunner.idleFor(0)
    }

    /**
     * Takes the entry in the Backend.state array under key whose token field equals token; first
     * throws NoSuchElementException when there is none.
     */
    private fun request(key: String, token: String): JSONObject = Backend.state.getJSONArray(key).let { a ->
        (0 until a.length()).map(a::getJSONObject).first { it.getString("token") == token }
    }

    @Test
    fun pushWithANotificationPostsItAndItsTapOpensTheVisit() {
        // The tap path runs StartActivity, which stores visit_id in AppManager's notificationData,
        // and then MainActivity, which opens that visit.
        signedIn()
        // Counted before delivery, so the reload the push causes is seen as a rise in the count.
        val loads = visitLoads()
        deliver(RemoteMessage.Builder("armed").setNotification("Armed", "Your visit has been changed")
            .addData("visit_id", "VST0000001").build())
        // The open visits list reloads.
        waitFor { visitLoads().takeIf { it > loads } }
        // Reads the notification with id 0; the assertions expect the push's own title and body.
        val posted = notifications.getNotification(0)
        assertEquals(listOf("Armed", "Your visit has been changed"), listOf(title(posted), text(posted)))

        posted.contentIntent.send()
        assertTrue(followNext() is StartActivity)
        assertEquals("VST0000001", AppManager.getInstance().notificationData["visit_id"])
        assertEquals("VST0000001", shownVisit(followNext() as MainActivity))
    }

    @Test
    fun tappedPushOpensTheReferralTheDocumentOrTheBookingItNames() {
        signedIn()
        // Each tap delivers a push whose single data key picks where MainActivity goes: a referral
        // popup, a document in the web view, or the doctors list.
        fun tap(key: String, value: String): MainActivity {
            deliver(RemoteMessage.Builder("armed").setNotification("Armed", key).addData(key, value).build())
            val tapped = notifications.getNotification(0).contentIntent
            tapped.send()
            // Android gives the next push's pending intent only its own extras; Robolectric would add
            // them to this one's.
            tapped.cancel()
            assertTrue(followNext() is StartActivity)
            return followNext() as MainActivity
        }
        var main = tap("ref_num", "RF00000001")
        waitFor { popup(main) as? GovernmentReferralFragment }

        // Uses the first visit of this login that has procedures, so the document uuid sent in the
        // push exists in the backend's state.
        val visits = Backend.state.getJSONArray("visits")
        val document = (0 until visits.length()).map(visits::getJSONObject)
            .first { it.getString("login") == "1234567890" && it.getJSONArray("prcs").length() > 0 }
            .getJSONArray("prcs").getJSONObject(0).getString("document_uuid")
        main = tap("document_uuid", document)
        // The document opens in the main screen's web view layout instead of a popup; the backend
        // must have been asked for it with that uuid as patUid.
        waitFor { main.webViewLayout!!.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(document, Backend.last("get_emr_document")!!.param("patUid"))

        main = tap("register_visit_type", "laboratory_visit")
        val doctors = waitFor { popup(main) as? DoctorsFragment }
        // The push's value reaches the doctors screen unchanged as its VISIT_MODE argument.
        assertEquals("laboratory_visit", doctors.requireArguments().getString("VISIT_MODE"))
    }

    @Test
    fun dataOnlyPushReloadsTheListWithoutANotification() {
        // Without a notification part, the push still reloads the open visits list, but nothing is
        // posted.
        signedIn()
        val loads = visitLoads()
        deliver(RemoteMessage(mapOf("visit_id" to "VST0000001")))
        waitFor { visitLoads().takeIf { it > loads } }
        assertTrue(notifications.allNotifications.isEmpty())
    }

    /** A visit of [login]'s from [start] (Yerevan time), as booking leaves it in the state. */
    private fun book(login: String, start: ZonedDateTime) {
        // A copy of visit 0 gets a new id from the array length plus 100 (5 visits give
        // VST0000105) and this login. Its start and end are 30 minutes apart and formatted with
        // the backend's date-time pattern.
        val visits = Backend.state.getJSONArray("visits")
        val format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        visits.put(JSONObject(visits.getJSONObject(0).toString()).put("id", "VST%07d".format(visits.length() + 100)).put("login", login)
            .put("v_start", start.format(format)).put("v_end", start.plusMinutes(30).format(format)))
    }

    @Test
    fun aBookedVisitGetsTwoRemindersAndTheAlarmPostsOne() {
        // WorkManager starts with the process, from the manifest's startup provider.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.evvara.armed.androidx-startup")
        // Three days ahead at 10:00 Yerevan time with seconds and nanos zeroed, so the alarm times
        // compare exactly in milliseconds.
        val start = ZonedDateTime.now(ZoneId.of("Asia/Yerevan")).plusDays(3).withHour(10).withMinute(0).withSecond(0).withNano(0)
        // The visit is booked before signing in, so it is part of the first visits load that
        // signedIn waits for.
        book("3456789013", start)
        val main = signedIn("3456789013")
        // An hour before, and at noon the day before.
        assertEquals(listOf(start.minusDays(1).withHour(12), start.minusHours(1)).map { it.toInstant().toEpochMilli() },
            alarms.scheduledAlarms.map { it.triggerAtTime }.sorted())

        // The reminder this alarm posts must carry the day-before text, which is the one expected
        // for the earlier alarm.
        val alarm = alarms.nextScheduledAlarm!!
        // The alarm's pending intent is not fired. The intent saved in it is handed straight to a
        // new receiver, as the system would deliver it.
        NotificationBroadcastReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        val posted = waitFor { notifications.allNotifications.firstOrNull() }
        assertEquals(listOf(main.getString(R.string.reminder), main.getString(R.string.reminder_one_day)), listOf(title(posted), text(posted)))
        posted.contentIntent.send()
        assertTrue(followNext() is MainActivity)
    }

    @Test
    fun externalLoginFromALinkIsApprovedOrRefused() {
        // From a fresh install: the link waits for the sign-in.
        link(Uri.parse("armed://auth?lextoken=EXT-4f1c9a7e&lexlogin=1234567890&from_app=Ameriabank"))
        // The pending request survives the sign-in: after login, MainActivity opens the
        // authentication popup naming the requesting app from from_app.
        val login = followNext() as LoginActivity
        waitFor { login.findViewById<TextView>(R.id.login) }
        AppRunner.typeText(login, R.id.login, "1234567890")
        AppRunner.typeText(login, R.id.password, "Armed2024")
        AppRunner.click(login, R.id.login_button)
        var main = followNext() as MainActivity
        val screen = waitFor { popup(main) as? AuthenticationFragment }
        assertEquals("Ameriabank", screen.requireView().findViewById<TextView>(R.id.from_app).text.toString())
        AppRunner.click(main, R.id.confirm)
        // Confirm asks again. The positive answer sends the approval, and the following done
        // dialog is closed with its neutral button. The backend records auth_status 1 and marks
        // the request approved.
        press(dialog(), AlertDialog.BUTTON_POSITIVE)
        press(dialog(main.getString(R.string.done)), AlertDialog.BUTTON_NEUTRAL)
        assertNull(popup(main))
        assertEquals("1", Backend.last("external_authentication")!!.param("auth_status"))
        assertEquals("approved", request("external_logins", "EXT-4f1c9a7e").getString("status"))

        // Signed in already.
        AppManager.getInstance().setUserPin(app, "482916")
        // A second token, so the first request's approved status is not touched.
        main = open("armed://auth?lextoken=EXT-5c8e2b74&lexlogin=1234567890&from_app=Ameriabank")
        waitFor { popup(main) as? AuthenticationFragment }
        // Rejection goes through the same confirm and done dialogs and ends as rejected in the
        // backend's state.
        AppRunner.click(main, R.id.reject)
        press(dialog(), AlertDialog.BUTTON_POSITIVE)
        press(dialog(main.getString(R.string.done)), AlertDialog.BUTTON_NEUTRAL)
        assertEquals("rejected", request("external_logins", "EXT-5c8e2b74").getString("status"))
    }

    @Test
    fun externalLoginCancelledSendsNothingAndAnExpiredOneShowsTheServersMessage() {
        // The first half cancels and the second confirms a request that the backend answers with
        // its expiry message.
        signedIn()
        var main = open("armed://auth?lextoken=EXT-5c8e2b74&lexlogin=1234567890&from_app=Ameriabank")
        waitFor { popup(main) as? AuthenticationFragment }
        AppRunner.click(main, R.id.confirm)
        // The negative answer closes the popup without any external_authentication call.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE)
        assertNull(popup(main))
        assertNull(Backend.last("external_authentication"))

        main = open("armed://auth?lextoken=EXT-0b2d6e13&lexlogin=1234567890&from_app=Ameriabank")
        waitFor { popup(main) as? AuthenticationFragment }
        AppRunner.click(main, R.id.confirm)
        press(dialog(), AlertDialog.BUTTON_POSITIVE)
        // The expired request stays waiting in the backend, and the popup still closes after the
        // message.
        press(dialog("This request has expired"), AlertDialog.BUTTON_NEUTRAL)
        assertNull(popup(main))
        assertEquals("waiting", request("external_logins", "EXT-0b2d6e13").getString("status"))
    }

    @Test
    fun drlexImportPollsForItsRecommendation() {
        signedIn()
        // With a token, the drlex link shows the import text as its title and, once confirmed,
        // loads the data and then polls for a recommendation.
        val main = open("armed://drlex?lextoken=LEX-7e3b8f20&lexlogin=1234567890")
        val screen = waitFor { popup(main) as? AuthenticationFragment }
        assertEquals(main.getString(R.string.drlex_import_info), screen.requireView().findViewById<TextView>(R.id.auth_title).text.toString())
        AppRunner.click(main, R.id.confirm)
        press(dialog(), AlertDialog.BUTTON_POSITIVE)
        waitFor { Backend.last("load_data_from_mylex")?.answer }
        assertEquals("imported", request("mylex_exports", "LEX-7e3b8f20").getString("status"))
        // Polled every 5 s: the analysis is still running at the first poll; the next one brings its recommendation.
        val polls = mutableListOf<JSONObject>()
        repeat(2) {
            // Each round idles 1000 ms at a time until the call at index polls.size has an answer,
            // so the two answers are collected in the order they were made.
            polls.add(waitFor { AppRunner.idleFor(1000); Backend.calls.filter { it.method == "load_drlex_recommendation_info" }.getOrNull(polls.size)?.answer })
        }
        assertEquals(listOf("", "telehealth"), polls.map { it.getJSONObject("result").getString("recommendation_type") })
        // The second answer's recommendation text is the dialog shown; its positive button opens
        // the doctors list in bookDoctors mode for that recommendation type.
        press(dialog(polls[1].getJSONObject("result").getString("recommendation_text")), AlertDialog.BUTTON_POSITIVE)
        val doctors = waitFor { popup(main) as? DoctorsFragment }
        assertEquals(listOf("bookDoctors", "telehealth"), listOf("MODE", "VISIT_MODE").map { doctors.requireArguments().getString(it) })
    }

    @Test
    fun drlexLinkWithoutATokenOpensDrlexAssistWithAnIntegrationKey() {
        signedIn()
        // Without a lextoken, the same popup shows the login-data title, and confirming fetches an
        // integration key instead of importing.
        val main = open("armed://drlex?lexlogin=1234567890")
        val screen = waitFor { popup(main) as? AuthenticationFragment }
        assertEquals(main.getString(R.string.my_lex_login_data_title), screen.requireView().findViewById<TextView>(R.id.auth_title).text.toString())
        AppRunner.click(main, R.id.confirm)
        press(dialog(), AlertDialog.BUTTON_POSITIVE)
        waitFor { Backend.last("get_integration_key")?.answer }
        // DrLex Assist isn't installed: its Play Store page opens (after the notification-permission request).
        val store = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS } }
        assertEquals(listOf("com.android.vending", "https://play.google.com/store/apps/details?id=com.drlex.assist"),
            listOf(store.`package`, store.dataString))
    }

    @Test
    fun dynamicLinkWithAVisitIdOpensTheVisit() {
        signedIn()
        // The visit id inside the dynamic link's deep link reaches the appointment popup
        // unchanged.
        assertEquals("VST0000003", shownVisit(open(dynamicLink("visit_id" to "VST0000003"))))
    }

    @Test
    fun dynamicLinkWithAPaymentIdPaysChecksInOrBooksAtThatClinic() {
        signedIn()
        // A visit at that clinic with a sum to pay: its page, to pay.
        assertEquals("VST0000004", shownVisit(open(dynamicLink("online_booking_payment_id" to "02500103"))))
        assertNull(Backend.last("check_in_visit"))

        // Nothing to do for the visit there: the clinic's doctors, to book.
        var main = open(dynamicLink("online_booking_payment_id" to "02500101"))
        // Booking opens in the main frame with the doctors tab selected, not as a popup, and the
        // payment id is sent as hospitalBin.
        waitFor { main.supportFragmentManager.findFragmentById(R.id.main_frame_layout) as? DoctorsFragment }
        assertEquals(R.id.doctors, main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        assertEquals("02500101", waitFor { Backend.last("get_online_hospital_doctors") }.param("hospitalBin"))

        // A visit there open for check-in: checked in, then the list reloads.
        main = open(dynamicLink("online_booking_payment_id" to "02500102"))
        // The check-in must be answered before the reload is counted; each reload poll idles 100
        // ms.
        assertEquals("VST0000002", waitFor { Backend.last("check_in_visit")?.takeIf { it.answer != null } }.param("visitID"))
        val loads = visitLoads()
        waitFor { AppRunner.idleFor(100); visitLoads().takeIf { it > loads } }
        assertNull(popup(main))
    }

    @Test
    @Config(shadows = [PlayStore::class])
    fun flexibleUpdateOfferedByThePlayStoreDownloadsThenRestarts() {
        // The fake offers a flexible update. The cancel button stays visible, and update_now opens
        // the fake's confirmation dialog.
        val store = FakeAppUpdateManager(app).apply { setUpdateAvailable(263) }
        PlayStore.store = store
        AppRunner.launch()
        val update = followNext() as VersionUpdateActivity
        assertEquals(View.VISIBLE, update.findViewById<View>(R.id.cancel).visibility)
        AppRunner.click(update, R.id.update_now)
        assertTrue(store.isConfirmationDialogVisible)
        // The test plays the store's side: the user accepts, and the download starts and
        // completes. The app then asks to restart, and the positive answer makes the fake show its
        // install splash screen.
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()
        press(dialog(update.getString(R.string.app_update_message)), AlertDialog.BUTTON_POSITIVE)
        assertTrue(store.isInstallSplashScreenVisible)
    }

    @Test
    @Config(shadows = [PlayStore::class])
    fun aFlexibleUpdateSkippedGoesOnToSignIn() {
        PlayStore.store = FakeAppUpdateManager(app).apply { setUpdateAvailable(263) }
        AppRunner.launch()
        // Cancelling the update screen continues the normal start: StartActivity, then
        // LoginActivity.
        AppRunner.click(followNext(), R.id.cancel)
        assertTrue(followNext() is StartActivity)
        assertTrue(followNext() is LoginActivity)
    }

    @Test
    @Config(shadows = [PlayStore::class])
    fun immediateUpdateCantBeSkipped() {
        // Published to the static remote config; tearDown clears it for the tests that follow.
        FirebaseRemoteConfig.getInstance().publish(mapOf("in_app_update_type" to "immediate"))
        val store = FakeAppUpdateManager(app).apply { setUpdateAvailable(263, AppUpdateType.IMMEDIATE) }
        PlayStore.store = store
        AppRunner.launch()
        val update = followNext() as VersionUpdateActivity
        // With the immediate type, cancel is gone, and update_now opens the fake's immediate flow.
        assertEquals(View.GONE, update.findViewById<View>(R.id.cancel).visibility)
        AppRunner.click(update, R.id.update_now)
        assertTrue(store.isImmediateFlowVisible)
    }

    @Test
    @Config(shadows = [PlayStore::class])
    fun noUpdateOfferedGoesOnToSignIn() {
        PlayStore.store = FakeAppUpdateManager(app).apply { setUpdateNotAvailable() }
        AppRunner.launch()
        // With no update offered, the update screen is never shown and the next activity is the
        // login.
        assertTrue(followNext() is LoginActivity)
    }

    @Test
    fun losingAndRegainingTheNetworkFlipsTheFlagAndTheProfilePicture() {
        // An 8 by 8 red PNG in the app's files directory, set as the account's profile picture
        // through a file uri, so loading it needs no real network.
        val picture = File(app.filesDir, "anna.png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        Backend.account("1234567890")!!.put("profile_picture", Uri.fromFile(picture).toString())
        val main = signedIn()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val network = ShadowNetwork.newInstance(1)
        // Switching to another tab and back rebuilds the settings view, so the picture reflects
        // the current network flag.
        fun profilePicture(): ImageView {
            main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.visits
            main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.settings
            return waitFor { main.findViewById<ImageView>(R.id.profile_image) }
        }

        // Every registered callback is told about the network, as the connectivity service would
        // do.
        connectivity.networkCallbacks.forEach { it.onAvailable(network) }
        assertTrue(ArmedApplication.Variables.isNetworkConnected)
        val online = profilePicture()
        // Polls in 20 ms idles until the image holds Picasso's drawable, the sign that the picture
        // loaded while online.
        waitFor { AppRunner.idleFor(20); online.drawable?.takeIf { it.javaClass.simpleName == "PicassoDrawable" } }

        connectivity.networkCallbacks.forEach { it.onLost(network) }
        assertFalse(ArmedApplication.Variables.isNetworkConnected)
        val offline = profilePicture()
        // Offline, the settings tab shows the user_icon resource instead of loading the picture.
        assertEquals(R.drawable.user_icon, shadowOf(offline.drawable).createdFromResId)
    }

    @Test
    fun aBusyServerOpensItsScreenWhoseRetryRestartsTheApp() {
        // With busy set, the backend answers as a busy server; the app opens its busy screen and
        // shows no alert.
        Backend.state.put("busy", true)
        AppRunner.logIn()
        val busy = followNext()
        assertTrue(busy is ServerBusyActivity)
        assertNull(AppRunner.alertOrNull())
        Backend.state.put("busy", false)
        AppRunner.click(busy, R.id.try_again)
        val start = followNext()
        assertTrue(start is StartActivity)
        // Retry restarts the app: StartActivity comes with exactly CLEAR_TASK and NEW_TASK, and
        // the cleared busy flag lets it go on to the login.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, start.intent.flags)
        assertTrue(followNext() is LoginActivity)
    }
}
