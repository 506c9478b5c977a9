package com.app.itap.activity

import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * The base of the quiz screens: delayed steps on the main looper and views that fade in.
 */
open class GameActivity : BaseActivity() {
    private val handler = Handler(Looper.getMainLooper())

    fun runDelayed(delayMs: Int, action: () -> Unit) {
        handler.postDelayed({ if (!isFinishing) action() }, delayMs.toLong())
    }

    /**
     * Drops every step that runDelayed has queued and not yet run.
     */
    fun cancelDelayed() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Makes the view visible and fades it in from its current alpha.
     */
    fun revealView(view: View) {
        view.visibility = View.VISIBLE
        view.animate().alpha(1.0f).setDuration(250).start()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
