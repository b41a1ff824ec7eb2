/*
 * Exercises the settings tab under Robolectric against the stub backend. Each test signs in, opens
 * the tab and one of its popups, and acts through clicks, switches and dialogs. It then checks
 * both the views and the backend's live state or recorded calls. Helpers share AppRunner's waitFor
 * polling, so every check waits for asynchronous loads instead of assuming them done. account
 * always reads the backend's current JSON for the default login, so it reflects saves the app
 * made.
 */
package com.evvara.armed

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.activities.StartActivity
import com.evvara.armed.fragments.PermissionsFragment
import com.evvara.armed.fragments.PermissionsHistoryFragment
import com.evvara.armed.fragments.PersonalInfoFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.EmptyView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import org.json.JSONArray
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
import com.evvara.armed.AppRunner.click
import com.evvara.armed.AppRunner.followNext
import com.evvara.armed.AppRunner.waitFor

/** The settings tab: personal info, bank account, data permissions, privacy policy, support. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Before
    fun setUp() = AppRunner.startBackend()

    @After
    fun tearDown() = AppRunner.stopBackend()

    /**
     * Re-read on each use; the !! fails the test if the backend has no such account.
     */
    private val account get() = Backend.account("1234567890")!!

    /** Signed in from the launcher, with a PIN already chosen. */
    private fun signedIn(login: String = "1234567890"): MainActivity {
        // Unlike EntryPointsTest's helper, this does not wait for or close the PIN popup; it only
        // stores the PIN once MainActivity exists.
        AppRunner.logIn(login)
        return (followNext() as MainActivity).also { AppManager.getInstance().setUserPin(app, "482916") }
    }

    /**
     * The logout row is used as the sign that the settings view has been built.
     */
    private fun settings(main: MainActivity) {
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.settings
        waitFor { main.findViewById<View>(R.id.logout_layout) }
    }

    private fun text(main: Activity, id: Int) = main.findViewById<TextView>(id).text.toString()

    /** Waits for the dialog showing [message], then taps its [button]. */
    private fun answer(message: String, button: Int = AlertDialog.BUTTON_NEUTRAL) {
        waitFor { AppRunner.dialogMessage()?.takeIf { it == message } }
        AppRunner.alertOrNull()!!.getButton(button).performClick()
        AppRunner.idleFor(0)
    }

    /** The popup screen once it is a [T] with its view. */
    private inline fun <reified T : Fragment> popup(main: MainActivity): View =
        waitFor { (main.supportFragmentManager.findFragmentById(R.id.full_screen_frame_layout) as? T)?.view }

    /** Personal info, once it shows what get_person_info answered from the account. */
    private fun personalInfo(main: MainActivity) {
        settings(main)
        click(main, R.id.personal_info_layout)
        val screen = popup<PersonalInfoFragment>(main)
        val fields = mapOf("insurances" to R.id.insurances, "social_group" to R.id.social_group, "bank_account_number" to R.id.bank_account)
        // Each field passes when the account's value is empty or already shown. For example, a
        // bank_account_number of "" passes at once whatever the view shows, while a filled value
        // must match the view's text.
        waitFor { screen.takeIf { fields.all { (key, id) -> account.getString(key).let { it == "" || it == text(main, id) } } } }
    }

    /** The next intent the app sent with [action], passing over the others. */
    private fun started(action: String) = waitFor {
        // Intents with other actions are consumed while searching; waitFor retries until one with
        // the wanted action appears.
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == action }
    }

    @Test
    fun personalInfoShowsTheAccountAndRefreshesFromTheRegister() {
        var main = signedIn()
        personalInfo(main)
        assertEquals(listOf("Armenia Insurance: employer package", "Large family", "AN0123456", "1234567890"),
            listOf(R.id.insurances, R.id.social_group, R.id.passport, R.id.ssn).map { text(main, it) })

        // A refresh that succeeds restarts the app through StartActivity, and the new MainActivity
        // shows the passport from the register.
        click(main, R.id.update_profile)
        answer(main.getString(R.string.profile_update_done))
        assertTrue(followNext() is StartActivity)
        main = followNext() as MainActivity
        personalInfo(main)
        assertEquals("AN0987654", text(main, R.id.passport))
    }

    @Test
    fun refreshWithoutARegisterRecordKeepsTheProfile() {
        // With the register's first record gone, the refresh fails with the register error dialog;
        // the activity stays, no restart is started, and the passport is unchanged.
        Backend.state.getJSONArray("population_register").remove(0)
        val main = signedIn()
        personalInfo(main)
        click(main, R.id.update_profile)
        answer(main.getString(R.string.register_error_code_531))
        assertFalse(main.isFinishing)
        // Drains every queued started intent, looking for one aimed at StartActivity.
        assertNull(generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == StartActivity::class.java.name })
        assertEquals("AN0123456", text(main, R.id.passport))
    }

    /** The drawable the bank account's edit/save button shows. */
    private fun icon(main: Activity) = shadowOf(main.findViewById<View>(R.id.bank_account_edit).background).createdFromResId

    @Test
    fun bankAccountIsSavedAndAnInvalidOneRefused() {
        val main = signedIn()
        personalInfo(main)
        click(main, R.id.bank_account_edit)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.bank_account_edit_layout).visibility)
        assertEquals(R.drawable.save, icon(main))
        // The short number is refused: the edit layout stays open, and the backend's account keeps
        // its empty value.
        AppRunner.typeText(main, R.id.bank_account_text_input, "15700123")
        click(main, R.id.bank_account_edit)
        answer(main.getString(R.string.save_error))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.bank_account_edit_layout).visibility)
        assertEquals("", account.getString("bank_account_number"))

        // The 16-digit number is saved. The field returns to display mode with the new value, and
        // the icon goes back to edit.
        AppRunner.typeText(main, R.id.bank_account_text_input, "1570012345678900")
        click(main, R.id.bank_account_edit)
        answer(main.getString(R.string.save_success))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.bank_account).visibility)
        assertEquals("1570012345678900", text(main, R.id.bank_account))
        assertEquals(R.drawable.edit, icon(main))

        // Reopening loads the saved value from get_person_info, shown fully opaque.
        personalInfo(main)
        assertEquals("1570012345678900", text(main, R.id.bank_account))
        assertEquals(1f, main.findViewById<View>(R.id.bank_account).alpha)
    }

    /** The list of [screen] once get_permissions or get_permissions_history has filled it or left it empty. */
    private fun loaded(screen: View, count: Int = 1): RecyclerView = waitFor {
        // Ready once the adapter holds at least count rows or the empty view is visible, so both a
        // filled list and an empty one end the wait.
        screen.findViewById<RecyclerView>(R.id.permissions_list).takeIf {
            it.adapter!!.itemCount >= count || screen.findViewById<View>(R.id.empty_data).visibility == View.VISIBLE
        }
    }

    private fun permissions(main: MainActivity): RecyclerView {
        settings(main)
        click(main, R.id.permissions_layout)
        return loaded(popup<PermissionsFragment>(main))
    }

    /**
     * A view holder exists only once the list has laid that position out, hence the 20 ms idles
     * between tries.
     */
    private fun row(list: RecyclerView, position: Int): View = waitFor { AppRunner.idleFor(20); list.findViewHolderForAdapterPosition(position) }.itemView

    private fun status(row: View) = row.findViewById<TextView>(R.id.status).text.toString()

    /**
     * The backend's permission request with this id; first throws if it is missing.
     */
    private fun request(id: String) = Backend.state.getJSONArray("permission_requests").let { a ->
        (0 until a.length()).map(a::getJSONObject).first { it.getString("permission_id") == id }
    }

    @Test
    fun doctorsRequestApprovedThenDeniedShowsInItsHistory() {
        val main = signedIn()
        var list = permissions(main)
        assertEquals(3, list.adapter!!.itemCount)
        var first = row(list, 0)
        assertEquals("Դավիթ Գրիգորյան", first.findViewById<TextView>(R.id.doctor_full_name).text.toString())
        assertEquals("Արաբկիր բժշկական կենտրոն (Սրտաբան)", first.findViewById<TextView>(R.id.hospital_info).text.toString())
        assertEquals(main.getString(R.string.waiting_status), status(first))

        // Approve needs a confirmation before the done dialog, but deny shows only done. The
        // switch stays checked only after approve.
        for ((mode, status) in listOf("approve" to R.string.approved_status, "deny" to R.string.denied_status)) {
            first.findViewById<SwitchMaterial>(R.id.change_permission_status).performClick()
            if (mode == "approve") answer(main.getString(R.string.permission_approve_message), AlertDialog.BUTTON_POSITIVE)
            answer(main.getString(R.string.done))
            assertEquals(mode, Backend.last("set_permission_status")!!.param("mode"))
            // Waits until row 0 has been rebound with the new status before reading its switch.
            first = waitFor { row(list, 0).takeIf { status(it) == main.getString(status) } }
            assertEquals(mode == "approve", first.findViewById<SwitchMaterial>(R.id.change_permission_status).isChecked)
        }
        assertEquals("denied", request("PRM0000001").getString("status"))

        first.findViewById<View>(R.id.history).performClick()
        // The history lists both changes, so it waits for 2 rows; closing returns to the
        // permissions list with its 3 requests.
        list = loaded(popup<PermissionsHistoryFragment>(main), 2)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Դավիթ Գրիգորյան", row(list, 1).findViewById<TextView>(R.id.doctor_name).text.toString())

        click(main, R.id.close)
        assertEquals(3, loaded(popup<PermissionsFragment>(main), 3).adapter!!.itemCount)
    }

    @Test
    fun mobileAppAndEmergencyAccessTurnedOffAndOn() {
        val main = signedIn()
        permissions(main)
        val prefs = app.getSharedPreferences("UserInfo", 0)
        // Both switches start on. Each is turned off without a confirmation, then back on after a
        // positive confirmation.
        for ((switchId, flag) in listOf(R.id.mobile_access_switch to "pdp_mob_app_access", R.id.emergency_access_switch to "pdp_emergency_access")) {
            val switch = main.findViewById<SwitchMaterial>(switchId)
            assertTrue(switch.isChecked)
            for (on in listOf(false, true)) {
                switch.performClick()
                if (on) answer(main.getString(if (switchId == R.id.mobile_access_switch) R.string.mobile_access_message else R.string.emergency_access_message), AlertDialog.BUTTON_POSITIVE)
                // The default is !on, so a missing key never satisfies the wait early; the
                // backend's account flag must then match.
                waitFor { prefs.takeIf { it.getBoolean(flag, !on) == on } }
                assertEquals(on, account.getBoolean(flag))
            }
        }
    }

    @Test
    fun dismissedConfirmationsChangeNothingAndAnExpiredRequestIsLocked() {
        val main = signedIn()
        val list = permissions(main)
        val switch = row(list, 0).findViewById<SwitchMaterial>(R.id.change_permission_status)
        switch.performClick()
        // A negative answer to approve leaves the switch off, sends nothing, and keeps the request
        // waiting.
        answer(main.getString(R.string.permission_approve_message), AlertDialog.BUTTON_NEGATIVE)
        assertFalse(row(list, 0).findViewById<SwitchMaterial>(R.id.change_permission_status).isChecked)
        assertNull(Backend.last("set_permission_status"))
        assertEquals("waiting", request("PRM0000001").getString("status"))

        val mobile = main.findViewById<SwitchMaterial>(R.id.mobile_access_switch)
        mobile.performClick()
        waitFor { app.getSharedPreferences("UserInfo", 0).takeIf { !it.getBoolean("pdp_mob_app_access", true) } }
        mobile.performClick()
        // Declining to turn mobile access back on leaves it off locally and in the backend.
        answer(main.getString(R.string.mobile_access_message), AlertDialog.BUTTON_NEGATIVE)
        assertFalse(mobile.isChecked)
        assertFalse(account.getBoolean("pdp_mob_app_access"))
        // Setting the switch back sends nothing.
        waitFor { AppManager.getInstance().activeCalls.none { (url, busy) -> busy && url.endsWith("/change_account_permission_settings") }.takeIf { it } }
        assertEquals(1, Backend.calls.count { it.method == "change_account_permission_settings" })

        // Row 2 has to be scrolled into view before it has a view holder.
        list.scrollToPosition(2)
        val expired = row(list, 2)
        assertEquals(main.getString(R.string.expired_status), status(expired))
        // An expired request shows its status, and its switch is disabled.
        assertFalse(expired.findViewById<SwitchMaterial>(R.id.change_permission_status).isEnabled)
    }

    @Test
    fun noRequestsAndNoHistoryShowTheirMessages() {
        // Empty arrays for both lists, so each screen ends on its empty view with its own message.
        Backend.state.put("permission_requests", JSONArray()).put("permissions_history", JSONArray())
        val main = signedIn()
        permissions(main)
        assertEquals(main.getString(R.string.no_permissions), main.findViewById<EmptyView>(R.id.empty_data).emptyMessageText!!.text.toString())
        click(main, R.id.history)
        val history = popup<PermissionsHistoryFragment>(main)
        loaded(history)
        assertEquals(main.getString(R.string.no_permissions_history), history.findViewById<EmptyView>(R.id.empty_data).emptyMessageText!!.text.toString())
    }

    @Test
    fun permissionsAreOfferedOnlyToAValidatedAccount() {
        val main = signedIn("3456789012")
        settings(main)
        // With this login, the settings tab hides the permissions row entirely.
        assertEquals(View.GONE, main.findViewById<View>(R.id.permissions_layout).visibility)
    }

    @Test
    fun privacyPolicyOpensInTheBrowserAndSupportInTheDialer() {
        val main = signedIn()
        settings(main)
        click(main, R.id.privacy_layout)
        // The privacy row starts a browser VIEW intent for the policy page, and the contact row
        // starts the dialer with the support number.
        assertEquals("http://corporate.example/am/privacy-policy", started(Intent.ACTION_VIEW).dataString)

        click(main, R.id.contact_layout)
        assertEquals("tel:+15550100000", started(Intent.ACTION_DIAL).dataString)
    }
}
