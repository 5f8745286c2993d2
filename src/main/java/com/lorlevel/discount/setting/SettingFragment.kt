/*
 * Shows a settings screen with a banner ad and two buttons. One opens this app's store listing so
 * the user can leave a review. The other starts an email for feedback. onCreateView inflates the
 * layout, attaches the click listeners in initViews and then loads the ad. Both actions catch
 * ActivityNotFoundException for when no installed app can handle the intent.
 */
package com.lorlevel.discount.setting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.lorlevel.discount.R

class SettingFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater!!.inflate(R.layout.fragment_setting, container, false)
        initViews(view)
        initAds(view)
        return view
    }

    private fun initAds(view: View?) {
        val adRequest = AdRequest.Builder().build()
        view?.findViewById<AdView>(R.id.adView)?.loadAd(adRequest)
    }

    /**
     * A listener is attached only if the layout holds a button with that id; otherwise the ?.
     * chain skips it.
     */
    private fun initViews(view: View?) {
        view?.findViewById<Button>(R.id.btn_review_app)?.setOnClickListener {
            // Built from the running app's package name, so the links always open this app's own
            // store page: in the store app, else on the web.
            val url = "https://play.google.com/store/apps/details?id=${view?.context?.packageName}"
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${view?.context?.packageName}")))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }

        view?.findViewById<Button>(R.id.btn_feedback)?.setOnClickListener {
            // ACTION_SENDTO with a mailto URI limits the handlers to email apps, with the subject
            // and body filled in ahead of time.
            val emailIntent = Intent(
                Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "feedback@mail.example", null
                )
            )

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback")
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Feedback: ")
            try {
                startActivity(Intent.createChooser(emailIntent, "Send feedback"))
            }catch (e: ActivityNotFoundException) {
                // Reached when no activity can take the chooser intent, so the user gets a message
                // instead of the click doing nothing.
                Toast.makeText(activity,"There are no email clients installed.", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
