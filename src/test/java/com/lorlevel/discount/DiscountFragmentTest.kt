/*
 * Fills the discount form, taps calculate and reads the six result fields. It checks that
 * discounts apply one after another to the running total, and that a missing total shows a toast
 * and leaves earlier results as they were.
 */
package com.lorlevel.discount

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DiscountFragmentTest {
    /**
     * In display order: the five step results, then the final one, so the expected lists below
     * line up with these ids.
     */
    private val results = intArrayOf(R.id.tv_first_discount, R.id.tv_second_discount, R.id.tv_third_discount,
        R.id.tv_fourth_discount, R.id.tv_fifth_discount, R.id.tv_final_calculated_discounted)

    @Test
    fun chainsDiscountsAndNeedsATotal() {
        val activity = launch().get()
        activity.type(R.id.edt_total_amount, "1000")
        activity.type(R.id.edt_first_discount, "10")
        activity.type(R.id.edt_second_discount, "20")
        activity.tap(R.id.btn_calculate_discount)
        // Worked chain: 1000 less 10% is 900.0, and 900.0 less 20% is 720.0. Blank discounts show
        // 0 ₹, and the final figure is 720.0.
        val expected = listOf("900.0 ₹", "720.0 ₹", "0 ₹", "0 ₹", "0 ₹", "720.0 ₹")
        assertEquals(expected, results.map { activity.text(it) })

        // A total made only of a space counts as missing.
        activity.type(R.id.edt_total_amount, " ")
        activity.type(R.id.edt_first_discount, "50")
        activity.tap(R.id.btn_calculate_discount)
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast())
        // The rejected tap must change no result, even though the first discount now reads 50.
        assertEquals(expected, results.map { activity.text(it) })

        // A blank first discount leaves the total to the second; a lone "." counts as no discount.
        activity.type(R.id.edt_total_amount, "1000")
        activity.type(R.id.edt_first_discount, "")
        activity.type(R.id.edt_third_discount, ".")
        activity.tap(R.id.btn_calculate_discount)
        // Step one shows 0 ₹, yet step two still starts from the full total: 1000 less 20% is
        // 800.0.
        assertEquals(listOf("0 ₹", "800.0 ₹", "0 ₹", "0 ₹", "0 ₹", "800.0 ₹"), results.map { activity.text(it) })
    }
}
