/*
 * Opens the about tab and checks the intents that its two buttons start. Review opens a view of
 * the app's store page. Feedback wraps a prefilled email intent in a chooser, and falls back to a
 * toast when no installed activity can take the email.
 */
package com.lorlevel.discount

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {
    @Test
    fun reviewOpensTheAppsStorePage() {
        val activity = launch().get()
        // tap handles the ids in order and requires each view to be shown, so the about tab must
        // open before its button can be tapped.
        activity.tap(R.id.action_about, R.id.btn_review_app)
        // Robolectric records started intents instead of launching them; this takes the next
        // recorded one.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("market://details?id=com.lorlevel.discount"), started.data)
    }

    @Test
    fun feedbackOffersAnEmailOrSaysThereIsNoClient() {
        val activity = launch().get()
        activity.tap(R.id.action_about, R.id.btn_feedback)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Send feedback", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val email = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        // Only the scheme and the address are compared, whatever form the Uri was built in.
        assertEquals("mailto:feedback@mail.example", email.data!!.let { "${it.scheme}:${it.schemeSpecificPart}" })
        assertEquals("Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Feedback: ", email.getStringExtra(Intent.EXTRA_TEXT))

        // With this set, Robolectric resolves each started intent against declared activities. No
        // email activity exists, so the start fails and the app shows its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // The about tab is still open from the first tap, so only the button is tapped.
        activity.tap(R.id.btn_feedback)
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast())
    }
}
