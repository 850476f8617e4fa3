import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas that Shell creates, shows and ticks. It holds the state and sound requests that
 * the Shell tick task reads; the game's own play and art are missing.
 */
public class GameEngine extends GameScreen {

    public static GameEngine instance;

    /** The host hands a full-screen canvas its soft keys as these key codes, not as commands. */
    private static final int LEFT_SOFT_KEY = -6;
    private static final int RIGHT_SOFT_KEY = -7;

    private final Command okCommand = new Command("OK", Command.OK, 1);
    private final Command exitCommand = new Command("Exit", Command.EXIT, 1);

    public int soundRequest;
    public static int soundDelay;
    public int pendingFlag;
    public int exitRequested;
    public int exitTarget = 0;
    public boolean activityTracking;
    /** 0 running, 32 paused. */
    public int state;
    /** "1" or "2" turn the idle timeout on. Shell calls equals on it every tick. */
    public String optionSetting = "1";
    /** Request r from 100 reads entry r - 97: 2 loops (the music, 100 to 102), else plays once. */
    public byte[] soundLoopFlags = {0, 0, 0, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /** The loop that an effect cuts, played again when soundDelay runs out; 0 for none. */
    private static int queuedSound;

    public GameEngine() {
        instance = this;
        addCommand(okCommand);
        addCommand(exitCommand);
        setCommandListener(Shell.instance);
    }

    /** Every key counts as activity for the idle timeout; the soft keys run OK and Exit. */
    protected void keyPressed(int keyCode) {
        Shell.instance.markActivity();
        if (keyCode == LEFT_SOFT_KEY) {
            Shell.instance.commandAction(okCommand, this);
        } else if (keyCode == RIGHT_SOFT_KEY) {
            Shell.instance.commandAction(exitCommand, this);
        }
    }

    /** The game's art is missing, so the screen stays blank. */
    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    /** Once a tick: the first loads the clips and asks for the title music; each repaints. */
    public static void update() {
        if (SoundManager.getLoadState() == 0) {
            SoundManager.loadState = SoundManager.loadClips();
            instance.soundRequest = 100;
        }
        instance.repaint();
    }

    /**
     * Type 1 plays a sound, type 4 the queued loop again. Only one clip plays at a time, so an
     * effect during a loop sets soundDelay, after which Shell's tick brings the loop back.
     */
    public void dispatch(int type, int sound, int repeat) {
        if (type == 4) {
            SoundManager.playSound(queuedSound, -1);
        } else if (type == 1) {
            if (sound <= 0) {
                queuedSound = 0;
            } else if (repeat == -1) {
                queuedSound = sound;
            } else if (queuedSound != 0) {
                soundDelay = 30; // ticks
            }
            SoundManager.playSound(sound, repeat);
        }
    }

    public static int getCurrentSound() {
        return SoundManager.getCurrentSoundId();
    }

    public static int getQueuedSound() {
        return queuedSound;
    }

    /** The next tick stops the sound; the game stays paused until OK. */
    public void pause() {
        state = 32;
        soundRequest = -1;
    }

    public void handleOk() {
        if (state == 32) {
            state = 0;
            soundRequest = 100;
        }
    }

    /** Target 0 ends the MIDlet on the next tick; any other target becomes the state. */
    public void handleExit(int target) {
        if (target == 0) {
            exitRequested = 1;
        } else {
            state = target;
        }
    }

    public void onIdleTimeout() {
        pause();
    }
}
