import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit ends the MIDlet, so it has a JVM of its own. */
public class ExitTest {

    @Test
    public void job05RightSoftKeyEndsTheMidletOnTheNextTick() throws Exception {
        Host.start();
        Shell shell = Shell.instance;
        Host.display().keyPressed(-7);
        Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() != shell);
        assertEquals(1, shell.gameEngine.exitRequested);
        shell.gameEngine.soundRequest = 3;
        Host.ticks();
        assertEquals(3, shell.gameEngine.soundRequest);
    }
}
