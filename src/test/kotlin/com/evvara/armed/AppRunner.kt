package com.evvara.armed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evvara.armed.activities.MainActivity
import com.evvara.armed.fragments.BookVisitFragment
import com.evvara.armed.fragments.DoctorsFragment
import com.evvara.armed.helpers.AppManager
import com.evvara.armed.helpers.CodeEditText
import com.evvara.armed.helpers.VolleyRequestHelper
import com.squareup.picasso.PicassoProvider
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend

/** Runs the app as a phone would: from its launcher intent, following the activities it starts. */
object AppRunner {
    val app get() = RuntimeEnvironment.getApplication()

    /** Each test starts from a fresh install; AppManager is a process-wide singleton. */
    fun reset() {
        AppManager.INSTANCE = null
    }

    /** Runs the main looper until [get] gives a value; background work (network, tasks) may post late. */
    fun <T> waitFor(timeoutMs: Long = 60000, get: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            Thread.sleep(20)
        }
    }

    fun launch(): Activity {
        // A phone starts the manifest's providers with the app; Robolectric doesn't start Picasso's.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    fun start(intent: Intent): Activity {
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    /** Starts the next activity of the app's that it asked for, waiting for the app to ask; system screens
     *  (the notification permission request MainActivity makes) are passed over. */
    fun followNext(): Activity = start(waitFor {
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.packageName == app.packageName }
    })

    /** Saves what the activity shows as a PNG under target/screenshots. */
    fun screenshot(activity: Activity, name: String): File {
        val view = activity.window.decorView
        shadowOf(Looper.getMainLooper()).idle()
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** A fresh install pointed at a fresh stand-in backend (stubs/backend); [stopBackend] after. */
    fun startBackend() {
        reset()
        Backend.start()
    }

    fun stopBackend() {
        Backend.stop()
        VolleyRequestHelper.mRequestQueue?.stop()
        // The app's delayed restarts and closes end here, not in the next test.
        val end = System.currentTimeMillis() + 4000
        while (System.currentTimeMillis() < end) {
            val busy = Thread.getAllStackTraces().filter { (_, stack) ->
                stack.any { it.className.endsWith("RestartAppTask") || it.className.endsWith("LogOutTask") || it.className.endsWith("RegisterVisitDelayTask") }
            }.keys
            if (busy.isEmpty()) break
            busy.forEach { it.join((end - System.currentTimeMillis()).coerceAtLeast(1)) }
        }
    }

    /** Once no request is in flight: the app drops a call to a URL while one to it is, and a test ends leaving nothing to reach the next one's stand-in. */
    fun idle() = waitFor { AppManager.getInstance().activeCalls.none { it.value }.takeIf { it } }

    /** What pulling [layout] down does: its refresh listener runs. */
    fun pullToRefresh(layout: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Runs the main looper [ms] ahead, for what the app posts late (bottom sheets come 300 ms later). */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun typeText(activity: Activity, id: Int, text: String) {
        activity.findViewById<TextView>(id).text = text
    }

    /** Types [code] into the six boxes of the CodeEditText [id]. */
    fun typeCode(activity: Activity, code: String, id: Int = R.id.code_edit) {
        val boxes = listOf(R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4, R.id.edit5, R.id.edit6)
        val field = activity.findViewById<CodeEditText>(id)
        boxes.forEachIndexed { i, box -> field.findViewById<TextView>(box).text = code[i].toString() }
    }

    /** The message of the last dialog showing one (the app's loading dialog may open after it). */
    fun dialogMessage(): String? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message) != null }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The Material alert showing last, if one shows. */
    fun alertOrNull() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it is androidx.appcompat.app.AlertDialog } as androidx.appcompat.app.AlertDialog?

    /** From the launcher to the login screen, then types [login] and [password] and taps the button. */
    fun logIn(login: String = "1234567890", password: String = "Armed2024"): Activity {
        launch()
        val screen = followNext()
        waitFor { screen.findViewById<TextView>(R.id.login) }
        typeText(screen, R.id.login, login)
        typeText(screen, R.id.password, password)
        click(screen, R.id.login_button)
        return screen
    }

    /** Hands [finished]'s result to [caller], which started it for a result, as the system does. */
    fun returnResult(caller: Activity, finished: Activity) =
        shadowOf(caller).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)

    /** Whether [text] shows each of its words on one line, as a row that gives it room does (measured under NATIVE graphics). */
    fun wholeWords(text: TextView) = text.text.split(Regex("\\s+")).all { text.paint.measureText(it) <= text.width }

    /** The visits tab's "book new visit" sheet, [type] picked, Continue: the doctors screen it opens. */
    fun bookVisit(main: MainActivity, type: Int): DoctorsFragment {
        click(main, R.id.book_new_visit)
        val sheet = sheet(main, BookVisitFragment.TAG)
        sheet.findViewById<View>(type).performClick()
        sheet.findViewById<View>(R.id.continue_button).performClick()
        return waitFor { main.supportFragmentManager.fragments.lastOrNull { it.id == R.id.full_screen_frame_layout && it.isAdded } as? DoctorsFragment }
    }

    /** Every text [view] shows, in order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row of [list] showing [text] (scrolled to), once the list shows it. */
    fun row(list: RecyclerView, text: String): View = waitFor {
        idleFor(20)
        (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
            list.scrollToPosition(position)
            idleFor(0)
            list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { list.isShown && texts(it).any { t -> text in t } }
        }
    }

    /** The [position]th row of [list], scrolled to, once it shows. */
    fun rowAt(list: RecyclerView, position: Int): View = waitFor {
        idleFor(20)
        list.scrollToPosition(position)
        list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { list.isShown }
    }

    /** The bottom sheet [tag] once it shows (the activities show sheets 300 ms late). */
    fun sheet(activity: Activity, tag: String): View = waitFor {
        idleFor(50)
        (activity as AppCompatActivity).supportFragmentManager.findFragmentByTag(tag)?.view
    }
}
