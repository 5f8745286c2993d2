package com.lorlevel.discount

import android.content.Intent
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as the launcher does and prints what the screen shows. It asserts nothing, and
 * `mvn test` leaves it out: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(BaseActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        println("Tab: " + tabs.menu.findItem(tabs.selectedItemId).title)
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        if (view is TextView && view.isShown) println("  " + (if (view.text.isEmpty()) "[${view.hint}]" else view.text))
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
