/*
 * Adds navigation drawer setup and drawer-aware back handling to the core data-binding activity,
 * for subclasses whose layout contains R.id.drawer_layout and R.id.toolbar_main.
 */
package com.prilenex.android.framework

import android.databinding.ViewDataBinding
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.view.Gravity
import im.yangqiang.android.base.ExitManager

abstract class BaseActivity : com.prilenex.android.framework.core.BaseActivity<ViewDataBinding>() {

    protected fun setupDrawer() {
        val drawer = findViewById(R.id.drawer_layout) as DrawerLayout?
        val toolbar = findViewById(R.id.toolbar_main) as Toolbar?
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayShowTitleEnabled(false)
        // The toggle links the toolbar's navigation icon to the drawer; it is built even without a
        // drawer, but registered as listener only when one exists.
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        if (drawer != null) {
            drawer.setDrawerListener(toggle)
        }
        // Sets the icon to match the drawer's current open or closed state.
        toggle.syncState()
    }

    override fun onBackPressed() {
        // Looks the drawer up on every press; the == true check treats a missing drawer as closed.
        val drawerLayout = findViewById(R.id.drawer_layout) as DrawerLayout?
        if (drawerLayout?.isDrawerOpen(Gravity.START) == true) {
            drawerLayout?.closeDrawer(Gravity.START)
        } else if (isDoubleBackPress()) {
            ExitManager.getInstance().exitApp()
        }
    }
}
