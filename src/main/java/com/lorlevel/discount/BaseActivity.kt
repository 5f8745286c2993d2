/*
 * Hosts the app's bottom-navigation screen: it sets up crash reporting and ads, then swaps one
 * fragment into the container for each tab chosen. onCreate registers the navigation listener, and
 * onResume then selects the discount tab if the container is empty. That selection fires the
 * listener, which calls replaceFragment, so the listener must already be registered when onResume
 * runs. The listener is the only path that changes fragments, and it skips the swap when the
 * chosen tab's fragment is already shown.
 */
package com.lorlevel.discount

import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.lorlevel.discount.calculator.CalculatorFragment
import com.lorlevel.discount.discount.DiscountFragment
import com.lorlevel.discount.setting.SettingFragment
import io.fabric.sdk.android.Fabric

class BaseActivity : AppCompatActivity() {
    private var mAdView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discount_calc)
        initializeFabric()
        // initializeAdMob also registers the bottom-navigation listener, so this call must run
        // before onResume selects a tab.
        initializeAdMob()
    }

    private fun initializeFabric() {
        Fabric.with(this, Crashlytics())
    }

    override fun onResume() {
        super.onResume()
        // Selects the discount tab only while no tab is shown yet, so returning to the app keeps
        // the tab the user had open.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) initializeBottomMenu()
    }

    private fun initializeBottomMenu() {
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_discount
    }

    private fun initializeAdMob() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        // If this registration happened after the tab selection in onResume, setting
        // selectedItemId would highlight the tab but load no fragment into the container.
        bottomMenuInitialize()
    }

    private fun bottomMenuInitialize() {
        findViewById<BottomNavigationView>(R.id.bottom_navigation)
                .setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
                    override fun onNavigationItemSelected(item: MenuItem): Boolean {
                        // The fragment in the container decides whether a swap is needed, so
                        // selecting the tab that is already open keeps the same fragment instance
                        // and its state.
                        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
                        when (item.itemId) {
                            R.id.action_about -> {
                                if (currentFragment !is SettingFragment) {
                                    replaceFragment(R.id.container, SettingFragment(), "SettingFragment")
                                }
                            }
                            R.id.action_calculator -> {
                                if (currentFragment !is CalculatorFragment) {
                                    replaceFragment(R.id.container, CalculatorFragment(), "CalculatorFragment")
                                }
                            }
                            R.id.action_discount -> {
                                if (currentFragment !is DiscountFragment) {
                                    replaceFragment(R.id.container, DiscountFragment(), "DiscountFragment")
                                }
                            }
                        }
                        // Returning true lets the bar mark the tapped item as selected; it does
                        // this even when no replacement happened.
                        return true
                    }
                })
    }

    /**
     * Whatever fragment is in the container is removed and replaced by the new one under the given
     * tag.
     */
    fun replaceFragment(container: Int, fragment: Fragment, tag: String) {
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(container, fragment, tag)
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // commit() schedules the change rather than running it at once, and committing after the
        // activity has saved its state throws IllegalStateException.
        ft.commit()
    }

}
