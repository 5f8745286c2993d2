/*
 * Drives a keypad fragment that builds an arithmetic expression in shared state held on
 * CalculatorFragment and evaluates it when equals is pressed. Each key goes through onClick. Input
 * keys append a character to two parallel builders: textMath, the evaluator input that starts with
 * "0+", and screenTextMath, the text shown in screenMath. Equals hands textMath to submit, which
 * runs InfixToPostfix in three stages (processString, postfix, valueMath), writes the result to
 * screenAns and sets checkSubmit to 1 so the next key press starts a fresh expression. Clear and
 * back edit the same shared fields, and error() resets them after a failed evaluation.
 */
package com.lorlevel.discount.calculator

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.lorlevel.discount.R

/**
 * Acts as its own click listener: onCreateView registers this instance on the keypad buttons, so
 * one onClick dispatches on the clicked view's id.
 */
class NormalCalculator : Fragment(), View.OnClickListener {
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * clear uses it to delay restoring the screens until the fade-out has run.
     */
    private val handler = Handler()

    /**
     * When no inflater is given, view is null, so every later step, going through view?, sets up
     * no listener or ad and null is returned.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //   Inflate the layout for this fragment

        val view = inflater?.inflate(R.layout.fragment_normal, container, false)
        // Nineteen buttons share this listener: ten digits, four operators, mod, decimal, back,
        // clear and equals. A button id not found in the layout is skipped by the safe calls.
        view?.findViewById<Button>(R.id.btn_0)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_1)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_2)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_3)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_4)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_5)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_6)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_7)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_8)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_9)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_plus)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_minus)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_multiply)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_divide)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_back)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_clear)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_equals)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_decimal)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_mod)?.setOnClickListener(this)

        // Ads are requested after the listeners are in place; a null view or a layout without
        // adView makes this a no-op.
        initAds(view)

        return view

    }

    private fun initAds(view: View?) {

        val adRequest = AdRequest.Builder().build()

        // Loads an ad built from a default AdRequest into the layout's AdView, if the layout has
        // one.
        view?.findViewById<AdView>(R.id.adView)?.loadAd(adRequest)

    }

    /**
     * Shows the error text on screenAns and resets the expression so the next key press builds on
     * a fresh "0+" base.
     */
    fun error() {
        if (CalculatorFragment.screenAns != null) {
            CalculatorFragment.screenAns?.setText("Math Error !")
        }
        CalculatorFragment.screenTextMath = StringBuilder("")
        CalculatorFragment.textAns = CalculatorFragment.screenTextMath
        // textMath is reset to "0+" rather than empty, matching the state that clear starts from,
        // so textMath stays "0+" followed by the display text.
        CalculatorFragment.textMath = StringBuilder("0+")
    }

    /**
     * Evaluates textMath and publishes the answer. Each InfixToPostfix stage runs only while
     * check_error is still false, so a failure while tokenizing skips postfix conversion and
     * evaluation. Example: textMath "0+2*3" is split into a token array by processString,
     * reordered by postfix, and reduced to a value string by valueMath, which is then shown on
     * screenAns.
     */
    private fun submit(math: Array<String>?) {
        // The incoming array is only a starting value; onClick passes null and the tokens from
        // processString replace it.
        var math = math
        val ITP = InfixToPostfix()
        // Nothing is evaluated when textMath is null or empty; screens and state are then left
        // untouched.
        if (CalculatorFragment.textMath != null && CalculatorFragment.textMath!!.length > 0) {
            try {
                if (!ITP.check_error) {
                    math = ITP.processString(CalculatorFragment.textMath.toString())
                }
                if (!ITP.check_error) {
                    if (math != null) {
                        math = ITP.postfix(math)
                    }
                }
                var temp: String? = null
                // textAns is replaced only when no stage flagged an error, so after a flagged
                // error the previous answer is written to screenAns before error() overwrites it
                // with the error text.
                if (!ITP.check_error) {
                    if (math != null) {
                        temp = ITP.valueMath(math)
                    }
                    CalculatorFragment.textAns = StringBuilder(temp)
                }
                if (CalculatorFragment.screenAns != null) {
                    CalculatorFragment.screenAns?.setText(CalculatorFragment.textAns)
                }
                // The expression is cleared once evaluation returns, and checkSubmit = 1 marks
                // that the displayed answer belongs to a finished calculation, which the input
                // keys check.
                CalculatorFragment.screenTextMath = StringBuilder("")
                CalculatorFragment.textMath = StringBuilder("0+")
                CalculatorFragment.checkSubmit = 1
            } catch (e: Exception) {
                error()
            }

            // A stage can set check_error without throwing; this handles that case after the try
            // block, once the shared fields were already reset and checkSubmit set above.
            if (ITP.check_error) {
                error()
            }
        }

    }

