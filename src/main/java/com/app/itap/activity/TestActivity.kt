/*
 * Runs a timed question round. It starts with everything hidden, and after a 500 ms delay the
 * countdown starts, which reveals the player layout and the question, animates the progress bar to
 * full over 15 s, and then schedules the four options to appear at 300 ms steps. Clicking an
 * option hides everything again and starts a new countdown after 200 ms. countdown holds the
 * latest animator so onDestroy can cancel it.
 */
package com.app.itap.activity

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import com.app.itap.R
import app.ids.ViewIds

class TestActivity : GameActivity() {

    val viewCache = mutableMapOf<Int, View>()
    /**
     * Only the most recent animator is kept. startCountdown overwrites it on each round.
     */
    private var countdown: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        // Called before the first timer so the bar starts at 0 and every view begins hidden.
        hideAllOptions()

        runDelayed(500) { startTimer() }
    }

    override fun onDestroy() {
        countdown?.cancel()
        super.onDestroy()
    }

    /**
     * Hiding resets the progress bar to 0, so the next round's animation starts from empty. Options
     * still waiting to appear are dropped. The restart waits 200 ms.
     */
    fun optionClicked(view: View) {
        cancelDelayed()
        hideAllOptions()
        runDelayed(200) { startTimerAfterOption() }
    }

    private fun startTimer() {
        startCountdown()
    }

    private fun startTimerAfterOption() {
        startCountdown()
    }

    /**
     * The delays are 0, 300, 600 and 900 ms, so the fourth option is scheduled 900 ms after the
     * first, about 15.9 s after the countdown started.
     */
    private fun showOptionsSequentially() {
        runDelayed(0) { showOption1() }
        runDelayed(300) { showOption2() }
        runDelayed(600) { showOption3() }
        runDelayed(900) { showOption4() }
    }

    private fun showOption1() {
        revealView(findCachedView(ViewIds.opt1Btn)!!)
    }

    private fun showOption2() {
        revealView(findCachedView(ViewIds.opt2Btn)!!)
    }

    private fun showOption3() {
        revealView(findCachedView(ViewIds.opt3Btn)!!)
    }

    private fun showOption4() {
        revealView(findCachedView(ViewIds.opt4Btn)!!)
    }

    private fun startCountdown() {
        val progressBar = findCachedView(ViewIds.playerProgressBar)!!
        // With a single target value, the animator runs from the bar's current progress up to 100.
        // Because the interpolator is linear, progress reaches about 50 after 7.5 s.
        val animation = ObjectAnimator.ofInt(progressBar, "progress", 100)
        animation.duration = 15000
        animation.interpolator = LinearInterpolator()
        animation.start()
        countdown = animation

        revealView(findCachedView(ViewIds.playerLayout)!!)

        showQuestion()

        // This delay matches the animator's 15000 ms duration, so the options begin appearing as
        // the bar fills.
        runDelayed(15000) { onCountdownFinished() }
    }

    private fun onCountdownFinished() {
        showOptionsSequentially()
    }

    private fun showQuestion() {
        revealView(findCachedView(ViewIds.questionLbl)!!)
    }

    private fun hideAllOptions() {
        (findCachedView(ViewIds.playerProgressBar) as ProgressBar?)!!.progress = 0

        // INVISIBLE keeps each view's layout space, so nothing shifts when views reappear. Alpha 0
        // resets their opacity as well.
        findCachedView(ViewIds.playerLayout)!!.visibility = View.INVISIBLE
        findCachedView(ViewIds.playerLayout)!!.alpha = 0.0f

        findCachedView(ViewIds.questionLbl)!!.visibility = View.INVISIBLE
        findCachedView(ViewIds.questionLbl)!!.alpha = 0.0f

        findCachedView(ViewIds.opt1Btn)!!.visibility = View.INVISIBLE
        findCachedView(ViewIds.opt1Btn)!!.alpha = 0.0f

        findCachedView(ViewIds.opt2Btn)!!.visibility = View.INVISIBLE
        findCachedView(ViewIds.opt2Btn)!!.alpha = 0.0f

        findCachedView(ViewIds.opt3Btn)!!.visibility = View.INVISIBLE
        findCachedView(ViewIds.opt3Btn)!!.alpha = 0.0f

        findCachedView(ViewIds.opt4Btn)!!.visibility = View.INVISIBLE
        findCachedView(ViewIds.opt4Btn)!!.alpha = 0.0f
    }

    /**
     * Same lazy cache as in the other activity: hits come from viewCache, and misses are retried
     * through findViewById.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }

}
