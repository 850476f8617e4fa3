import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in the display-less host, as the host does, once per test JVM. */
final class Host {

    /** What the MIDlet prints: the AudioClip stand-in's play and stop lines. */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    static void start() throws Exception {
        System.setOut(new PrintStream(printed, true));
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Shell"});
        waitFor(() -> SoundManager.getCurrentSoundId() == 100);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Polls until the tick task has made the condition true, failing after five seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the tick never got there");
            }
            Thread.sleep(10);
        }
    }

    /** Lets a few ticks (about 70 ms each) pass, for checks that nothing happens. */
    static void ticks() throws InterruptedException {
        Thread.sleep(400);
    }
}
