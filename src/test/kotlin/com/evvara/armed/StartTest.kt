package com.evvara.armed

import com.evvara.armed.activities.LoginActivity
import com.evvara.armed.activities.PinCheckerActivity
import com.evvara.armed.fragments.LoginFragment
import com.evvara.armed.helpers.AppManager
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
        // Reset before the backend starts, so each test begins as a fresh install whatever the
        // last one left.
        AppRunner.reset()
        AppRunner.startBackend()
    }

    @After
    fun tearDown() = AppRunner.stopBackend()

    @Test
    fun freshInstallEndsOnTheLoginScreen() {
        AppRunner.launch()
        val login = AppRunner.followNext() as LoginActivity
        AppRunner.waitFor { login.supportFragmentManager.findFragmentById(R.id.login_frame_layout) as? LoginFragment }
        AppRunner.screenshot(login, "start")
    }

    @Test
    fun storedPinOpensThePinScreen() {
        // A PIN stored before launch sends the start to the PIN screen.
        AppManager.getInstance().setUserPin(AppRunner.app, "123456")
        AppRunner.launch()
        assertTrue(AppRunner.followNext() is PinCheckerActivity)
    }
}
