/*
 * Adds the calculator's scientific keys. Each press appends a parser token to
 * CalculatorFragment.textMath and a readable label to CalculatorFragment.screenTextMath, then
 * redraws screenMath. Those two buffers, the answer text textAns and the flag checkSubmit are
 * static state shared with CalculatorFragment, so both fragments build one expression together.
 * checkSubmit is 1 after an evaluation, and the next key press then clears both buffers and
 * restarts textMath at "0+". Only the inverse key evaluates anything here: it runs submit through
 * InfixToPostfix, which shows the result or "Math Error !" in screenAns.
 */
package com.lorlevel.discount.calculator

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.lorlevel.discount.R

class ScientificFragment : Fragment(), View.OnClickListener {

    private val handler = Handler()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_scientific, container, false)

        // All eleven buttons share this fragment as their listener, and onClick tells them apart
        // by view id.
        view.findViewById<Button>(R.id.btn_sin).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_cos).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_tan).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_fact).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_root).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_inverse).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_xy).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_ln).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_mod).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_left).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_right).setOnClickListener(this)

        return view
    }

    /**
     * Shows "Math Error !" and drops the current expression. The display buffer becomes empty,
     * textMath restarts at "0+", and textAns is pointed at the same empty builder as
     * screenTextMath, so the two share one object until either is replaced. checkSubmit is left as
     * it was.
     */
    private fun error() {
        CalculatorFragment.screenAns?.text = "Math Error !"
        CalculatorFragment.screenTextMath = StringBuilder("")
        CalculatorFragment.textAns = CalculatorFragment.screenTextMath
        CalculatorFragment.textMath = StringBuilder("0+")
    }

    /**
     * Evaluates textMath in three InfixToPostfix stages, and each stage is skipped once
     * check_error is set. The elementMath argument is only a starting value, which the first stage
     * overwrites. On success textAns holds the value, screenAns shows it, both buffers reset, and
     * checkSubmit becomes 1, so the next key starts a fresh expression.
     */
    private fun submit(elementMath: Array<String>?) {
        var element: Array<String>? = elementMath
        var s: String? = null
        val ITP = InfixToPostfix()
        // An empty textMath is left as it is and nothing is shown or reset.
        if (CalculatorFragment.textMath.length > 0) {
            try {
                // Tokenize, convert to postfix, then evaluate
                if (ITP.check_error == false) {
                    element = ITP.processString(CalculatorFragment.textMath.toString())
                }
                if (ITP.check_error == false) {
                    element = element?.let { ITP.postfix(it) }
                }
                if (ITP.check_error == false) {
                    s = element?.let { ITP.valueMath(it) }
                    // textAns changes only when every stage passed; otherwise it keeps the
                    // previous answer.
                    CalculatorFragment.textAns = StringBuilder(s)
                }

                // These resets run even when a stage has set check_error without throwing. The
                // check after the try then overwrites the shown answer with the error text.
                CalculatorFragment.screenAns?.setText(CalculatorFragment.textAns)
                CalculatorFragment.screenTextMath = StringBuilder("")
                CalculatorFragment.textMath = StringBuilder("0+")
                CalculatorFragment.checkSubmit = 1
            } catch (e: Exception) {
                // Any exception thrown while parsing or evaluating ends here and resets state
                // through error().
                error()
            }

            if (ITP.check_error == true) {
                error()
            }
        }
    }

    override fun onClick(view: View) {
        // element stays null in every branch and is only handed on to submit, which replaces it.
        var element: Array<String>? = null
        when (view.id) {
            R.id.btn_sin -> {
                // A key is ignored once the display holds 48 or more characters, but the display
                // is still redrawn. After "=", checkSubmit is 1, so pressing Sin first clears both
                // buffers: textMath then reads "0+s(" and the screen reads "Sin(".
                if (CalculatorFragment.screenTextMath.length < 48) {
                    if (CalculatorFragment.checkSubmit == 1) {
                        CalculatorFragment.screenTextMath = StringBuilder("")
                        CalculatorFragment.textMath = StringBuilder("0+")
                        CalculatorFragment.checkSubmit = 0
                    }
                    // The parser string and the display differ. For example, "Sin(30)" on screen
                    // is "0+s(30)" in textMath, and the leading "0+" adds zero to the value.
                    CalculatorFragment.textMath.append("s(")
                    CalculatorFragment.screenTextMath.append("Sin(")
                }
                CalculatorFragment.screenMath?.text = CalculatorFragment.screenTextMath
            }
            R.id.btn_cos -> {
                if (CalculatorFragment.screenTextMath.length < 48) {
                    if (CalculatorFragment.checkSubmit == 1) {
                        CalculatorFragment.screenTextMath = StringBuilder("")
                        CalculatorFragment.textMath = StringBuilder("0+")
                        CalculatorFragment.checkSubmit = 0
                    }
                    CalculatorFragment.textMath.append("c(")
                    CalculatorFragment.screenTextMath.append("Cos(")
                }
                CalculatorFragment.screenMath?.text = CalculatorFragment.screenTextMath
            }
            R.id.btn_tan -> {
                if (CalculatorFragment.screenTextMath.length < 48) {
                    if (CalculatorFragment.checkSubmit == 1) {
                        CalculatorFragment.screenTextMath = StringBuilder("")
                        CalculatorFragment.textMath = StringBuilder("0+")
                        CalculatorFragment.checkSubmit = 0
                    }
                    CalculatorFragment.textMath.append("t(")
                    CalculatorFragment.screenTextMath.append("Tan(")
                }
                CalculatorFragment.screenMath?.text = CalculatorFragment.screenTextMath
            }
            R.id.btn_mod -> {
                if (CalculatorFragment.screenTextMath.length < 48) {
                    if (CalculatorFragment.checkSubmit == 1) {
                        CalculatorFragment.screenTextMath = StringBuilder("")
                        CalculatorFragment.textMath = StringBuilder("0+")
                        CalculatorFragment.checkSubmit = 0
                    }
                    // Mod, factorial, root and the right parenthesis each append a single symbol
                    // and open no bracket.
                    CalculatorFragment.textMath.append("%")
                    CalculatorFragment.screenTextMath.append("%")
                }
                CalculatorFragment.screenMath?.text = CalculatorFragment.screenTextMath
            }
            R.id.btn_ln -> {
                if (CalculatorFragment.screenTextMath.length < 48) {
                    if (CalculatorFragment.checkSubmit == 1) {
                        CalculatorFragment.screenTextMath = StringBuilder("")
                        CalculatorFragment.textMath = StringBuilder("0+")
                        CalculatorFragment.checkSubmit = 0
                    }
                    CalculatorFragment.textMath.append("l(")
                    CalculatorFragment.screenTextMath.append("Ln(")
                }
                CalculatorFragment.screenMath?.text = CalculatorFragment.screenTextMath
            }
            R.id.btn_xy -> {
                if (CalculatorFragment.screenTextMath.length < 48) {
                    if (CalculatorFragment.checkSubmit == 1) {
                        CalculatorFragment.screenTextMath = StringBuilder("")
                        CalculatorFragment.textMath = StringBuilder("0+")
                        CalculatorFragment.checkSubmit = 0
                    }
                    // Power sends and shows "^(", which opens a bracket that later input has to
                    // close.
                    CalculatorFragment.textMath.append("^(")
                    CalculatorFragment.screenTextMath.append("^(")
                }
                CalculatorFragment.screenMath?.text = CalculatorFragment.screenTextMath
            }
            R.id.btn_left -> {
                if (CalculatorFragment.screenTextMath.length < 48) {
                    if (CalculatorFragment.checkSubmit == 1) {
                        CalculatorFragment.screenTextMath = StringBuilder("")
                        CalculatorFragment.textMath = StringBuilder("0+")
                        CalculatorFragment.checkSubmit = 0
                    }
                    // Both parentheses are stored the same way in both buffers.
                    CalculatorFragment.textMath.append("(")
                    CalculatorFragment.screenTextMath.append("(")
                }
                CalculatorFragment.screenMath?.text = CalculatorFragment.screenTextMath
            }
            R.id.btn_right -> {
                if (CalculatorFragment.screenTextMath.length < 48) {
                    if (CalculatorFragment.checkSubmit == 1) {
                        CalculatorFragment.screenTextMath = StringBuilder("")
                        CalculatorFragment.textMath = StringBuilder("0+")
                        CalculatorFragment.checkSubmit = 0
                    }
                    CalculatorFragment.textMath.append(")")
                    CalculatorFragment.screenTextMath.append(")")
                }
                CalculatorFragment.screenMath?.text = CalculatorFragment.screenTextMath
            }
            R.id.btn_root -> {
                if (CalculatorFragment.screenTextMath.length < 48) {
                    if (CalculatorFragment.checkSubmit == 1) {
                        CalculatorFragment.screenTextMath = StringBuilder("")
                        CalculatorFragment.textMath = StringBuilder("0+")
                        CalculatorFragment.checkSubmit = 0
                    }
                    // "@" is the parser's token for the square root shown as √
                    CalculatorFragment.textMath.append("@")
                    CalculatorFragment.screenTextMath.append("√")
                }
                CalculatorFragment.screenMath?.text = CalculatorFragment.screenTextMath
            }
            R.id.btn_fact -> {
                if (CalculatorFragment.screenTextMath.length < 48) {
                    if (CalculatorFragment.checkSubmit == 1) {
                        CalculatorFragment.screenTextMath = StringBuilder("")
                        CalculatorFragment.textMath = StringBuilder("0+")
                        CalculatorFragment.checkSubmit = 0
                    }
                    CalculatorFragment.textMath.append("!")
                    CalculatorFragment.screenTextMath.append("!")
                }
                CalculatorFragment.screenMath?.text = CalculatorFragment.screenTextMath
            }
            R.id.btn_inverse -> {
                // An empty display becomes the answer just shown after "=", else "0", so the
                // screen reads "1/(0.5)" or "1/(0)".
                if (CalculatorFragment.screenTextMath.length == 0) {
                    CalculatorFragment.screenTextMath = StringBuilder(if (CalculatorFragment.checkSubmit == 1) CalculatorFragment.textAns else "0")
                }
                // Unlike the other keys, inverse applies no 48-character cap, so the display can
                // grow past that length.
                val str = "1/(" + CalculatorFragment.screenTextMath + ")"
                CalculatorFragment.screenTextMath = StringBuilder(str)
                CalculatorFragment.screenMath?.text = CalculatorFragment.screenTextMath

                // Evaluate the pending expression first, then invert its result
                if (CalculatorFragment.checkSubmit == 0) {
                    // This first submit stores the pending value in textAns and sets checkSubmit
                    // to 1. If it fails, error() leaves textAns empty, so the textMath built below
                    // is just "1/".
                    submit(element)
                }

                // With the display "4" and textMath "0+4", the screen reads "1/(4)", the first
                // submit puts the value of 4 into textAns as valueMath formats it, and "1/" plus
                // that answer is then evaluated. Right after "=" with answer 0.5, no first submit
                // runs and textMath becomes "1/0.5". submit replaces screenTextMath but never sets
                // screenMath's text, so "1/(...)" stays on screen beside the result.
                CalculatorFragment.textMath = StringBuilder("1/" + CalculatorFragment.textAns)
                submit(element)
            }
        }
    }
}
