/*
 * Records a tone through WavRC while playing it on WaveOut, then reads the WAV header fields back
 * from the recorded bytes. It then asks VidCtrl, over a DSPlayer, for a GUI-primitive Item and
 * prints its preferred size.
 */
package com.sun.mmedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.media.control.GUIControl;

/**
 * Plays a player's part: records a short tone through WavRC while playing it
 * through WaveOut, prints the WAV header and the samples played, then shows
 * the size of a video Item.
 */
public class MediaExample {
    public static void main(String[] args) throws Exception {
        // the VM's part: load the audio device
        System.load(new File("target/libwaveout.so").getAbsolutePath());

        WavPlayer player = new WavPlayer();
        player.channels = 1;
        player.sampleRate = 8000;
        player.sampleSizeInBits = 8;
        byte[] samples = new byte[800];
        for (int i = 0; i < samples.length; i++) {
            // Ten samples at 0x40 and ten at 0xc0 give a period of 20 samples, 400 Hz at 8000 Hz;
            // 800 samples last 0.1 s.
            samples[i] = (byte) ((i % 20 < 10) ? 0x40 : 0xc0);
        }

        WavRC rc = new WavRC(player);
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        rc.setRecordStream(wav);
        // record keeps bytes only after startRecord, so this call must come before the samples are
        // recorded.
        rc.startRecord();

        WaveOut out = new WaveOut();
        out.open(player.sampleRate, player.sampleSizeInBits, player.channels);
        int n = out.write(samples, 0, samples.length);
        // Only the n bytes WaveOut accepted are recorded, so the file matches what was played.
        rc.record(samples, 0, n);
        out.drain();
        // commit writes the header and then the buffered data; with a 44-byte header the output is
        // 844 bytes.
        rc.commit();
        System.out.println("samples played: " + out.getSamplesPlayed());
        out.close();

        byte[] b = wav.toByteArray();
        // WAV fields are little-endian: channels at 22, rate at 24, bits at 34, data length at 40.
        ByteBuffer h = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        System.out.println(new String(b, 0, 4) + "/" + new String(b, 8, 4) + ": "
            + h.getShort(22) + " channel(s), " + h.getInt(24) + " Hz, "
            + h.getShort(34) + " bits, " + h.getInt(40) + " data bytes, "
            + b.length + " bytes in all");

        VidCtrl video = new VidCtrl(new DSPlayer(320, 240), 320, 240);
        MMHooks.VideoItem item =
            (MMHooks.VideoItem) video.initDisplayMode(GUIControl.USE_GUI_PRIMITIVE, null);
        System.out.println("video Item \"" + item.getLabel() + "\": "
            + item.getPrefContentWidth(-1) + " x " + item.getPrefContentHeight(-1));
    }
}
