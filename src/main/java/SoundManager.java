/*
 * Loads audio clips from resources and plays one at a time by sound code. loadClips fills slots 1
 * to 18 of clips, reading a resource id and clip type from each clipSpec row. idTable maps the
 * game's codes to a slot, and playSound stops the clip in playingClip before starting the new one
 * and recording it there.
 */
import com.samsung.util.AudioClip;

public final class SoundManager {

    public static int soundId = 0;
    public static AudioClip[] clips = new AudioClip[22];
    public static AudioClip playingClip = null;


    public static int loadState = 0;
    /**
     * Codes -99 to 0 all map to slot 0, which loadClips never fills, so requesting them stops the
     * current clip; code 105 maps to slot 9.
     */
    public static int[][] idTable = {
    	{-99,0},{-3,0},{-2,0},{-1,0}, {0, 0}, {1, 1},{2,2},{3,3},{100,4},{101,5},{102,6},{103,7},{104,8},{105,9},{106,10},{107,11},{108,12},{109,13},{110,14},{111,15},{112,16},{113,17},{114,18}};
    public static int[][] clipSpec = {{0, 1},
                                       {1, 1},
                                       {2, 1},
                                       {3, 1},
                                       {4, 1},
                                       {5, 1},
                                       {6, 1},
                                       {7, 1},
                                       {8, 1},
                                       {9, 1},
                                       {10, 1},
                                       {11, 1},
                                       {12, 1},
                                       {13, 1},
                                       {14, 1},
                                       {15, 1},
                                       {16, 1},
                                       {17, 1}};



    public static int loadIndex = 0;

    /**
     * Scans the whole table and keeps the last match; an unknown code gives 0.
     */
    private static int indexOfSound(int sound) {
        int id = 0;
        for (int i = 0; i < idTable.length; i++) {
            if (sound == idTable[i][0]) {
                id = idTable[i][1];
            }
        }
        return id;
    }

    public static int getCurrentSoundId() {
        return soundId;
    }

    public static int loadClips() {
	    for (int i = 0; i < 18; i++) {
		loadIndex++;
		try {
			// Slot i is built from clipSpec row i - 1, so slot 9 uses row 8: resource 8, type 1. A
			// failed load leaves the slot null and the loop goes on.
			clips[loadIndex] =new AudioClip(clipSpec[loadIndex - 1][1],
                            ResourceLoader.getData(clipSpec[loadIndex - 1][0]),0,ResourceLoader.getData(clipSpec[loadIndex - 1][0]).length);

		} catch (Exception e) {
		}
	    }

	    if (loadIndex < 18) {
		return 2;
	    } else {
		return 1;
	    }


    }

    /**
     * soundId is set even when the slot turns out empty, so getCurrentSoundId reports the last
     * request rather than what is audible.
     */
    public static void playSound(int sound, int repeat) {
        soundId = sound;
        int index = indexOfSound(sound);
	// An empty slot acts as silence: the playing clip is stopped and forgotten.
	if(clips[index]==null){
	    if(playingClip !=null){
		stopClip(playingClip);
	    }
	    playingClip=null;
	    return;
	}

        try {
            if (playingClip != null) {
                playingClip.stop();
            }
            // The clip just stopped is played again too, so a repeated effect is heard.
                // repeat -1 becomes a play count of 0. Any other value becomes 1.
                int time = (repeat == -1) ? 0 : 1;
		    // The second argument is integer arithmetic and evaluates to 4.
		    clips[index].play(time, 100*4/83);

                    playingClip = clips[index];


        } catch (Exception e) {
            System.out.println("sfx error " + e.toString());
        }
    }

    private static void stopClip(AudioClip clip) {
        try {
            clip.stop();
        } catch (Exception e) {
        }
    }

    public static int getLoadState() {
        return loadState;
    }
}
