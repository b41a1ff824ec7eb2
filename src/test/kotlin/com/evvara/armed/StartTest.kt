/*
 * Robolectric tests that drive the app through AppRunner, with state reset and a backend started
 * before each test and stopped after it. Two tests launch the app and follow the next activity: a
 * fresh install leads to the login screen, and a stored PIN leads to the PIN checker. A third
 * checks that a failed messaging-token fetch reports to its callback only once and still leaves a
 * stored token.
 */
package com.evvara.armed

import com.evvara.armed.activities.LoginActivity
import com.evvara.armed.activities.PinCheckerActivity
import com.evvara.armed.fragments.LoginFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.ArmedApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The start: `mvn -q test -Dtest=StartTest` also leaves target/screenshots/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Before
    fun setUp() {
        AppRunner.reset()
        AppRunner.startBackend()
    }

    @After
    fun tearDown() = AppRunner.stopBackend()

    @Test
    fun freshInstallEndsOnTheLoginScreen() {
        AppRunner.launch()
        val login = AppRunner.followNext() as LoginActivity
        // The safe cast yields null rather than throwing while the frame does not yet hold a
        // LoginFragment.
        AppRunner.waitFor { login.supportFragmentManager.findFragmentById(R.id.login_frame_layout) as? LoginFragment }
        AppRunner.screenshot(login, "start")
    }

    @Test
    fun aMessagingTokenThatFailsOnceIsFetchedAgainOnce() {
        // The stand-in's token fails while the app has no context.
        val instance = ArmedApplication::class.java.getDeclaredField("instance").apply { isAccessible = true }
        val answers = mutableListOf<Int>()
        // The field is static, so null is the receiver, and the application instance is cleared
        // only for the first fetch.
        instance.set(null, null)
        AppManager.getInstance().getFBToken(AppRunner.app) { answers += it }
        instance.set(null, AppRunner.app)
        // Pending work runs only after the instance is restored, so the repeated fetch sees the
        // app.
        AppRunner.idleFor(0)
        // One callback with the value 1 means the failed attempt is not reported separately.
        assertEquals(listOf(1), answers)
        assertTrue(AppManager.getInstance().getUserFbToken(AppRunner.app).isNotEmpty())
    }

    @Test
    fun storedPinOpensThePinScreen() {
        // The PIN is stored before launch, so the start logic finds it.
        AppManager.getInstance().setUserPin(AppRunner.app, "123456")
        AppRunner.launch()
        assertTrue(AppRunner.followNext() is PinCheckerActivity)
    }
}
