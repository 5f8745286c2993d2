/*
 * Taps keypad buttons on the calculator tab and reads the expression line R.id.cal and the answer
 * line R.id.result. JUnit builds a new test instance for each test, so each test launches its own
 * activity through the field initialisers. Setup opens the calculator and clears it, and teardown
 * stops and destroys the activity. btn_change_calc toggles between the normal and the scientific
 * keypad.
 */
package com.lorlevel.discount.calculator

import android.os.Looper
import android.view.View
import com.lorlevel.discount.BaseActivity
import com.lorlevel.discount.R
import com.lorlevel.discount.launch
import com.lorlevel.discount.tap
import com.lorlevel.discount.text
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CalculatorTest {
    private val controller = launch()
    private val activity: BaseActivity = controller.get()

    /** The keypads are shared fragments: each test starts on a cleared calculator and ends its activity. */
    @Before
    fun openCalculator() {
        activity.tap(R.id.action_calculator)
        clear()
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    private fun clear() {
        activity.tap(R.id.btn_clear)
        // Moves the main looper's clock on by 300 ms so that C's fade ends before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    /**
     * The keypad fragment currently shown inside the calculator tab.
     */
    private fun keypad() = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        .childFragmentManager.findFragmentById(R.id.calc_container)

    @Test
    fun normalKeypad() {
        activity.tap(R.id.btn_1, R.id.btn_2, R.id.btn_plus, R.id.btn_3, R.id.btn_multiply, R.id.btn_4)
        assertEquals("12+3*4", activity.text(R.id.cal))
        activity.tap(R.id.btn_equals)
        // 3*4 is taken first, so 12+12 gives 24.
        assertEquals("24", activity.text(R.id.result))

        activity.tap(R.id.btn_5)
        // A digit typed after = starts a new expression instead of being appended to 12+3*4.
        assertEquals("5", activity.text(R.id.cal))
        // Back before C's fade ends (no time passes between them) finds nothing left to remove.
        activity.findViewById<View>(R.id.btn_clear).performClick()
        activity.tap(R.id.btn_back)
        assertEquals("0", activity.text(R.id.result))
        assertEquals("", activity.text(R.id.cal))

        activity.tap(R.id.btn_7, R.id.btn_8, R.id.btn_back)
        // Back removes only the last character, the 8.
        assertEquals("7", activity.text(R.id.cal))
        activity.tap(R.id.btn_divide, R.id.btn_0, R.id.btn_equals)
        // Division by zero shows the error text instead of a number.
        assertEquals("Math Error !", activity.text(R.id.result))
    }

    @Test
    fun scientificKeypad() {
        // Each btn_change_calc tap toggles the keypad, so Sin is pressed on the scientific keypad
        // and 3 and 0 on the normal one; the third toggle brings back the scientific keypad for
        // its closing parenthesis.
        activity.tap(R.id.btn_change_calc, R.id.btn_sin, R.id.btn_change_calc, R.id.btn_3, R.id.btn_0)
        activity.tap(R.id.btn_change_calc, R.id.btn_right)
        assertTrue(keypad() is ScientificFragment)
        assertEquals("Sin(30)", activity.text(R.id.cal))
        activity.tap(R.id.btn_change_calc, R.id.btn_equals)
        // Angles are taken in degrees, so Sin(30) gives 0.5.
        assertEquals("0.5", activity.text(R.id.result))

        activity.tap(R.id.btn_4, R.id.btn_change_calc, R.id.btn_inverse)
        // Inverse wraps the number typed so far as 1/(…), and the result updates without pressing
        // =.
        assertEquals("1/(4)", activity.text(R.id.cal))
        assertEquals("0.25", activity.text(R.id.result))
        // The expression is finished, so Back has nothing left to remove and clears the display.
        activity.tap(R.id.btn_change_calc, R.id.btn_back)
        assertEquals("", activity.text(R.id.cal))
    }
}
