package com.lorlevel.discount.calculator

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Evaluates the expression that the keypads build in CalculatorFragment.textMath, in three stages:
 * processString splits it into tokens, postfix reorders them and valueMath works out the answer.
 * A stage that finds the expression malformed or not computable sets check_error.
 *
 * Tokens: numbers; the binary operators + - * / % ^; "(" and ")"; the prefix operators s c t l
 * (Sin, Cos, Tan, Ln, each written before its "("), "@" (square root) and "~" (a minus sign);
 * and "!" (factorial) after its operand.
 */
class InfixToPostfix {
    var check_error = false

    fun processString(math: String): Array<String> {
        val tokens = ArrayList<String>()
        var i = 0
        while (i < math.length) {
            val ch = math[i]
            if (ch.isDigit() || ch == '.') {
                var end = i
                while (end < math.length && (math[end].isDigit() || math[end] == '.')) end++
                val number = math.substring(i, end)
                if (number == "." || number.count { it == '.' } > 1) check_error = true
                tokens.add(number)
                i = end
                continue
            }
            when {
                // A minus with no operand before it is the sign of what follows.
                ch == '-' && (tokens.isEmpty() || tokens.last() in BINARY || tokens.last() in PREFIX || tokens.last() == "(") -> tokens.add("~")
                ch in "+-*/%^()!@sctl" -> tokens.add(ch.toString())
                else -> check_error = true
            }
            i++
        }
        return tokens.toTypedArray()
    }

    fun postfix(tokens: Array<String>): Array<String> {
        val output = ArrayList<String>()
        val stack = ArrayDeque<String>()
        var expectOperand = true
        for (token in tokens) {
            when {
                token in PREFIX || token == "(" -> {
                    if (!expectOperand) check_error = true
                    stack.addLast(token)
                }
                token == ")" -> {
                    while (stack.isNotEmpty() && stack.last() != "(") output.add(stack.removeLast())
                    if (expectOperand || stack.isEmpty()) {
                        check_error = true
                    } else {
                        stack.removeLast()
                        // A function applies to its parenthesis as a whole.
                        if (stack.lastOrNull() in FUNCTIONS) output.add(stack.removeLast())
                    }
                }
                token == "!" -> if (expectOperand) check_error = true else output.add(token)
                token in BINARY -> {
                    if (expectOperand) check_error = true
                    val rank = precedence(token)
                    while (stack.isNotEmpty() && stack.last() != "(" &&
                        (precedence(stack.last()) > rank || precedence(stack.last()) == rank && token != "^")) {
                        output.add(stack.removeLast())
                    }
                    stack.addLast(token)
                    expectOperand = true
                }
                else -> {
                    if (!expectOperand) check_error = true
                    output.add(token)
                    expectOperand = false
                }
            }
        }
        if (expectOperand) check_error = true
        while (stack.isNotEmpty()) {
            val token = stack.removeLast()
            if (token == "(") check_error = true
            output.add(token)
        }
        return output.toTypedArray()
    }

    /** The answer rounded to 10 decimal places in plain notation, or "" once check_error is set. */
    fun valueMath(postfix: Array<String>): String {
        val stack = ArrayDeque<Double>()
        for (token in postfix) {
            val value = when (token) {
                in BINARY -> {
                    val right = stack.removeLast()
                    binary(token, stack.removeLast(), right)
                }
                in PREFIX, "!" -> unary(token, stack.removeLast())
                else -> token.toDouble()
            }
            if (!value.isFinite()) check_error = true
            stack.addLast(value)
        }
        if (stack.size != 1) check_error = true
        if (check_error) return ""
        return BigDecimal.valueOf(stack.last()).setScale(10, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }

    // Division or remainder by zero, √ of a negative and Ln of zero or less give an infinite or
    // NaN value, which valueMath takes as an error.
    private fun binary(operator: String, left: Double, right: Double): Double = when (operator) {
        "+" -> left + right
        "-" -> left - right
        "*" -> left * right
        "/" -> left / right
        "%" -> left % right
        else -> Math.pow(left, right)
    }

    private fun unary(operator: String, operand: Double): Double = when (operator) {
        "~" -> -operand
        "s" -> Math.sin(Math.toRadians(operand))
        "c" -> Math.cos(Math.toRadians(operand))
        "t" -> Math.tan(Math.toRadians(operand))
        "@" -> Math.sqrt(operand)
        "l" -> Math.log(operand)
        else -> factorial(operand)
    }

    private fun factorial(operand: Double): Double = when {
        operand < 0 || operand != Math.floor(operand) -> Double.NaN
        operand > 170 -> Double.POSITIVE_INFINITY
        else -> (2..operand.toInt()).fold(1.0) { product, k -> product * k }
    }

    private fun precedence(operator: String) = when (operator) {
        "+", "-" -> 1
        "*", "/", "%" -> 2
        "^" -> 4
        else -> 3
    }

    companion object {
        private val BINARY = setOf("+", "-", "*", "/", "%", "^")
        private val FUNCTIONS = setOf("s", "c", "t", "l")
        private val PREFIX = FUNCTIONS + setOf("@", "~")
    }
}
