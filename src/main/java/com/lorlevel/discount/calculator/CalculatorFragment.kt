/*
 * Shows a calculator whose keypad is a child fragment, toggled between a normal and a scientific
 * panel by a button. Expression text, result text and the two display views live in the companion
 * object, so every panel shares them, and they outlive this fragment across tab switches.
 */
package com.lorlevel.discount.calculator

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorlevel.discount.R

/**
 * A simple [Fragment] subclass.
 */
class CalculatorFragment : Fragment() {

    var calContainer: ViewGroup? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! throws if the inflater is null.
        val v = inflater!!.inflate(R.layout.fragment_calculator, container, false)
        // The display views are stored in the companion, so they always point to the most recently
        // inflated layout.
        screenAns = v.findViewById<TextView>(R.id.result)
        screenMath = v.findViewById<TextView>(R.id.cal)
        calContainer = v.findViewById<ViewGroup>(R.id.calc_container)
        // Each new view creates a fresh NormalCalculator, while the toggle switches only between
        // the two shared instances below.
        replaceFragment(R.id.calc_container, NormalCalculator(), "NormalCalc")
        v.findViewById<ImageView>(R.id.btn_change_calc).setOnClickListener({
            val f = childFragmentManager.findFragmentById(R.id.calc_container)
            // Any NormalCalculator, including a fresh one, switches to the scientific panel;
            // anything else switches back to the shared normal panel.
            if (f is NormalCalculator) {
                replaceFragment(R.id.calc_container, scientificFragment, "NormalCalc")
            } else {
                replaceFragment(R.id.calc_container, normalFragment, "NormalCalc")
            }
        })
        return v
    }

    private fun replaceFragment(container: Int, fragment: Fragment, tag: String) {
        val ft = childFragmentManager.beginTransaction()
        ft.replace(container, fragment, tag)
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        ft.commit()
    }

    companion object {
        /**
         * The expression starts as "0+" and the result as "0", and they keep these values until
         * changed because they live in the companion.
         */
        var textMath: StringBuilder = StringBuilder("0+")
        var textAns: StringBuilder = StringBuilder("0")
        var screenTextMath: StringBuilder = StringBuilder("")
        var screenAns: TextView? = null
        var screenMath: TextView? = null
        var checkSubmit = 0
        val normalFragment = NormalCalculator()
        val scientificFragment = ScientificFragment()
    }

}
