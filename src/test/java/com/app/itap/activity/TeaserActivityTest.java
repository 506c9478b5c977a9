/*
 * Drives TeaserActivity under Robolectric, with a FeedServer started before each test and stopped
 * after it. Every test launches through open, which builds the intent from a request code and an
 * optional payload and keeps the controller for later lifecycle calls. The tests check which
 * player button is visible for the request code, that playback readiness follows pause and resume,
 * and that each button finishes the activity with its code and result extras. They also cover a
 * bare URL string and a missing payload.
 */
package com.app.itap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.ProgramRun;
import app.ids.ViewIds;

import com.app.itap.R;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TeaserActivityTest {
  private FeedServer server;
  /**
   * Reassigned by every open call, so pause and resume in a test act on the activity that open
   * returned most recently.
   */
  private ActivityController<TeaserActivity> controller;

  @Before
  public void start() throws Exception {
    server = FeedServer.start(0);
  }

  @After
  public void stop() {
    server.stop();
  }

  /**
   * A String payload goes in as a string extra under EXTRA_DATA, any other non-null payload is
   * cast to models.FeedItem, and null adds no EXTRA_DATA at all. setup() takes the activity
   * through create, start and resume before it is returned.
   */
  private TeaserActivity open(int code, Object data) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeaserActivity.class);
    intent.putExtra("requestCodeExtra", code);
    if (data instanceof String) {
      intent.putExtra(BuyDetailActivity.EXTRA_DATA, (String) data);
    } else if (data != null) {
      intent.putExtra(BuyDetailActivity.EXTRA_DATA, (models.FeedItem) data);
    }
    controller = Robolectric.buildActivity(TeaserActivity.class, intent).setup();
    return controller.get();
  }

  @Test
  public void playsTheTrailerAndWatchFinishesWithItsCode() {
    TeaserActivity activity = open(BuyDetailActivity.CODE_WATCH, ProgramRun.feedItem(server, "Big Movie"));
    assertEquals("Big Movie Trailer", ((TextView) activity.findViewById(ViewIds.tvTitle)).getText().toString());
    assertEquals(View.VISIBLE, activity.findViewById(ViewIds.llPlayerWatchButton).getVisibility());
    assertEquals(View.GONE, activity.findViewById(ViewIds.llPlayerBuyButton).getVisibility());
    // Polls at most 40 times, pumping 100 ms each time, so the player gets about 4 seconds to
    // reach a playback state of 3 or higher; the loop exits as soon as it does.
    int state = 0;
    for (int i = 0; i < 40 && state < 3; i++) {
      ProgramRun.pump(100);
      state = activity.getPlayer().getPlaybackState();
    }
    assertTrue("playback state " + state, state >= 3);
    // Pausing must clear play-when-ready and resuming must set it again.
    controller.pause();
    assertFalse(activity.getPlayer().getPlayWhenReady());
    controller.resume();
    assertTrue(activity.getPlayer().getPlayWhenReady());

    activity.findViewById(ViewIds.llPlayerWatchButton).performClick();
    assertTrue(activity.isFinishing());
    // The result code is expected to be the same code the activity was launched with.
    assertEquals(BuyDetailActivity.CODE_WATCH, Shadows.shadowOf(activity).getResultCode());
    assertEquals("WATCH", Shadows.shadowOf(activity).getResultIntent().getStringExtra(BuyDetailActivity.EXTRA_WATCH));
  }

  @Test
  public void buyFinishesWithTheProductId() {
    TeaserActivity activity = open(BuyDetailActivity.CODE_BUY, ProgramRun.feedItem(server, "Shop"));
    assertEquals(View.GONE, activity.findViewById(ViewIds.llPlayerWatchButton).getVisibility());
    activity.findViewById(ViewIds.llPlayerBuyButton).performClick();
    assertEquals(BuyDetailActivity.CODE_BUY, Shadows.shadowOf(activity).getResultCode());
    Intent result = Shadows.shadowOf(activity).getResultIntent();
    assertEquals("BUY", result.getStringExtra(BuyDetailActivity.EXTRA_BUY));
    assertEquals("1", result.getStringExtra(BuyDetailActivity.EXTRA_PRODUCT_ID));
  }

  @Test
  public void plainUrlPlaysAndMissingUrlShowsTheDialog() {
    // A plain String payload is passed as the media URL itself rather than as a feed item.
    TeaserActivity played = open(500, server.baseUrl() + "media/teaser.wav");
    assertTrue(played.getPlayer() != null);

    // A second launch without EXTRA_DATA; the dialog is read as the latest alert dialog, and its
    // message must equal the invalid_attachment_url string resource.
    open(500, null);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_attachment_url),
        Shadows.shadowOf(dialog).getMessage().toString());
  }
}
