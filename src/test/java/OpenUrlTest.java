/*
 * Checks that opening a URL ends the MIDlet only when the platform accepts the request. A proxy
 * replaces the host's emulator, failing platformRequest with a SecurityException and passing every
 * other call through, so the refused case runs first and the real host is put back for the second.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** Opening a URL ends the MIDlet, so it has a JVM of its own. */
public class OpenUrlTest {

    @Test
    public void job10OpenUrlEndsTheMidletUnlessThePlatformRefuses() throws Exception {
        Host.start();
        Shell shell = Shell.instance;
        MicroEmulator host = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
                MicroEmulator.class.getClassLoader(), new Class[] {MicroEmulator.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        throw new SecurityException("refused");
                    }
                    return method.invoke(host, args);
                }));
        // When refused, exitRequested stays 0 and the MIDlet stays current.
        GameScreen.openUrl("http://localhost/");
        assertEquals(0, shell.gameEngine.exitRequested);
        Host.ticks();
        assertEquals(shell, MIDletBridge.getCurrentMIDlet());

        MIDletBridge.setMicroEmulator(host);
        GameScreen.openUrl("http://localhost/");
        Host.waitFor(() -> MIDletBridge.getCurrentMIDlet() != shell);
    }
}
