/*
 * Loads the native audio library once for the class, then checks WavRC's output byte by byte and
 * WaveOut's open checks, sample count, volume, pause, drain and flush. The WaveOut tests call into
 * that library, so it must be built at target/libwaveout.so.
 */
package com.sun.mmedia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class AudioTest {
    @BeforeClass
    public static void loadAudioDevice() {
        // System.load requires an absolute path, hence getAbsolutePath.
        System.load(new File("target/libwaveout.so").getAbsolutePath());
    }

    @Test
    public void wavRecordingIsHeaderThenData() throws Exception {
        WavPlayer player = new WavPlayer();
        player.channels = 2;
        player.sampleRate = 8000;
        player.sampleSizeInBits = 16;
        WavRC rc = new WavRC(player);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        rc.setRecordStream(out);

        // Recording is still off, so these two bytes never reach the output.
        rc.record(new byte[] {9, 9}, 0, 2);
        rc.startRecord();
        // Offset 1 and length 4 keep bytes 1, 2, 3 and 4.
        rc.record(new byte[] {0, 1, 2, 3, 4, 5}, 1, 4);
        rc.commit();

        assertEquals("audio/x-wav", rc.getContentType());
        byte[] wav = out.toByteArray();
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // 44 header bytes plus 4 data bytes.
        assertEquals(48, wav.length);
        assertEquals("RIFF", new String(wav, 0, 4));
        // The RIFF size counts everything after its own 8 bytes: 48 - 8 = 40.
        assertEquals(40, b.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8));
        assertEquals(16, b.getInt(16));
        assertEquals(1, b.getShort(20));
        assertEquals(2, b.getShort(22));
        assertEquals(8000, b.getInt(24));
        // Byte rate 8000 x 2 channels x 2 bytes = 32000; block align 2 x 2 = 4.
        assertEquals(32000, b.getInt(28));
        assertEquals(4, b.getShort(32));
        assertEquals(16, b.getShort(34));
        assertEquals("data", new String(wav, 36, 4));
        assertEquals(4, b.getInt(40));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Arrays.copyOfRange(wav, 44, 48));
    }

    @Test
    public void waveOutPlaysThroughTheDevice() {
        WaveOut out = new WaveOut();
        // Rate 0, 12-bit samples and 3 channels are each refused.
        assertFalse(out.open(0, 16, 2));
        assertFalse(out.open(8000, 12, 2));
        assertFalse(out.open(8000, 16, 3));
        assertTrue(out.open(8000, 16, 2));

        // At 16-bit stereo a sample frame is 4 bytes, so 400 bytes are 100 samples.
        assertEquals(400, out.write(new byte[400], 0, 400));
        assertEquals(100, out.getSamplesPlayed());
        // Volume reads 100 before any setVolume.
        assertEquals(100, out.getVolume());
        out.setVolume(40);
        assertEquals(40, out.getVolume());
        out.close();
        // close resets the sample count to 0.
        assertEquals(0, out.getSamplesPlayed());
    }

    @Test(timeout = 5000)
    public void pausedOutputQueuesUntilResumedOrFlushed() {
        final WaveOut out = new WaveOut();
        assertTrue(out.open(8000, 8, 1, 2, 100));

        out.pause();
        // While paused, the first write queues all 150 bytes and the second only 50, so with this
        // open the queue stops at 200 bytes.
        assertEquals(150, out.write(new byte[150], 0, 150));
        assertEquals(50, out.write(new byte[150], 0, 150));
        // Nothing plays while paused.
        assertEquals(0, out.getSamplesPlayed());
        // drain blocks until the queue is played, so resume must come from another thread; it
        // comes after 100 ms.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                out.resume();
            }
        }.start();
        out.drain();
        // 200 bytes of 8-bit mono are 200 samples.
        assertEquals(200, out.getSamplesPlayed());

        out.pause();
        out.write(new byte[100], 0, 100);
        // flush discards the 100 queued bytes, so the count stays 200 after resume.
        out.flush();
        out.resume();
        assertEquals(200, out.getSamplesPlayed());
        out.close();
    }
}
