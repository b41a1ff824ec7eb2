/*
 * Checks, under Robolectric, that every generated view binding inflates against the app's themed
 * resources, and that the six-box code entry view joins its boxes, moves focus, reports to its
 * listener and clears. The first test lists binding sources on disk and calls each class's static
 * inflate reflectively. The second drives a CodeEditText inside a running activity and reads its
 * joined text after each step.
 */
package com.evvara.armed

import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.app.Activity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.evvara.armed.helpers.CodeEditText
import com.evvara.armed.helpers.OnAllFilledListener
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The linked resources against the first commit's view bindings and custom views. */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    /**
     * Wrapping the application in AppTheme lets theme attributes referenced by the layouts resolve
     * when they are inflated.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun everyBindingInflatesItsLayout() {
        // The first commit's binding sources, beside the app module.
        val bindings = File("../src/main/java/com/evvara/armed/databinding").list()!!.filter { it.endsWith("Binding.java") }
        // Pinning the count means an empty or shrunken directory fails here instead of passing
        // with nothing inflated; a missing directory already fails on the !! above.
        assertEquals(72, bindings.size)
        val inflater = LayoutInflater.from(context)
        for (name in bindings) {
            // The class name comes from the file name, e.g. "FooBinding.java" gives
            // com.evvara.armed.databinding.FooBinding.
            val binding = Class.forName("com.evvara.armed.databinding." + name.removeSuffix(".java"))
            // javaPrimitiveType yields boolean.class, so getMethod matches the static
            // inflate(LayoutInflater, ViewGroup, boolean) rather than one taking a boxed Boolean.
            val inflate = binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            try {
                // The receiver is null because inflate is static; with a null parent and
                // attachToParent false, the layout is inflated on its own.
                inflate.invoke(null, inflater, null, false)
            } catch (e: Exception) {
                // Method.invoke wraps what inflate throws in InvocationTargetException, so the
                // cause carries the real inflation error; the binding's file name is prefixed to
                // it.
                throw AssertionError("$name: ${e.cause ?: e}", e)
            }
        }
    }

    @Test
    fun codeEditTextJoinsBoxesAndReportsFilled() {
        // setup() takes the activity through create, start and resume, so the view added below is
        // attached and can hold focus.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val code = CodeEditText(activity)
        activity.setContentView(code)
        var filled = 0
        var removed = 0
        code.onAllFilledListener = object : OnAllFilledListener {
            override fun onAllFilled() { filled++ }
            override fun onInputRemoved() { removed++ }
        }
        // The six boxes are looked up inside the CodeEditText by id, in order, so boxes[i] is the
        // (i+1)-th digit.
        val boxes = listOf(R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4, R.id.edit5, R.id.edit6).map { code.findViewById<EditText>(it) }
        boxes[0].setText("1")
        boxes[2].setText("3")
        // Only the first and third boxes hold text, so the joined value "13" shows that the empty
        // box is skipped rather than kept as a gap.
        assertEquals("13", code.text)
        // Focus is expected on the first still-empty box, edit2, not on the box after the last one
        // typed.
        assertTrue(boxes[1].isFocused)
        assertEquals(0, filled)
        // Indices 1, 3, 4 and 5 receive "2", "4", "5" and "6", which fills every box and gives
        // "123456".
        listOf(1, 3, 4, 5).forEach { boxes[it].setText("${it + 1}") }
        assertEquals("123456", code.text)
        assertTrue(filled > 0)
        // Backspace on an empty box clears the one before it.
        boxes[5].setText("")
        // The counter is reset so that only the key event below is counted.
        removed = 0
        // The sixth box is already empty, so DEL reaches back and clears the fifth box, leaving
        // "1234".
        boxes[5].dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertEquals("1234", code.text)
        assertTrue(removed > 0)
        code.dromEditText()
        // Idling the main looper runs any work posted during the clear before the text and focus
        // are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", code.text)
        assertTrue(boxes[0].isFocused)
    }
}
