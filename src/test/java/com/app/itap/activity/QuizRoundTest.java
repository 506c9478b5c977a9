/*
 * Steps the quiz screen through its timing with ProgramRun.pump and checks what is visible at each
 * point. A round shows the question after a short countdown, fills the progress bar, then reveals
 * four options one after another; clicking an option hides them, resets the progress and starts
 * the next round. The times are looper time since setup, so changing the screen's delays means
 * changing these pumps.
 */
package com.app.itap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import app.ProgramRun;
import app.ids.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizRoundTest {

  private static int visible(TestActivity activity, int id) {
    return activity.findViewById(id).getVisibility();
  }

  @Test
  public void countdownThenOptionsInOrderAndClickStartsNextRound() {
    TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    // Right after setup the question and the player area are still invisible.
    assertEquals(View.INVISIBLE, visible(activity, ViewIds.questionLbl));
    assertEquals(View.INVISIBLE, visible(activity, ViewIds.playerLayout));

    ProgramRun.pump(600);
    assertEquals(View.VISIBLE, visible(activity, ViewIds.questionLbl));
    assertEquals(View.INVISIBLE, visible(activity, ViewIds.opt1Btn));
    // At 600 + 7500 = 8100 ms progress must lie strictly between 30 and 70.
    ProgramRun.pump(7500);
    int progress = ((ProgressBar) activity.findViewById(ViewIds.playerProgressBar)).getProgress();
    assertTrue("progress " + progress, progress > 30 && progress < 70);

    ProgramRun.pump(7450);
    // At 8100 + 7450 = 15550 ms only the first option shows; by 15850 ms the second and by 16500
    // ms the fourth.
    assertEquals(View.VISIBLE, visible(activity, ViewIds.opt1Btn));
    assertEquals(View.INVISIBLE, visible(activity, ViewIds.opt2Btn));
    ProgramRun.pump(300);
    assertEquals(View.VISIBLE, visible(activity, ViewIds.opt2Btn));
    assertEquals(View.INVISIBLE, visible(activity, ViewIds.opt3Btn));
    ProgramRun.pump(650);
    assertEquals(View.VISIBLE, visible(activity, ViewIds.opt4Btn));

    // A click hides the options and question at once and sets progress to 0; 300 ms later the next
    // question shows with progress under 5.
    activity.findViewById(ViewIds.opt2Btn).performClick();
    assertEquals(View.INVISIBLE, visible(activity, ViewIds.opt1Btn));
    assertEquals(View.INVISIBLE, visible(activity, ViewIds.questionLbl));
    assertEquals(0, ((ProgressBar) activity.findViewById(ViewIds.playerProgressBar)).getProgress());
    ProgramRun.pump(300);
    assertEquals(View.VISIBLE, visible(activity, ViewIds.questionLbl));
    assertTrue(((ProgressBar) activity.findViewById(ViewIds.playerProgressBar)).getProgress() < 5);

    // The second round also reveals options within 15 s, and after a click and a second of looper
    // time the options are hidden again.
    ProgramRun.pump(15000);
    assertEquals(View.VISIBLE, visible(activity, ViewIds.opt1Btn));
    activity.findViewById(ViewIds.opt1Btn).performClick();
    ProgramRun.pump(1000);
    assertEquals(View.INVISIBLE, visible(activity, ViewIds.opt2Btn));
    assertEquals(View.INVISIBLE, visible(activity, ViewIds.opt4Btn));
  }
}
