/*
 * Drives the running MIDlet through its host: each test sets engine fields or sends keys and
 * commands, then polls with Host.waitFor until the tick task has acted, and checks the sound
 * through SoundManager and the lines AudioClip prints. Every test shares one started MIDlet and
 * one engine, so the name-sorted order decides which state each test inherits. Jobs 05 and 10 end
 * the MIDlet, so they live in their own classes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The jobs that leave the MIDlet running, driven the way the host drives them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    private static GameEngine engine;

    @BeforeClass
    public static void startGame() throws Exception {
        Host.start();
        engine = GameEngine.instance;
    }

    /** Hands a request to the tick and waits until it is handled. */
    private static void request(int sound) throws InterruptedException {
        // Clearing the captured output first means assertPlaying and the empty-output checks see
        // only what this request printed.
        Host.printed.reset();
        engine.soundRequest = sound;
        // The wait ends once the tick has handled the request and set it back to 0.
        Host.waitFor(() -> engine.soundRequest == 0);
    }

    private static void assertPlaying(int sound, int slot, int loop) {
        assertEquals(sound, SoundManager.getCurrentSoundId());
        // The clip object is compared, not just the id, so the right id in the wrong slot still
        // fails.
        assertSame(SoundManager.clips[slot], SoundManager.playingClip);
        // Loop 0 is what the looping sounds print and 1 a single play, as job06 expects for 100
        // and 2.
        assertTrue(Host.printed.toString().contains("play loop " + loop));
    }

    /** Pauses and waits for the tick to stop the sound. */
    private static void paused() throws InterruptedException {
        engine.pause();
        Host.waitFor(() -> SoundManager.getCurrentSoundId() == -1);
    }

    /** Pauses, then resumes with OK and waits for the music. */
    private static void running() throws InterruptedException {
        // Pausing first makes the resume start from a known state, whatever the previous test
        // left.
        paused();
        engine.handleOk();
        Host.waitFor(() -> SoundManager.getCurrentSoundId() == 100);
    }

    @Test
    public void job01StartShowsCanvasLoadsClipsAndLoopsTitleMusic() {
        assertSame(engine, Shell.display.getCurrent());
        assertEquals(1, SoundManager.getLoadState());
        for (int slot = 1; slot <= 18; slot++) {
            assertNotNull(SoundManager.clips[slot]);
        }
        assertPlaying(100, 4, 0);
    }

    @Test
    public void job02ResumeKeepsTheScreen() throws Exception {
        Form other = new Form("other");
        Shell.display.setCurrent(other);
        Host.waitFor(() -> Shell.display.getCurrent() == other);
        // Pausing and starting the app must not bring the canvas back over another screen.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Host.ticks();
        assertSame(other, Shell.display.getCurrent());
        // The later tests need the canvas current again.
        Shell.display.setCurrent(engine);
        Host.waitFor(() -> Shell.display.getCurrent() == engine);
    }

    @Test
    public void job03PauseAndHideStopTheGameAndShowKeepsItPaused() throws Exception {
        running();
        // pauseApp sets state 32 at once, but the clip is cleared only on a later tick, hence the
        // wait.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(32, engine.state);
        Host.waitFor(() -> SoundManager.playingClip == null);

        running();
        // Hiding the canvas pauses as well, and showing it again does not resume; only OK does.
        Shell.display.setCurrent(new Form("other"));
        Host.waitFor(() -> engine.state == 32);
        Shell.display.setCurrent(engine);
        Host.ticks();
        assertEquals(32, engine.state);
    }

    @Test
    public void job04OkCommandAndLeftSoftKeyResume() throws Exception {
        paused();
        Host.display().commandAction(new Command("OK", Command.OK, 1), engine);
        assertEquals(0, engine.state);
        Host.waitFor(() -> SoundManager.getCurrentSoundId() == 100);

        paused();
        // -6 is the left soft key, which keyPressed turns into the OK command.
        Host.display().keyPressed(-6);
        Host.waitFor(() -> engine.state == 0);
        Host.waitFor(() -> SoundManager.getCurrentSoundId() == 100);
    }

    @Test
    public void job06EachRequestPlaysStopsOrKeepsItsSound() throws Exception {
        request(-1);
        // Ids map to slots as follows: 1 to 3 use slots 1 to 3, and from 100 up the slot is the id
        // minus 96, so 103 reads slot 7 and 114 reads slot 18.
        request(2);
        assertPlaying(2, 2, 1);
        request(3);
        assertPlaying(3, 3, 1);
        // Repeating effect 3 plays it again, while repeating the loops 1 and 100 below prints
        // nothing.
        request(3);
        assertPlaying(3, 3, 1);
        request(-3);
        assertPlaying(2, 2, 1);
        request(103);
        assertPlaying(103, 7, 1);

        request(1);
        assertPlaying(1, 1, 0);
        request(1);
        assertEquals("", Host.printed.toString());
        request(100);
        assertPlaying(100, 4, 0);
        request(100);
        assertEquals("", Host.printed.toString());

        // A stop leaves id -1 and no clip.
        request(-2);
        assertEquals(-1, SoundManager.getCurrentSoundId());
        assertNull(SoundManager.playingClip);
    }

    @Test
    public void job07LoopComesBackAfterAnEffectUnlessStopped() throws Exception {
        request(-1);
        request(100);
        // With 100 queued as the loop, effect 3 makes dispatch set soundDelay to 30 ticks.
        request(3);
        assertTrue(GameEngine.soundDelay > 0);
        Host.waitFor(() -> SoundManager.getCurrentSoundId() == 100);
        assertSame(SoundManager.clips[4], SoundManager.playingClip);

        request(3);
        // A stop request clears the queued loop and the delay, so nothing comes back.
        request(-1);
        assertEquals(0, GameEngine.soundDelay);
        assertEquals(0, GameEngine.getQueuedSound());
    }

    @Test
    public void job08IdleTimeoutPausesOncePerIdleMinuteWhenTheOptionIsOn() throws Exception {
        running();
        long before = System.currentTimeMillis();
        Host.display().keyPressed(49); // the 1 key
        // The key counts only once the tick's activity time has caught up with it.
        Host.waitFor(() -> Shell.getLastActivityTime(Shell.instance) >= before);
        Shell.setLastActivityTime(Shell.instance, System.currentTimeMillis() - 61000);
        Host.waitFor(() -> engine.state == 32);
        // The timeout resets the activity time, so it pauses once per idle minute and not on every
        // tick.
        assertTrue(Shell.getLastActivityTime(Shell.instance) >= before);
        engine.handleOk();
        Host.ticks();
        assertEquals(0, engine.state);

        // Only "1" or "2" turn the timeout on, so "0" must leave the game running.
        engine.optionSetting = "0";
        Shell.setLastActivityTime(Shell.instance, System.currentTimeMillis() - 61000);
        Host.ticks();
        assertEquals(0, engine.state);
        engine.optionSetting = "1";
        // Restored so the later tests are not paused by the timeout.
        Shell.instance.markActivity();
    }

    @Test
    public void job09StallPausesWithAnIdleLimit() throws Exception {
        running();
        Shell.idleLimit = 30; // ms, less than one paced tick
        // A limit below one paced tick means the gap between ticks alone counts as a stall.
        Host.waitFor(() -> engine.state == 32);
        // Reset so the later tests are not paused by it.
        Shell.idleLimit = 0;
    }

    @Test
    public void job11FramesArePacedToTheFrameInterval() throws Exception {
        request(-1);
        long start = System.currentTimeMillis();
        // request(-1) cleared the queued loop first, so this only counts ticks.
        GameEngine.soundDelay = 10;
        Host.waitFor(() -> GameEngine.soundDelay == 0);
        // Ten decrements span at least nine intervals, since the first may come right after the
        // set; at 70 ms that is at least 630 ms.
        assertTrue(System.currentTimeMillis() - start >= 9 * Shell.frameInterval);
    }

    @Test
    public void job12PlaySoundMapsIdsToSlotsAndAnUnknownIdStops() throws Exception {
        request(-1);
        // Called directly, not through the tick.
        SoundManager.playSound(114, -1);
        assertPlaying(114, 18, 0);
        // Id 50 has no slot: the id is kept, but no clip plays.
        SoundManager.playSound(50, 1);
        assertEquals(50, SoundManager.getCurrentSoundId());
        assertNull(SoundManager.playingClip);
    }

    @Test
    public void missingResourceThrows() throws Exception {
        // Resource 17 exists but is empty; 18 is absent, and getData throws instead of returning
        // null.
        assertEquals(0, ResourceLoader.getData(17).length);
        try {
            ResourceLoader.getData(18);
            fail();
        } catch (IOException expected) {
        }
    }
}
