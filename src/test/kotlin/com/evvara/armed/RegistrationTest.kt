/*
 * Drives registration, password recovery and the change of mobile number end to end under
 * Robolectric, each test starting from the launcher with a fresh Backend started in setUp and
 * stopped in tearDown. Small helpers stand for the user: screen waits until a fragment of the
 * wanted type has a view in a frame, type and tap act on views by id, answered waits for a named
 * server call to come back, and answer dismisses the alert with a given message. Codes are read
 * back with sentCode and are either typed into the boxes or broadcast as the SMS Retriever would.
 * A test that moves the default time zone relies on tearDown to restore the zone saved when the
 * instance was built.
 */
package com.evvara.armed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.evvara.armed.activities.LoginActivity
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.adapters.CountriesAdapter
import com.evvara.armed.fragments.LoginFragment
import com.evvara.armed.fragments.PersonalInfoFragment
import com.evvara.armed.fragments.RegisterPasswordFragment
import com.evvara.armed.fragments.RegisterSsnFragment
import com.evvara.armed.fragments.RegistrationFragment
import com.evvara.armed.fragments.SendCodeFragment
import com.evvara.armed.fragments.TermsConditionsFragment
import com.evvara.armed.fragments.WebAppInterfaceRegister
import com.evvara.armed.helpers.AppManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import java.net.HttpURLConnection
import java.net.URL
import java.util.TimeZone
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend
import stubs.backend.sentCode
import com.evvara.armed.AppRunner.app
import com.evvara.armed.AppRunner.click
import com.evvara.armed.AppRunner.followNext
import com.evvara.armed.AppRunner.waitFor

