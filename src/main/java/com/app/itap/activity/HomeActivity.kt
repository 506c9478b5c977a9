/*
 * Hosts a MovieFragment in the fragment container and serves as its NavigationMenuCallback by
 * showing or hiding the menu area and giving it focus. On a fresh start it adds a new fragment.
 * After recreation it reuses the restored fragment and only attaches this activity to it again.
 */
package com.app.itap.activity

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.home.MovieFragment
import app.ids.ViewIds
import callbacks.NavigationMenuCallback
import com.app.itap.R

/**
 * The launcher: the TV home feed, with the navigation menu area at its left edge.
 */
class HomeActivity : FragmentActivity(), NavigationMenuCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // The fragment manager restores the fragment on its own, so adding another on recreation
        // would stack a second copy; only the callback has to be set again.
        val restored = supportFragmentManager.findFragmentById(ViewIds.fragment_container) as MovieFragment?
        val fragment = restored ?: MovieFragment()
        fragment.attachMenuCallback(this)
        if (restored == null) {
            supportFragmentManager.beginTransaction()
                .replace(ViewIds.fragment_container, fragment)
                .commit()
        }
    }

    override fun setMenuVisible(visible: Boolean) {
        val menu = findViewById<FrameLayout>(ViewIds.nav_fragment)
        menu.visibility = if (visible) View.VISIBLE else View.GONE
        // Focus moves into the menu when it appears, so remote-key input goes to the menu rather
        // than the feed.
        if (visible) menu.requestFocus()
    }

    /**
     * Shows or hides the header with the app's name above the feed.
     */
    fun setHeaderVisible(visible: Boolean) {
        findViewById<View>(ViewIds.header).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Only the window's FLAG_FULLSCREEN is added or cleared; the menu and header visibility are
     * left as they are.
     */
    fun setFullScreenMode(fullScreen: Boolean) {
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
