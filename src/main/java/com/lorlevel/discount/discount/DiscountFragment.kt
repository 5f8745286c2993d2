/*
 * Works out a price after up to five percentage discounts applied one after another, and shows
 * each stage's amount and the final amount on screen. onCreateView inflates the layout, connects
 * the calculate button to onClick and loads a banner ad. onClick reads the total and the five
 * discount fields through checkValue. It then carries a running amount through each positive
 * discount with getDiscountedAmount and writes each stage to its own text view. A blank total
 * stops the calculation and shows a toast.
 */
package com.lorlevel.discount.discount

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.lorlevel.discount.R

class DiscountFragment : Fragment(), View.OnClickListener {

    private var mParam1: String? = null
    private var mParam2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no arguments bundle was set, both params stay null.
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater!!.inflate(R.layout.fragment_discount, container, false)
        initViews(view)
        initAds(view)
        return view
    }

    private fun initAds(view: View?) {
        val adRequest = AdRequest.Builder().build()
        view?.findViewById<AdView>(R.id.adView)?.loadAd(adRequest)
    }

    private fun initViews(view: View) {
       val button = view.findViewById<Button>(R.id.btn_calculate_discount)
        // The fragment itself is the listener, so button clicks arrive in onClick, which
        // dispatches on the view id.
        button.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only the calculate button is handled; a click from any other view matches no branch and
        // does nothing.
        when (v?.id) {
             R.id.btn_calculate_discount -> {
                 val etTotalAmount = requireView().findViewById<EditText>(R.id.edt_total_amount)
                 // A total that is blank or only spaces shows a toast instead. A non-blank total
                 // that is not a number still goes on and reads as 0.0.
                 if (!checkEmpty(etTotalAmount)){
                     val firstDisc = requireView().findViewById<EditText>(R.id.edt_first_discount)
                     // Each field holds a percentage, so 10 means 10% off the amount reaching that
                     // stage.
                     var firstDiscount = checkValue(firstDisc)
                     val secondDisc = requireView().findViewById<EditText>(R.id.edt_second_discount)
                     var secondDiscount = checkValue(secondDisc)
                     val thirdDisc = requireView().findViewById<EditText>(R.id.edt_third_discount)
                     var thirdDiscount = checkValue(thirdDisc)
                     val fourthDisc = requireView().findViewById<EditText>(R.id.edt_fourth_discount)
                     var fourthDiscount = checkValue(fourthDisc)
                     val fifthDisc = requireView().findViewById<EditText>(R.id.edt_fifth_discount)
                     var fifthDiscount = checkValue(fifthDisc)

                     // The total is parsed again here through checkValue, so text such as "."
                     // passes the empty check above yet counts as 0.0.
                     val mainValue = checkValue(requireView().findViewById<EditText>(R.id.edt_total_amount))
                     // Seeded with the total rather than 0.0, so a skipped first stage still
                     // passes the full amount on to the second.
                     var firstDis = mainValue
                     var secondDis = 0.0
                     var thirdDis = 0.0
                     var fourthDis = 0.0
                     var fifthDis = 0.0
                     // A discount of zero or less shows "0 ₹" and hands the amount before it on to
                     // the next stage.
                     if (firstDiscount>0) {
                         firstDis = getDiscountedAmount(mainValue, firstDiscount)
                         // The raw Double is shown, so 900 appears as "900.0 ₹" with no rounding
                         // or fixed decimals.
                         requireView().findViewById<TextView>(R.id.tv_first_discount).text =
                             "${firstDis} ₹"
                     } else {
                         requireView().findViewById<TextView>(R.id.tv_first_discount).text = "0 ₹"
                     }

                     if (secondDiscount>0) {
                         // Works on the amount left after the stages before, not on the total, so
                         // discounts compound: 1000 at 10% then 20% gives 900 then 720.
                         secondDis = getDiscountedAmount(firstDis, secondDiscount)
                         requireView().findViewById<TextView>(R.id.tv_second_discount).text =
                             "$secondDis ₹"
                     }else {
                         secondDis = firstDis
                         requireView().findViewById<TextView>(R.id.tv_second_discount).text = "0 ₹"
                     }

                     if (thirdDiscount>0) {
                         thirdDis = getDiscountedAmount(secondDis, thirdDiscount)
                         requireView().findViewById<TextView>(R.id.tv_third_discount).text =
                             "$thirdDis ₹"
                     }else {
                         thirdDis = secondDis
                         requireView().findViewById<TextView>(R.id.tv_third_discount).text = "0 ₹"
                     }

                     if (fourthDiscount>0) {
                         fourthDis = getDiscountedAmount(thirdDis, fourthDiscount)
                         requireView().findViewById<TextView>(R.id.tv_fourth_discount).text =
                             "$fourthDis ₹"
                     }else {
                         fourthDis = thirdDis
                         requireView().findViewById<TextView>(R.id.tv_fourth_discount).text = "0 ₹"
                     }

                     if (fifthDiscount>0) {
                         fifthDis = getDiscountedAmount(fourthDis, fifthDiscount)
                         requireView().findViewById<TextView>(R.id.tv_fifth_discount).text =
                             "$fifthDis ₹"
                     }else {
                         // fifthDis stays 0.0 on this path; the final-amount chain below reads it
                         // only when fifthDiscount is positive.
                         requireView().findViewById<TextView>(R.id.tv_fifth_discount).text = "0 ₹"
                     }

                     // Shows the amount after the last discount entered. If none was, it shows the
                     // total as typed.
                     if (fifthDiscount>0){
                         requireView().findViewById<TextView>(R.id.tv_final_calculated_discounted).text = "$fifthDis ₹"
                     }else if (fourthDiscount>0){
                         requireView().findViewById<TextView>(R.id.tv_final_calculated_discounted).text = "$fourthDis ₹"
                     }else if (thirdDiscount>0){
                         requireView().findViewById<TextView>(R.id.tv_final_calculated_discounted).text = "$thirdDis ₹"
                     }else if (secondDiscount>0){
                         // For a total of 1000 with discounts 10 and 20 and the last three blank,
                         // this branch shows "720.0 ₹".
                         requireView().findViewById<TextView>(R.id.tv_final_calculated_discounted).text = "$secondDis ₹"
                     }else if (firstDiscount>0){
                         requireView().findViewById<TextView>(R.id.tv_final_calculated_discounted).text = "$firstDis ₹"
                     }else{
                         // This branch shows the typed text rather than the parsed number, so
                         // "1000" stays "1000 ₹" and not "1000.0 ₹".
                         requireView().findViewById<TextView>(R.id.tv_final_calculated_discounted).text = "${requireView().findViewById<EditText>(R.id.edt_total_amount).text.toString()} ₹"
                     }

                 }else{
                     Toast.makeText(activity,"Please enter amount",Toast.LENGTH_SHORT).show()
                 }
            }
        }
    }

    /** The fragment's view; support-fragment 27 has no such member of its own. */
    private fun requireView(): View =
        view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")

    private fun checkEmpty(txt: EditText): Boolean {
        // trim makes a field holding only spaces count as empty. toString never returns null here,
        // so isNullOrEmpty acts as a plain emptiness check.
        return txt.text.toString().trim().isNullOrEmpty()
    }
    /**
     * EditText extends TextView, so passing an EditText picks the more specific overload above.
     */
    private fun checkEmpty(txt: TextView): Boolean {
        return txt.text.toString().trim().isNullOrEmpty()
    }

    /**
     * Blank input, or input that is no number such as a lone ".", reads as 0.0, so an unfilled
     * discount field counts as no discount.
     */
    private fun checkValue(txt: EditText): Double {
        if (checkEmpty(txt)){
            return 0.0
        } else {
            return txt.text.toString().toDoubleOrNull() ?: 0.0
        }
    }

    private fun checkValue(txt: TextView) : Double {
        if (checkEmpty(txt)){
            return 0.0
        } else {
            return txt.text.toString().toDoubleOrNull() ?: 0.0
        }
    }
    /** Returns the amount remaining after the discount: 200 at 15 gives 200 - 30 = 170. */
    private fun getDiscountedAmount(mainValue: Double, discValue: Double): Double {
       // A discount of 100 gives 0.0, and a discount of 50 halves the amount.
       return mainValue - (mainValue * discValue) / 100
    }

    /**
     * newInstance stores both strings under the same keys that onCreate reads back. Passing them
     * as fragment arguments lets them survive the system recreating the fragment.
     */
    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"
        fun newInstance(param1: String, param2: String) =
            DiscountFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