/**
 * Registering, recovering a password and changing the mobile number, each from the launcher against the
 * stand-in. The SMS gateway can't be had: the stand-in keeps the last code it sent to each number (sentCode) and a
 * test hands it to the app as the SMS Retriever does, or types it into the boxes.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    @Before
    fun setUp() = AppRunner.startBackend()

    /**
     * Read when JUnit builds the instance, which it does anew for each test, so this is the zone
     * from before the test changed anything.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun tearDown() {
        // Restored so that a test that moved the default zone leaves the other tests in the same
        // JVM unaffected.
        TimeZone.setDefault(zone)
        AppRunner.stopBackend()
    }

    /**
     * A getter, so each read fetches the preferences again; "UserInfo" holds the "login" the tests
     * check after signing in.
     */
    private val prefs get() = app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)

    /** The login screen of a fresh install. */
    private fun loginScreen(): LoginActivity {
        AppRunner.launch()
        // The cast fails the test unless the launcher led to the login screen, and screen then
        // waits until the LoginFragment inside it has a view.
        return (followNext() as LoginActivity).also { screen<LoginFragment>(it) }
    }

    /** The screen [activity] shows in [frame], once it is a [T]. */
    private inline fun <reified T : Fragment> screen(activity: Activity, frame: Int = R.id.login_frame_layout): T =
        waitFor { ((activity as AppCompatActivity).supportFragmentManager.findFragmentById(frame) as? T)?.takeIf { it.view != null } }

    /**
     * Sets the text directly, which fires the field's TextWatchers as typing would, without key
     * events or focus changes.
     */
    private fun Fragment.type(id: Int, text: String) { requireView().findViewById<TextView>(id).text = text }

    private fun Fragment.tap(id: Int) {
        requireView().findViewById<View>(id).performClick()
        // Every tap ends with AppRunner.idleFor(0), so callers never idle themselves after a tap.
        AppRunner.idleFor(0)
    }

    /** Waits until the app has taken the stand-in's answer to the [method] call it just sent: the app marks the call
     *  in flight when it sends and clears the mark where it takes the answer (VolleyRequestHelper). */
    private fun answered(method: String) = waitFor {
        // activeCalls maps a request URL to an in-flight flag; the wait ends at the first entry
        // whose URL ends in "/mobile/<method>" and whose flag is false.
        AppManager.getInstance().activeCalls.entries.firstOrNull { it.key.endsWith("/mobile/$method") && it.value == false }
    }

    /** Taps [button] of the dialog showing [message]. */
    private fun answer(message: String, button: Int = AlertDialog.BUTTON_NEUTRAL) {
        // Waits for the message before touching the dialog; the !! below fails the test if no
        // alert is showing. Error alerts here close with the neutral button; the card offer is
        // answered with BUTTON_POSITIVE.
        waitFor { AppRunner.dialogMessage()?.takeIf { it == message } }
        AppRunner.alertOrNull()!!.getButton(button).performClick()
        AppRunner.idleFor(0)
    }

    /** Picks the first day of the month the date picker opens at, confirms it, and gives the birthday field's text. */
    private fun pickFirstOfTheMonth(activity: Activity, form: Fragment): String {
        // The Material date picker is a DialogFragment added under the tag "MATERIAL_DATE_PICKER";
        // the wait ends once its dialog exists.
        val picker = waitFor { ((activity as AppCompatActivity).supportFragmentManager.findFragmentByTag("MATERIAL_DATE_PICKER") as? DialogFragment)?.dialog }
        // Idles inside the wait, because the month grid is found only after the dialog has been
        // shown and laid out.
        val grid = waitFor { AppRunner.idleFor(20); picker.findViewById<GridView>(com.google.android.material.R.id.month_grid) }
        // Cells before the first day of the month give null items, so the first non-null position
        // is day 1; for example, if the month begins in the third cell, positions 0 and 1 are null
        // and 2 is picked.
        val first = (0 until grid.adapter.count).first { grid.adapter.getItem(it) != null }
        grid.performItemClick(null, first, grid.adapter.getItemId(first))
        picker.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        AppRunner.idleFor(0)
        // Read after the confirm click, so it is the text the app wrote from the picker's
        // selection.
        return form.requireView().findViewById<TextView>(R.id.birthday).text.toString()
    }

    /** Hands the app the SMS with [code] as the SMS Retriever does: its broadcast to the app, under the Retriever's
     *  permission (Robolectric delivers it to receivers registered for that permission). */
    private fun deliverSms(code: String) {
        // setPackage limits the broadcast to this app, the SUCCESS status is the one a Retriever
        // receiver reads before it reads the message, and the code is embedded in the message text
        // after fixed wording.
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(app.packageName)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Armed: your verification code is $code\nFA+9qCX9VSu"),
            SmsRetriever.SEND_PERMISSION)
        AppRunner.idleFor(0)
    }

    /** Sends a code to [number] (8 digits) from the code screen. */
    private fun sendCode(screen: SendCodeFragment, number: String, method: String) {
        // The number is typed without its leading zero: typing "91000009" makes the backend keep
        // the code under "091000009", and the account stores it as "+37491000009".
        screen.type(R.id.mobile_number, number)
        screen.tap(R.id.send_code)
        answered(method)
    }

    /**
     * Types the same password into both fields; the fragment is returned so a caller can tap
     * continue on it again.
     */
    private fun choosePassword(activity: Activity, password: String): RegisterPasswordFragment =
        screen<RegisterPasswordFragment>(activity).apply {
            type(R.id.password, password)
            type(R.id.confirm_password, password)
            tap(R.id.continue_button)
        }

    @Test
    fun residentRegistersByNameAndBirthDate() {
        val login = loginScreen()
        screen<LoginFragment>(login).tap(R.id.registration)
        screen<RegistrationFragment>(login).apply {
            // A resident's name takes Armenian letters alone.
            type(R.id.first_name, "Sona")
            // A Latin name is refused with an alert, and the field is emptied, as the next line
            // checks.
            answer(login.getString(R.string.enter_in_armenian))
            assertEquals("", requireView().findViewById<TextView>(R.id.first_name).text.toString())
            type(R.id.first_name, "Նարե")
            type(R.id.last_name, "Մկրտչյան")
            // Picked on a phone west of Greenwich, the first of a month stays the first.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
            tap(R.id.birthday)
            assertTrue(pickFirstOfTheMonth(login, this).startsWith("01/"))
            // pickFirstOfTheMonth shows the day first ("01/"), so this is day/month/year.
            type(R.id.birthday, "08/03/1994") // as the date picker writes it
            tap(R.id.continue_button)
        }
        screen<TermsConditionsFragment>(login).apply {
            // The terms screen shows the first and last names joined by a space.
            assertEquals("Նարե Մկրտչյան", requireView().findViewById<TextView>(R.id.person_name).text.toString())
            tap(R.id.agree)
        }
        val code = screen<SendCodeFragment>(login)
        // This warning shows as soon as the code screen opens, before any code is sent.
        answer(login.getString(R.string.register_wraning))
        sendCode(code, "91000009", "regsendvrfcode")
        // A second send on the same screen is refused with error 43, and the app itself refuses
        // it: the count below shows that only one regsendvrfcode request ever reached the backend.
        code.tap(R.id.send_code)
        answer(login.getString(R.string.register_error_code_43))
        assertEquals(1, Backend.calls.count { it.method == "regsendvrfcode" })

        val sent = sentCode("091000009")
        // Chooses a code that can't match the one sent: if "000000" was sent, "111111" is typed
        // instead, and error 17 follows.
        AppRunner.typeCode(login, if (sent == "000000") "111111" else "000000")
        code.tap(R.id.continue_code_button)
        answer(login.getString(R.string.register_error_code_17))
        // The correct code arrives by broadcast, and the flow goes on to the password screen
        // without another tap on continue.
        deliverSms(sent)

        choosePassword(login, "Nare2025")
        assertTrue(followNext() is MainActivity)
        // The backend's account for this name and birth date is under 5678901234, and the app
        // stores it as the login.
        assertEquals("5678901234", prefs.getString("login", ""))
        assertEquals("+37491000009", Backend.account("5678901234")!!.getString("mobile_number"))
        assertEquals("Nare2025", Backend.account("5678901234")!!.getString("password"))
    }

    @Test
    fun anUnknownPersonIsAskedForTheSsnAndARegisteredOneIsRefused() {
        val login = loginScreen()
        screen<LoginFragment>(login).tap(R.id.registration)
        val form = screen<RegistrationFragment>(login)
        // 1234567890 already has an account, so continue is refused with error 22.
        form.type(R.id.ssn, "1234567890")
        form.tap(R.id.continue_button)
        answer(login.getString(R.string.register_error_code_22))

        // With no SSN, and a name and birth date the backend can't match, the app asks for the SSN
        // on its own screen.
        form.type(R.id.ssn, "")
        form.type(R.id.first_name, "Արա")
        form.type(R.id.last_name, "Գեղեցիկ")
        form.type(R.id.birthday, "01/01/1990")
        form.tap(R.id.continue_button)
        screen<RegisterSsnFragment>(login).apply {
            type(R.id.login, "6789012345")
            tap(R.id.continue_button)
        }
        val terms = screen<TermsConditionsFragment>(login)
        // The name comes from the backend's record for the SSN entered, not from the form, whose
        // name was different.
        assertEquals("Տիգրան Վարդանյան", terms.requireView().findViewById<TextView>(R.id.person_name).text.toString())
        assertEquals("6789012345", Backend.last("regcheckperson")!!.param("ssn"))
    }

    @Test
    fun foreignerRegistersByEmailAndAttachesACardOnTheBankPage() {
        val login = loginScreen()
        screen<LoginFragment>(login).tap(R.id.registration)
        screen<RegistrationFragment>(login).apply {
            // Switching the form to the foreigner's mode, which takes the passport, mobile, gender
            // and country below.
            requireView().findViewById<SwitchMaterial>(R.id.switch_reg_mode).isChecked = true
            type(R.id.first_name, "John")
            type(R.id.last_name, "Smith")
            type(R.id.birthday, "15/06/1985")
            type(R.id.passport, "C01X00T47")
            type(R.id.mobile, "+4915112345678")
            requireView().findViewById<View>(R.id.gender_male).performClick()
            val country = requireView().findViewById<MaterialAutoCompleteTextView>(R.id.country)
            val countries = country.adapter as CountriesAdapter
            // Finds the position of the "DE" country in the adapter and calls the field's listener
            // with it, as a pick from the dropdown would.
            country.onItemClickListener.onItemClick(null, null, (0 until countries.count).first { countries.getItem(it).code == "DE" }, 0)
            tap(R.id.continue_button)
        }
        assertEquals("DE", Backend.last("regcheckperson")!!.param("country_code"))
        screen<TermsConditionsFragment>(login).tap(R.id.agree)
        screen<SendCodeFragment>(login).apply {
            // In this mode the code goes to the email, so sentCode is looked up by the email
            // address.
            type(R.id.email, "john.smith@example.com")
            tap(R.id.send_code)
            answered("regsendvrfcode")
        }
        deliverSms(sentCode("john.smith@example.com"))

        // The card page closed without a card: the stand-in refuses (2008) and the next tap offers the card again.
        val password = choosePassword(login, "John2025")
        // After the password the app offers to attach a card; the positive button asks for the
        // bank page's URL.
        answer(login.getString(R.string.add_card_alert), AlertDialog.BUTTON_POSITIVE)
        answered("register_credit_card_attach_pay_url")
        assertEquals(View.VISIBLE, login.webViewLayout!!.visibility)
        // Closing the page without a card lets registration go on, and the backend refuses it with
        // 2008, shown after the error 14 text.
        click(login, R.id.close_web_view)
        answered("regregister")
        answer(login.getString(R.string.register_error_code_14) + " 2008")
        // The same password screen is still showing, so continue is tapped again without
        // re-entering the password.
        password.tap(R.id.continue_button)
        answer(login.getString(R.string.add_card_alert), AlertDialog.BUTTON_POSITIVE)
        answered("register_credit_card_attach_pay_url")

        // The bank's page: its form attaches the card, and the page it answers with calls Android.goBack(1). A WebView
        // runs no JavaScript under Robolectric, so the test calls the bridge the app gave the page, from the thread
        // a WebView's bridge calls come on.
        val page = shadowOf(login.webView).lastLoadedUrl
        // Posts the bank form directly to the URL the WebView was given, with a card number, and
        // reads back the page that answers.
        val done = (URL(page).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("card_number=4111111111111111".toByteArray()) }
            inputStream.bufferedReader().readText()
        }
        assertTrue(done.contains("Android.goBack(1)"))
        val bridge = shadowOf(login.webView).getJavascriptInterface("Android") as WebAppInterfaceRegister
        var thrown: Throwable? = null
        // Called from a thread named JavaBridge, the way a WebView calls its bridge off the main
        // thread; anything thrown there is kept and rethrown here, since an exception on another
        // thread would not fail the test.
        thread(name = "JavaBridge") { try { bridge.goBack(1) } catch (e: Throwable) { thrown = e } }.join()
        thrown?.let { throw it }
        // goBack(1) ends registration: MainActivity follows and the web panel no longer shows.
        assertTrue(followNext() is MainActivity)
        assertFalse(login.webViewLayout!!.visibility == View.VISIBLE)
        // A foreigner's account is keyed by the passport; "1" records that a card was attached at
        // registration.
        val account = Backend.account("C01X00T47")!!
        assertEquals(listOf("john.smith@example.com", "+4915112345678", "1"),
            listOf("email", "mobile_number", "is_credit_card_registred_login").map(account::getString))
    }

    @Test
    fun forgottenPasswordIsRecoveredByCodeWithTheSsnStepThenSignsIn() {
        val login = loginScreen()
        screen<LoginFragment>(login).tap(R.id.forgot_password)
        val code = screen<SendCodeFragment>(login)
        // A number with no account is answered with error 10.
        sendCode(code, "91000099", "recpasssendvrfcode")
        answer(login.getString(R.string.register_error_code_10))

        // +37491000003 is the number of two accounts: the code is followed by the SSN step.
        sendCode(code, "91000003", "recpasssendvrfcode")
        AppRunner.typeCode(login, sentCode("091000003"))
        code.tap(R.id.continue_code_button)
        screen<RegisterSsnFragment>(login).apply {
            // 1234567890 is not one of the two accounts on this number, so error 38 follows;
            // 3456789013 is one of them.
            type(R.id.login, "1234567890")
            tap(R.id.continue_button)
            answer(login.getString(R.string.register_error_code_38))
            type(R.id.login, "3456789013")
            tap(R.id.continue_button)
        }
        choosePassword(login, "Armen2025")
        assertTrue(followNext() is MainActivity)
        assertEquals("3456789013", prefs.getString("login", ""))

        // Another phone: a fresh install signs in with the new password.
        prefs.edit().clear().commit()
        AppRunner.reset()
        AppRunner.logIn("3456789013", "Armen2025")
        assertTrue(followNext() is MainActivity)
        // The other account on the same number, 3456789012, keeps its old password; only the
        // chosen account changed.
        assertEquals("Armed2024", Backend.account("3456789012")!!.getString("password"))
    }

    @Test
    fun forgottenPasswordIsRecoveredByEmail() {
        val login = loginScreen()
        screen<LoginFragment>(login).tap(R.id.forgot_password)
        screen<SendCodeFragment>(login).apply {
            // The switch replaces the number field with the email field.
            requireView().findViewById<SwitchMaterial>(R.id.switch_email).isChecked = true
            type(R.id.email, "anna@example.com")
            tap(R.id.send_code)
            answered("recpasssendvrfcode")
            AppRunner.typeCode(login, sentCode("anna@example.com"))
            tap(R.id.continue_code_button)
        }
        screen<RegisterPasswordFragment>(login).apply {
            type(R.id.password, "Anna2025")
            // The confirmation doesn't match, so the app refuses before any request: no recpass
            // call is recorded.
            type(R.id.confirm_password, "Anna2026")
            tap(R.id.continue_button)
            answer(login.getString(R.string.wrong_confirm_password))
            assertEquals(null, Backend.last("recpass"))
        }
        choosePassword(login, "Anna2025")
        assertTrue(followNext() is MainActivity)
        // 1234567890 is the account with this email, so that is where the new password lands.
        assertEquals("Anna2025", Backend.account("1234567890")!!.getString("password"))
    }

    @Test
    fun mobileNumberIsChangedFromPersonalInfoWithACode() {
        AppRunner.logIn()
        val main = followNext() as MainActivity
        // Sets the PIN directly through AppManager instead of typing it twice, as
        // VisitsTest.signIn does.
        AppManager.getInstance().setUserPin(app, "482916")
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.settings
        waitFor { main.findViewById<View>(R.id.personal_info_layout) }
        click(main, R.id.personal_info_layout)
        screen<PersonalInfoFragment>(main, R.id.full_screen_frame_layout).tap(R.id.phone_edit)

        val code = screen<SendCodeFragment>(main, R.id.full_screen_frame_layout)
        sendCode(code, "91000002", "editmobilenumbesendrvrfcode")
        // 91000002 is another account's number, so the change is refused before any code is used.
        answer(main.getString(R.string.mobile_already_registered))
        sendCode(code, "93555777", "editmobilenumbesendrvrfcode")
        // The correct code arriving by broadcast completes the change and returns to the personal
        // info screen.
        deliverSms(sentCode("093555777"))

        val info = screen<PersonalInfoFragment>(main, R.id.full_screen_frame_layout)
        assertEquals("+37493555777", info.requireView().findViewById<TextView>(R.id.phone).text.toString())
        assertEquals("+37493555777", Backend.account("1234567890")!!.getString("mobile_number"))
    }
}