    /**
     * Dispatches on the clicked button's id. Digit, operator, mod and decimal keys all follow one
     * pattern; equals, clear and back handle their own state.
     */
    override fun onClick(view: View) {
        // num stays null; submit tokenizes textMath itself.
        val num: Array<String>? = null

        if (view.id == R.id.btn_0) {
            // Input is capped at 48 displayed characters; at the cap the key is ignored. The !!
            // means screenTextMath must be non-null whenever a key is pressed.
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                // After a completed calculation the first key starts a new expression, so pressing
                // 4 after a result gives textMath "0+4" and screenTextMath "4"; the previous
                // answer is not carried into it.
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                // Both builders get the same character, so textMath stays "0+" followed by the
                // display text.
                CalculatorFragment.textMath?.append("0")
                CalculatorFragment.screenTextMath?.append("0")
            }
            // The screen is refreshed outside the length check, so it redraws even when the key
            // was ignored.
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_1) {
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                CalculatorFragment.textMath?.append("1")
                CalculatorFragment.screenTextMath?.append("1")
            }
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_2) {
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                CalculatorFragment.textMath?.append("2")
                CalculatorFragment.screenTextMath?.append("2")
            }
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_3) {
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                CalculatorFragment.textMath?.append("3")
                CalculatorFragment.screenTextMath?.append("3")
            }
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_4) {
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                CalculatorFragment.textMath?.append("4")
                CalculatorFragment.screenTextMath?.append("4")
            }
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_5) {
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                CalculatorFragment.textMath?.append("5")
                CalculatorFragment.screenTextMath?.append("5")
            }
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_6) {
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                CalculatorFragment.textMath?.append("6")
                CalculatorFragment.screenTextMath?.append("6")
            }
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_7) {
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                CalculatorFragment.textMath?.append("7")
                CalculatorFragment.screenTextMath?.append("7")
            }
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_8) {
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                CalculatorFragment.textMath?.append("8")
                CalculatorFragment.screenTextMath?.append("8")
            }
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_9) {
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                CalculatorFragment.textMath?.append("9")
                CalculatorFragment.screenTextMath?.append("9")
            }
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_mod) {
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                CalculatorFragment.textMath?.append("%")
                CalculatorFragment.screenTextMath?.append("%")
            }
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_decimal) {
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                CalculatorFragment.textMath?.append(".")
                CalculatorFragment.screenTextMath?.append(".")
            }
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_plus) {
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                CalculatorFragment.textMath?.append("+")
                CalculatorFragment.screenTextMath?.append("+")
            }
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_minus) {
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                CalculatorFragment.textMath?.append("-")
                CalculatorFragment.screenTextMath?.append("-")
            }
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_multiply) {
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                CalculatorFragment.textMath?.append("*")
                CalculatorFragment.screenTextMath?.append("*")
            }
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_divide) {
            if (CalculatorFragment.screenTextMath?.length!! < 48) {
                if (CalculatorFragment.checkSubmit == 1) {

                    CalculatorFragment.screenTextMath = StringBuilder("")
                    CalculatorFragment.textMath = StringBuilder("0+")
                    CalculatorFragment.checkSubmit = 0
                }
                CalculatorFragment.textMath?.append("/")
                CalculatorFragment.screenTextMath?.append("/")
            }
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)
        } else if (view.id == R.id.btn_equals) {

            // Evaluation reads textMath directly; num only fills submit's parameter.
            submit(num)

            // this.view is the fragment's root view, which must exist and hold btn_back here. Back
            // is disabled once a result is shown, and clear is the handler in this class that
            // enables it again.
            val but_back = this.view.findViewById<Button>(R.id.btn_back)
            but_back.isEnabled = false

        } else if (view.id == R.id.btn_clear) {

            // Clear resets the evaluator input, display text and answer text at once, so the
            // fields are consistent before the animation finishes.
            CalculatorFragment.textMath = StringBuilder("0+")
            CalculatorFragment.screenTextMath = StringBuilder("")
            CalculatorFragment.textAns = StringBuilder("0")

            if (CalculatorFragment.screenMath != null) {
                // Both screens fade to transparent over 300 ms while their text still shows the
                // old values.
                CalculatorFragment.screenMath?.animate()?.alpha(0f)?.setDuration(300)
            }
            if (CalculatorFragment.screenAns != null) {
                CalculatorFragment.screenAns?.animate()?.alpha(0f)?.setDuration(300)
            }

            // After 300 ms, the same length as the fade-out, the screens fade back in and only
            // then show textAns and an empty expression, so the text changes while they are
            // invisible. textAns is read when the runnable runs, not when clear was pressed.
            handler.postDelayed({
                if (CalculatorFragment.screenMath != null) {
                    CalculatorFragment.screenMath?.animate()?.alpha(1f)?.setDuration(300)
                }
                if (CalculatorFragment.screenAns != null) {
                    CalculatorFragment.screenAns?.animate()?.alpha(1f)?.setDuration(300)
                }
                if (CalculatorFragment.screenAns != null) {
                    CalculatorFragment.screenAns?.setText(CalculatorFragment.textAns)
                }
                if (CalculatorFragment.screenMath != null) {
                    CalculatorFragment.screenMath?.setText("")
                }
            }, 300)

            // Re-enables back, which equals disables.
            val but_back = this.view.findViewById<Button>(R.id.btn_back)
            but_back.isEnabled = true

        } else if (view.id == R.id.btn_back) {

            // A trailing "(" after ^, s/c/t or l belongs to a function token, which is removed as a whole
            if (CalculatorFragment.screenTextMath?.length!! > 0) {
                // Runs only when the display is non-empty; with textMath holding "0+" plus the
                // display text, it then has at least three characters, so both indexes below are
                // in range.
                val lastChar = CalculatorFragment.textMath?.get(CalculatorFragment.textMath!!.length - 1)
                // For "^(" both builders drop two characters, so the display holds this token with
                // the same two characters as textMath.
                if (CalculatorFragment.textMath!!.length > 1 && lastChar == '(' && CalculatorFragment.textMath!![CalculatorFragment.textMath!!.length - 2] == '^') {
                    CalculatorFragment.screenTextMath = StringBuilder(CalculatorFragment.screenTextMath.substring(0, CalculatorFragment.screenTextMath.length - 2))
                    CalculatorFragment.textMath = StringBuilder(CalculatorFragment.textMath!!.substring(0, CalculatorFragment.textMath!!.length - 2))

                } else if (CalculatorFragment.textMath!!.length > 1 && lastChar == '(' && (CalculatorFragment.textMath!![CalculatorFragment.textMath!!.length - 2] == 's' || CalculatorFragment.textMath!![CalculatorFragment.textMath!!.length - 2] == 'c' || CalculatorFragment.textMath!![CalculatorFragment.textMath!!.length - 2] == 't')) {
                    // For s, c or t tokens textMath drops two characters but the display drops
                    // four, so the display spells these tokens with four characters against two in
                    // textMath.
                    CalculatorFragment.textMath = StringBuilder(CalculatorFragment.textMath!!.substring(0, CalculatorFragment.textMath!!.length - 2))
                    CalculatorFragment.screenTextMath = StringBuilder(CalculatorFragment.screenTextMath.substring(0, CalculatorFragment.screenTextMath.length - 4))

                } else if (CalculatorFragment.textMath!!.length > 1 && lastChar == '(' && CalculatorFragment.textMath!![CalculatorFragment.textMath!!.length - 2] == 'l') {
                    // For an l token the display drops three characters against two in textMath.
                    CalculatorFragment.textMath = StringBuilder(CalculatorFragment.textMath!!.substring(0, CalculatorFragment.textMath!!.length - 2))
                    CalculatorFragment.screenTextMath = StringBuilder(CalculatorFragment.screenTextMath.substring(0, CalculatorFragment.screenTextMath.length - 3))

                } else {
                    // Any other character is removed one for one from both builders, e.g. display
                    // "12+" with textMath "0+12+" becomes "12" with "0+12".
                    CalculatorFragment.textMath = StringBuilder(CalculatorFragment.textMath!!.substring(0, CalculatorFragment.textMath!!.length - 1))
                    CalculatorFragment.screenTextMath = StringBuilder(CalculatorFragment.screenTextMath.substring(0, CalculatorFragment.screenTextMath.length - 1))
                }
            }

            // Redraws even when nothing was removed.
            CalculatorFragment.screenMath?.setText(CalculatorFragment.screenTextMath)

        }

    }

}
