/*
 * Drives BaseActivity under Robolectric through its tab ids and checks which fragment sits in
 * R.id.container after each tap, including across a stop and restart of the activity.
 */
package com.lorlevel.discount

import com.lorlevel.discount.calculator.CalculatorFragment
import com.lorlevel.discount.discount.DiscountFragment
import com.lorlevel.discount.setting.SettingFragment
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    @Test
    fun opensOnDiscountAndSwapsTabs() {
        val controller = launch()
        val activity = controller.get()
        // A lambda rather than a value, so each call looks up the fragment present at that moment.
        val shown = { activity.supportFragmentManager.findFragmentById(R.id.container) }
        assertTrue(shown() is DiscountFragment)

        activity.tap(R.id.action_calculator)
        assertTrue(shown() is CalculatorFragment)
        // Leaving the app and coming back keeps the open tab.
        controller.pause().stop().restart().start().resume()
        assertTrue(shown() is CalculatorFragment)

        activity.tap(R.id.action_about)
        val about = shown()
        assertTrue(about is SettingFragment)
        // Tapping the tab that is already shown must keep the same fragment instance instead of
        // putting a new one in the container.
        activity.tap(R.id.action_about)
        assertSame(about, shown())
    }
}
