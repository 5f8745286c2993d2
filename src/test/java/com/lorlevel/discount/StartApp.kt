package com.lorlevel.discount

import android.support.design.widget.BottomNavigationView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as the launcher does and prints what the screen shows. It asserts nothing, and
 * `mvn test` leaves it out: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = launch().get()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        println("Tab: " + tabs.menu.findItem(tabs.selectedItemId).title)
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        if (view is TextView && view.isShown) println("  " + (if (view.text.isEmpty()) "[${view.hint}]" else view.text))
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
