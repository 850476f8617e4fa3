/*
 * Runs the MIDlet lifecycle and a timer-driven loop that drives the game engine. The constructor
 * creates the engine and schedules a task every 10 ms. Each run checks for an idle gap and turns
 * the engine's pending sound request into dispatch calls. It then counts down a delayed queued
 * sound, honours an exit request, calls GameEngine.update, and sleeps so frames land about
 * frameInterval ms apart. markActivity and the static accessors share lastActivityTime with the
 * loop, which fires an idle timeout a minute after the last mark.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Shell extends MIDlet implements CommandListener {
  public int requestedSound = 0;
    public static Display display;
    private Timer timer;
    private TickTask tickTask;
    public final GameEngine gameEngine;
    public static Shell instance;
    /**
     * Set to 1 by the first startApp, so later calls such as a resume after pauseApp do not reset
     * the current display.
     */
    public int started = 0;  // 이미 시작됨 여부

    //*** duration 설정 ***//
    public long lastFrameTime = 0;
    public long now;
    public long frameElapsed;
    /**
     * Target spacing of frames in ms; the tick sleeps to stretch each run up to this value.
     */
    public static long frameInterval = 60;

    /**
     * Gap in ms between two runs beyond which the engine's hideNotify is called; 0 turns the check
     * off.
     */
    public static int idleLimit = 0;
    private long lastActivityTime;

    public Shell() {
        this.timer = new Timer();
        this.tickTask = new TickTask();
        this.display = Display.getDisplay(this);
        this.instance = this;
        this.gameEngine = new GameEngine();
        // schedule uses fixed delay, so the sleep inside run, not the 10 ms period, sets the real
        // frame rate. engine is assigned just after this, and run skips its main body while engine
        // is still null.
        this.timer.schedule(this.tickTask, 0L, 10L);
        this.tickTask.engine = gameEngine;
    }

    public void startApp() {
        if (started != 0) {
            return;
        }

        started = 1;
        this.display.setCurrent(gameEngine);
    }

    public void pauseApp() {
        gameEngine.pause();
    }

    public void destroyApp(boolean unconditional) {
        this.timer.cancel();
    }

    public void commandAction(Command c, Displayable d) {
        int type = c.getCommandType();
        if (type == Command.OK) {
            gameEngine.handleOk();
        } else if (type == Command.EXIT) {
            gameEngine.handleExit(gameEngine.exitTarget);
        }
    }


    /**
     * Called on user input; restarts the one-minute idle clock that the tick checks when
     * optionSetting is 1 or 2.
     */
    public final void markActivity() {
        lastActivityTime = System.currentTimeMillis();
        gameEngine.activityTracking = true;
    }

    private class TickTask extends TimerTask {

	/**
	 * -1 means no run has happened yet, so the first run never counts as an idle gap.
	 */
	private long lastRunTime = -1;// //////키패드 타임아웃용
        public GameEngine engine = null;

        public final void run() {

					if ((idleLimit > 0)
							&& (lastRunTime >= 0)
							&& ((System.currentTimeMillis() - lastRunTime) > idleLimit)) {
						engine.hideNotify();
						
					}
					lastRunTime = System.currentTimeMillis();


            if (engine != null) {
                if (gameEngine.soundRequest != 0) {
                    if (gameEngine.soundRequest == -1 || gameEngine.soundRequest == -2) {
                        GameEngine.soundDelay = 0;
                        gameEngine.dispatch(1, -1, 1);
                    }if (gameEngine.soundRequest == -3) {

                        gameEngine.dispatch(1, 2, 1);
                    } if (gameEngine.soundRequest == 1) {
                        if (GameEngine.getCurrentSound() != 1) {
                            gameEngine.dispatch(1, 1, -1);
                        }
                    }

                    if (gameEngine.soundRequest == 2) {
                        gameEngine.dispatch(1, 2, 1);
                    } if (gameEngine.soundRequest == 3) {
                        gameEngine.dispatch(1, 3, 1);
                    } 
                    // Codes from 100 up index soundLoopFlags at request minus 97, so 100 reads
                    // entry 3. Flag 2 loops the sound and does not restart it if it is already
                    // current; any other flag plays it once.
                    if (gameEngine.soundRequest >= 100) {

                        requestedSound = gameEngine.soundRequest;
                        byte loopFlag = gameEngine.soundLoopFlags[gameEngine.soundRequest - 97];
                        if (loopFlag == 2) {
                            if (GameEngine.getCurrentSound() != requestedSound) {
                                gameEngine.dispatch(1, requestedSound, -1);
                            }
                        } else {
                            gameEngine.dispatch(1, requestedSound, 1);
                        }
                    }

                    // Cleared so each request is dispatched on one tick only.
                    gameEngine.soundRequest = 0;
                }
                // soundDelay counts ticks; when it reaches zero, a queued sound is remembered in
                // requestedSound and dispatch(4, 0, 0) is sent.
                if (GameEngine.soundDelay > 0) {
                    GameEngine.soundDelay--;
                    if ((GameEngine.soundDelay == 0) && (GameEngine.getQueuedSound() != 0)) {
                        requestedSound = GameEngine.getQueuedSound();
                        gameEngine.dispatch(4, 0, 0);
                    }
                }
                if (gameEngine.pendingFlag != 0) {
                    gameEngine.pendingFlag = 0;
                }
                if (gameEngine.exitRequested != 0) {
                    destroyApp(false);
                    Shell.this.notifyDestroyed();
                }
                
                GameEngine.update();

			   now = System.currentTimeMillis();


	if (gameEngine.optionSetting.equals("1") || gameEngine.optionSetting.equals("2")) {
	
	if (gameEngine.activityTracking) {
		 
			// More than 60000 ms since the last markActivity fires the timeout and restarts the
			// clock, so it fires again after each further minute with no input.
			if ((now - getLastActivityTime(Shell.this)) > (1 * 60 * 1000)) {
			
				gameEngine.onIdleTimeout();
				gameEngine.state = 32;
				setLastActivityTime(Shell.this, now);
			
			}
		}
	}

            
                frameElapsed = now - lastFrameTime;

                // With frameInterval 60, 20 ms elapsed sleeps 40 ms, while 57 ms elapsed falls
                // within the 5 ms margin and sleeps only 5 ms.
                if(frameElapsed < frameInterval - 5) { //임의로 오차를 5밀리
                    try {
                        Thread.sleep(frameInterval - frameElapsed);
                    } catch (Exception ex) {

                    }
                    now = System.currentTimeMillis();
                } else {
                    try {
                        Thread.sleep(5);
                    } catch (Exception ex) {
                    }
                }
                // now was re-read after the long sleep, so the next frame is timed from when this
                // one actually ended.
                lastFrameTime = now;
            
            }
        }
    }






public static long getLastActivityTime(
		Shell shell) {
	
	return shell.lastActivityTime;
}


public static long setLastActivityTime(
		Shell shell,long time) {
	
	return shell.lastActivityTime=time;
}

}
