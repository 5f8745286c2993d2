/*
 * Runs expressions through the three stages of InfixToPostfix and compares each answer with the
 * expected text, with null standing for an error.
 */
package com.lorlevel.discount.calculator

import org.junit.Assert.assertEquals
import org.junit.Test

class InfixToPostfixTest {
    /** The three stages as the keypads run them; null where a stage sets check_error. */
    private fun evaluate(math: String): String? {
        // A new instance for each expression: check_error is only ever set and never reset, so a
        // shared instance would carry an error into later cases.
        val itp = InfixToPostfix()
        val tokens = itp.processString(math)
        // Later stages run only while no error is set. For "0+*5", valueMath would get the postfix
        // 0 5 * + and throw on an empty stack at the +.
        val postfix = if (itp.check_error) null else itp.postfix(tokens)
        val answer = if (postfix == null || itp.check_error) null else itp.valueMath(postfix)
        return if (itp.check_error) null else answer
    }

    private fun assertAnswers(vararg cases: Pair<String, String?>) =
        cases.forEach { (math, answer) -> assertEquals(math, answer, evaluate(math)) }

    @Test
    fun precedenceAndAssociativity() = assertAnswers(
        "0+12+3*4" to "24", "0+10-4-3" to "3", "0+7%4*2" to "6", "0+2^3^2" to "512",
        "0+2*3^2" to "18", "0+3!^2" to "36", "0+(2+3)*4" to "20", "0+s(30)^2" to "0.25",
    )

    @Test
    fun minusAfterNothingOrAnOperatorIsASign() = assertAnswers(
        "1/-4" to "-0.25", "-5+2" to "-3", "0+(-2)*3" to "-6", "0+2^(-1)" to "0.5", "0+-2^2" to "-4",
    )

    @Test
    fun functionsAndRounding() = assertAnswers(
        "0+s(30)" to "0.5", "0+c(60)" to "0.5", "0+t(45)" to "1", "0+l(1)" to "0", "0+@9" to "3",
        "0+5!" to "120", "0+0!" to "1", "0+0.1+0.2" to "0.3", "1/3" to "0.3333333333", "0+5." to "5",
    )

    @Test
    fun malformedOrUncomputableExpressionsAreErrors() = assertAnswers(
        "0+5+" to null, "0+*5" to null, "0+(5" to null, "0+5)" to null, "0+()" to null, "0+2(3)" to null,
        "0+1.2.3" to null, "0+." to null, "0+5/0" to null, "0+5%0" to null, "0+@-4" to null,
        "0+l(0)" to null, "0+(-3)!" to null, "0+2.5!" to null, "0+171!" to null, "0+10^400" to null,
    )
}
