/*
 * Hosts the main screen: a navigation drawer whose menu clicks either swap the home fragment into
 * R.id.container or start another business activity. onCreate builds the drawer through the
 * inherited setupDrawer. It then shows the home page through the same click handler the drawer
 * uses, and only afterwards caches the DrawerLayout. A fragment's class simple name serves both as
 * its fragment-manager tag and as the current-page marker. Back closes an open drawer first, and
 * otherwise exits through ExitManager when isDoubleBackPress allows it.
 */
package com.prilenex.android.enterprise

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import com.prilenex.android.enterprise.business.account.NewAccountActivity
import com.prilenex.android.enterprise.business.company.MyCompanyActivity
import com.prilenex.android.enterprise.business.financial.FinancialActivity
import com.prilenex.android.enterprise.business.main.MainFragment
import com.prilenex.android.enterprise.business.main.NavigationFragment
import com.prilenex.android.enterprise.business.myService.MyServiceActivity
import com.prilenex.android.enterprise.business.order.MyOrderActivity
import com.prilenex.android.enterprise.business.setting.SettingActivity
import com.prilenex.android.enterprise.core.ContextApplication
import com.prilenex.android.framework.BaseActivity
import im.yangqiang.android.base.ExitManager
import im.yangqiang.android.util.AppInfo

class MainActivity : BaseActivity(), NavigationFragment.OnMenuItemClickListener {

    private var drawerLayout: DrawerLayout? = null
    /**
     * Simple class name of the fragment last committed to the container; null until the first
     * swap.
     */
    private var currentFragmentTag: String? = null

    private fun showFragment(c: Class<out Fragment>) {
        val fragment = getFragment(c)
        // Skips the transaction when the requested class is already showing, so choosing Home
        // while on Home does nothing; a null from getFragment also leaves the screen unchanged.
        if (fragment != null && !fragment.javaClass.simpleName.equals(currentFragmentTag)) {
            currentFragmentTag = fragment.javaClass.simpleName
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // replace drops whatever fragment is in the container and tags the new one with its
            // simple name, the key getFragment searches for next time.
            fragmentTransaction.replace(R.id.container, fragment, fragment.javaClass.simpleName)
            fragmentTransaction.commit()

        }
    }

    // Reuses an attached fragment when one is found, otherwise creates a new one
    private fun getFragment(c: Class<out Fragment>): Fragment? {
        try {
            val fragment = supportFragmentManager.findFragmentByTag(c.simpleName)
            // newInstance needs an accessible no-argument constructor; the two caught exceptions
            // make the method fall through to return null.
            return fragment ?: c.newInstance()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        return null
    }

    override fun onItemClick(pos: Int, id: Int) {
        // On the call from onCreate, drawerLayout is not yet assigned, so this safe call is
        // skipped.
        drawerLayout?.closeDrawers()
        // id is matched against view ids; pos is ignored and unknown ids do nothing.
        when (id) {
            R.id.id_enterprise -> startActivity(Intent(this, MyCompanyActivity::class.java))

            R.id.id_home -> showFragment(MainFragment::class.java)

            R.id.id_bookkeeper -> startActivity(Intent(this, NewAccountActivity::class.java))

            R.id.id_report -> startActivity(Intent(this, FinancialActivity::class.java))

            R.id.id_order -> startActivity(Intent(this, MyOrderActivity::class.java))

            R.id.id_my_service -> startActivity(Intent(this, MyServiceActivity::class.java))

            R.id.id_setting -> startActivity(Intent(this, SettingActivity::class.java))
            else -> {
            }
        }
    }

    /**
     * Repeats BaseActivity's back handling with the cached drawer instead of calling super.
     */
    override fun onBackPressed() {
        if (drawerLayout?.isDrawerOpen(Gravity.START) as Boolean) {
            drawerLayout?.closeDrawer(Gravity.START)
        } else if (isDoubleBackPress()) {
            ExitManager.getInstance().exitApp()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupDrawer()
        // Show the home page on start
        onItemClick(-1, R.id.id_home)
        drawerLayout = findViewById(R.id.drawer_layout) as DrawerLayout?
        ContextApplication.getInstance().initPush()
        // Saves the running app's version name through the user manager each time this activity is
        // created.
        ContextApplication.getInstance().userManager.saveVersion(AppInfo.getVersionName(this))
    }
}
