package com.samsung.util;

/**
 * Stand-in for the Samsung phone's sound API, which is part of the device and not served here. It
 * keeps the clip's bytes and prints one line a call, so a run shows what the phone would sound.
 */
public class AudioClip {

    private final int type;
    private final byte[] data;

    public AudioClip(int type, byte[] data, int offset, int length) {
        this.type = type;
        this.data = new byte[length];
        System.arraycopy(data, offset, this.data, 0, length);
    }

    public void play(int loop, int volume) {
        System.out.println("AudioClip " + this + " type " + type + " length " + data.length
                + ": play loop " + loop + " volume " + volume);
    }

    public void stop() {
        System.out.println("AudioClip " + this + " length " + data.length + ": stop");
    }
}
