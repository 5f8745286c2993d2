package com.lorlevel.discount

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** BaseActivity started as the launcher starts it. */
fun launch(): ActivityController<BaseActivity> {
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    return Robolectric.buildActivity(BaseActivity::class.java, intent).setup()
}

/** Taps the view as a user does (it must be shown and enabled), then lets the main looper run. */
fun Activity.tap(vararg ids: Int) = ids.forEach {
    val view = findViewById<View>(it)!!
    check(view.isShown && view.isEnabled) { "${resources.getResourceEntryName(it)} cannot be tapped" }
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
