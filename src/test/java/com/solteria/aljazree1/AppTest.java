/*
 * Drives the verse app under Robolectric through its real activities and a broadcastService
 * instance that bindService hands to the verse screen. Before each test, host gives every verse's
 * raw audio a media entry so the shadow player can prepare it and finish it. It also points
 * bindService at the one service it builds. Tests open a section with open, then act through tap,
 * tapRow and select, each of which drains the main looper so clicks and posted work finish before
 * any assertion. Playback is checked on service.mp, and text and icons on the verse screen held in
 * screen and controller.
 */
package com.solteria.aljazree1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The jobs of ../shared/JOBS.md, run from the section list with broadcastService bound. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
    /**
     * Length in milliseconds given to every verse; idling by this amount lets a playing verse
     * reach its end so completion handling runs.
     */
    static final int DURATION = 3000;
    Application app = RuntimeEnvironment.getApplication();
    broadcastService service;
    /**
     * controller and screen are set only by open, so tap, tapRow, select and the now-playing and
     * icon checks need open to run first.
     */
    ActivityController<Aljazree_Abyat> controller;
    Aljazree_Abyat screen;

    // The host's part: media info for each verse's audio, and the service that bindService hands on.
    @Before
    public void host() throws Exception {
        // Registers verses 1 through 109. MediaInfo(DURATION, 0) gives each a length of DURATION
        // ms and zero preparation delay.
        for (int v = 1; v <= 109; v++) {
            ShadowMediaPlayer.addMediaInfo(source(v), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        }
        // create() runs the service's onCreate. Its binder from onBind is registered so a
        // bindService for that component gets this same instance, which lets tests read service.mp
        // directly.
        service = Robolectric.buildService(broadcastService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, broadcastService.class), service.onBind(null));
    }

    /**
     * Reads the resource id by reflection on R.raw, so verse 9 reads field b9; a verse with no
     * such field throws.
     */
    static int raw(int verse) throws Exception {
        return R.raw.class.getField("b" + verse).getInt(null);
    }

    /**
     * Builds the android.resource URI for that id. The same key registers media info in host and
     * is compared against the player's data source in assertPlays.
     */
    DataSource source(int verse) throws Exception {
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw(verse));
    }

    Matn_headTitles list() {
        return Robolectric.buildActivity(Matn_headTitles.class).setup().get();
    }

    /** Taps row k of the section list and starts the verse screen from the intent that it sends. */
    Aljazree_Abyat open(int row) {
        Matn_headTitles list = list();
        shadowOf((ListView) list.findViewById(R.id.lv)).performItemClick(row);
        // The intent sent by the tapped row carries the section exactly as the app passes it;
        // controller is kept for the lifecycle steps of the Job 8 test.
        controller = Robolectric.buildActivity(Aljazree_Abyat.class, shadowOf(list).getNextStartedActivity()).setup();
        screen = controller.get();
        // idle(0) runs tasks already due, such as the service connection callback, without moving
        // the clock.
        idle(0);
        return screen;
    }

    static void idle(int millis) {
        // Advances the paused main looper clock by millis and runs everything due by then;
        // idle(DURATION) is how a playing verse ends.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    void tap(int id) {
        screen.findViewById(id).performClick();
        idle(0);
    }

    void tapRow(int row) {
        shadowOf(screen.lv).performItemClick(row);
        idle(0);
    }

    /**
     * Tests pass empty, reversed and out-of-section values here to check that such input leaves
     * the previous selection in place.
     */
    void select(String from, String to) {
        screen.From.setText(from);
        screen.To.setText(to);
        tap(R.id.btnSAbyat);
    }

    void assertPlays(int verse) throws Exception {
        // Checks both running and data source, so a different verse playing still fails.
        assertTrue(service.mp.isPlaying());
        assertEquals(source(verse), shadowOf(service.mp).getDataSource());
    }

    void assertNowPlaying(int verse) {
        assertEquals("Verse " + verse + ", first half\nVerse " + verse + ", second half", screen.txtSN.getText().toString());
    }

    void assertIcon(int drawable) {
        // Compares the resource id the background drawable was inflated from.
        assertEquals(drawable, shadowOf(screen.btnPlayPause.getBackground()).getCreatedFromResId());
    }

    /**
     * Builds row i fresh from the adapter with no recycled view; StartApp uses it too.
     */
    static String row(ListView lv, int i, int id) {
        View v = lv.getAdapter().getView(i, null, lv);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // Job 1
    @Test
    public void sectionListShowsTheNineteenTitles() throws Exception {
        ListView lv = list().findViewById(R.id.lv);
        BufferedReader ht = new BufferedReader(new InputStreamReader(app.getAssets().open("ht.txt")));
        assertEquals(19, lv.getAdapter().getCount());
        for (int i = 0; i < 19; i++) {
            // Line i of the ht.txt asset must equal row i's title, so the asset's line order is
            // the list order.
            assertEquals(ht.readLine(), row(lv, i, R.id.txTitle));
        }
    }

    // Job 2
    @Test
    public void openingASectionListsItsVersesAndAudio() throws Exception {
        open(1);
        // Row 1 is the second section, which holds verses 9 to 19: 19 - 9 + 1 = 11 rows.
        assertEquals("Section 2 (verses 9-19)", ((TextView) screen.findViewById(R.id.txmoq)).getText().toString());
        assertEquals(11, screen.lv.getAdapter().getCount());
        for (int i = 0; i < 11; i++) {
            assertEquals("Verse " + (9 + i) + ", first half", row(screen.lv, i, R.id.txTitle));
            assertEquals("Verse " + (9 + i) + ", second half", row(screen.lv, i, R.id.txTitle2));
            // Row i holds verse 9 + i, and its audio must be that verse's raw id.
            assertEquals(raw(9 + i), screen.al.get(i).getAudio());
        }
    }

    // Job 3
    @Test
    public void playPausesAndResumes() throws Exception {
        open(0);
        tap(R.id.btnPlayPause);
        assertPlays(1);
        assertIcon(R.drawable.ic_pause_circle_outline_black_24dp);
        tap(R.id.btnPlayPause);
        assertFalse(service.mp.isPlaying());
        assertIcon(R.drawable.ic_play_circle_outline_black_24dp);
        tap(R.id.btnPlayPause);
        assertPlays(1);
        assertIcon(R.drawable.ic_pause_circle_outline_black_24dp);
    }

    // Job 4, also inside a selection after Play
    @Test
    public void tappingAVersePlaysTheRowTapped() throws Exception {
        open(0);
        // Rows are zero-based, so row 3 is verse 4.
        tapRow(3);
        assertPlays(4);
        select("5", "7");
        tap(R.id.btnPlayPause);
        // After selecting 5 to 7, the list holds verses 5, 6 and 7, so row 1 is verse 6.
        tapRow(1);
        assertPlays(6);
    }

    // Job 5
    @Test
    public void nextAndPreviousWrapAtBothEnds() throws Exception {
        open(0);
        // With nothing playing, Next starts verse 1. Previous from verse 1 wraps to verse 8, the
        // last of the first section, and Next from 8 wraps back to 1.
        tap(R.id.btnNx);
        assertPlays(1);
        tap(R.id.btnPr);
        assertPlays(8);
        tap(R.id.btnNx);
        assertPlays(1);
        tap(R.id.btnNx);
        assertPlays(2);
    }

    @Test
    public void playAfterNextWhilePausedPauses() throws Exception {
        open(0);
        tap(R.id.btnPlayPause);
        tap(R.id.btnPlayPause);
        // Next while paused starts verse 2 and shows the pause icon, so the following Play tap
        // must pause rather than resume.
        tap(R.id.btnNx);
        assertPlays(2);
        assertIcon(R.drawable.ic_pause_circle_outline_black_24dp);
        tap(R.id.btnPlayPause);
        assertFalse(service.mp.isPlaying());
        assertIcon(R.drawable.ic_play_circle_outline_black_24dp);
    }

    // Job 6
    @Test
    public void repeatPlaysTheSameVerseAgainAndTintsTheButton() throws Exception {
        open(0);
        tap(R.id.btnPlayPause);
        tap(R.id.btnRS);
        // The corner pixel is white while Repeat is on and black once it is off.
        assertEquals(Color.WHITE, corner(screen.btnRS));
        // The extra 500 ms carries the clock past the end of verse 1, which must start over.
        idle(DURATION + 500);
        assertPlays(1);
        tap(R.id.btnRS);
        assertEquals(Color.BLACK, corner(screen.btnRS));
        idle(DURATION);
        assertPlays(2);
    }

    /**
     * Draws the view into a bitmap of its own size and reads pixel (1, 1) near the top-left
     * corner. This needs NATIVE graphics mode and a laid-out view, since createBitmap rejects zero
     * width or height.
     */
    static int corner(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(1, 1);
    }

    // Job 7
    @Test
    public void aRangeShowsAndPlaysOnlyItsVerses() throws Exception {
        open(0);
        select("5", "7");
        assertEquals(3, screen.lv.getAdapter().getCount());
        assertEquals("Verse 5, first half", row(screen.lv, 0, R.id.txTitle));
        tap(R.id.btnPlayPause);
        assertPlays(5);
        tap(R.id.btnPr);
        // Inside the range 5 to 7, Previous from 5 wraps to 7, and the end of 7 wraps to 5.
        assertPlays(7);
        idle(DURATION);
        assertPlays(5);
    }

    @Test
    public void aMistakeInTheFieldsSelectsNothing() throws Exception {
        open(0);
        select("2", "3");
        // An empty From keeps the selection 2 to 3, so Play starts verse 2.
        select("", "3");
        tap(R.id.btnPlayPause);
        assertPlays(2);
        // 12 is past the first section's 8 verses and 3 to 2 is reversed; both are ignored, so the
        // list keeps 2 rows and Next goes from 2 to 3.
        select("5", "12");
        select("3", "2");
        assertEquals(2, screen.lv.getAdapter().getCount());
        tap(R.id.btnNx);
        assertPlays(3);
    }

    @Test
    public void aNewSelectionStartsFromItsFirstVerse() throws Exception {
        open(0);
        tapRow(6);
        // While verse 7 plays, a new selection switches the screen to verse 2 within 1000 ms, and
        // Previous from 2 wraps to 3.
        select("2", "3");
        idle(1000);
        assertNowPlaying(2);
        tap(R.id.btnPr);
        assertPlays(3);
    }

    // Job 8
    @Test
    public void nowPlayingFollowsTheServiceWhileTheScreenIsStarted() throws Exception {
        open(0);
        tap(R.id.btnPlayPause);
        idle(1000);
        assertNowPlaying(1);
        controller.pause();
        // While the screen is paused, tapping row 1 plays verse 2, but the text stays on verse 1
        // until resume.
        tapRow(1);
        idle(1000);
        assertNowPlaying(1);
        controller.resume();
        idle(1000);
        assertNowPlaying(2);
        controller.pause().stop().restart().resume();
        tapRow(2);
        idle(1000);
        assertNowPlaying(3);
        controller.pause().stop().destroy();
        // Destroying the screen must unbind its connection.
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
        service.onDestroy();
        assertNull(service.mp);
        // onDestroy releases the player and abandons focus with the same listener that requested
        // it.
        assertSame(focus(), shadowOf(audioManager()).getLastAbandonedAudioFocusListener());
    }

    // Job 9
    @Test
    public void theNextVersePlaysWhenOneEnds() throws Exception {
        open(0);
        tapRow(6);
        // The end of verse 7 plays 8, and the end of 8 wraps to 1.
        idle(DURATION);
        assertPlays(8);
        idle(DURATION);
        assertPlays(1);
        // After shafelSura(true), the end of verse 1 leads to verse 7 rather than 2.
        service.shafelSura(true);
        idle(DURATION);
        assertPlays(7);
        select("5", "7");
        tap(R.id.btnPlayPause);
        idle(DURATION);
        // Within the selection 5 to 7, the end of verse 5 leads to verse 7.
        assertPlays(7);
    }

    // Job 10
    @Test
    public void audioFocusPausesResumesAndStops() throws Exception {
        open(0);
        tap(R.id.btnPlayPause);
        AudioManager.OnAudioFocusChangeListener focus = focus();
        // A transient loss pauses, a gain resumes the same verse, and a full loss leaves the
        // player STOPPED.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.mp.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertPlays(1);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(service.mp).getState());
    }

    AudioManager audioManager() {
        return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    AudioManager.OnAudioFocusChangeListener focus() {
        // The listener comes from the last focus request recorded by the shadow AudioManager.
        return shadowOf(audioManager()).getLastAudioFocusRequest().listener;
    }

    // Job 11
    @Test
    public void thePauseActionPlaysTheVerseAgainFromItsStart() throws Exception {
        open(0);
        tapRow(2);
        idle(1500);
        MediaPlayer before = service.mp;
        // Sent 1500 ms into verse 3, the PAUSE action must replace the player with a new one at
        // position 0 playing verse 3 again.
        service.onStartCommand(new Intent(app, broadcastService.class).setAction("com.solteria.aljazree1.PAUSE"), 0, 1);
        assertPlays(3);
        assertEquals(0, service.mp.getCurrentPosition());
        assertFalse(before == service.mp);
    }

    // Job 12
    @Test
    public void backReleasesThePlayerAndOpensTheSectionList() throws Exception {
        open(0);
        tap(R.id.btnPlayPause);
        // Back must null service.mp and start the section list.
        screen.onBackPressed();
        assertNull(service.mp);
        assertEquals(new ComponentName(app, Matn_headTitles.class),
                shadowOf(screen).getNextStartedActivity().getComponent());
    }

    @Test
    public void backOnTheSectionListSendsTheTaskToTheBack() {
        Matn_headTitles list = list();
        // Back on the list moves the task to the back without finishing the activity.
        list.onBackPressed();
        assertTrue(shadowOf(list).isTaskMovedToBack());
        assertFalse(list.isFinishing());
    }
}
