/*
 * Checks the audio helpers in three ways: MediaUtil's recorder lifecycle and amplitude smoothing
 * against a shadowed MediaRecorder, MediaUtil's state-transition table, and Recorder's voice
 * capture from a scripted AudioRecord source to a WAV file queued for playback through SoundPool.
 * ShadowMicRecorder's static fields are the channel between the shadow and the tests: the test
 * sets `amplitude`, and the shadow stores itself in `latest`. The scripted sources fill 16-bit
 * little-endian samples and pace reads with real sleeps, so Recorder sees wall-clock timing.
 * tearDown releases MediaUtil's recorder and clears the audio source so neither leaks into the
 * next test.
 */
package com.tellato.android.common.soundfx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;

import com.tellato.android.common.soundfx.MediaUtil.RECORDING_STATE;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.ShadowMicRecorder.class)
public class SoundTest {

    /** The microphone: MediaRecorder's peak amplitude as the test sets it. */
    @Implements(MediaRecorder.class)
    public static class ShadowMicRecorder extends ShadowMediaRecorder {
        /**
         * Shared by every shadow instance and kept across tests, so each test that reads it sets
         * it first; zero also makes stop() throw.
         */
        static int amplitude;
        /**
         * Set in setOutputFile so a test can reach the shadow of the recorder that MediaUtil
         * creates internally.
         */
        static ShadowMicRecorder latest;

        @Override
        @Implementation
        protected void setOutputFile(String path) {
            // The base shadow keeps the path, which getOutputPath() later returns.
            super.setOutputFile(path);
            latest = this;
        }

        @Implementation
        protected int getMaxAmplitude() {
            // Returned unscaled; the conversion to the values checked below happens inside
            // MediaUtil.
            return amplitude;
        }

        /** As on Android, stop() fails with a RuntimeException when nothing was captured. */
        @Override
        @Implementation
        protected void stop() {
            // Zero amplitude stands for "nothing captured", which is the only case in which this
            // stop fails.
            if (amplitude == 0) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }
    }

    @After
    public void tearDown() {
        // Releases any recorder a test left open, so the next test starts with none.
        MediaUtil.recorderDestruct();
        // Drops the scripted source so a later test's AudioRecord does not read it.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void mediaUtilRecordsToFileAndSmoothsAmplitude() {
        String path = new File(Environment.getExternalStorageDirectory(), "voice.3gp").getPath();
        MediaUtil.recorderConstruct();
        MediaUtil.recorderStart(path);
        // Valid only after recorderStart, because MediaUtil must have called setOutputFile by
        // then.
        ShadowMicRecorder recorder = ShadowMicRecorder.latest;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(path, recorder.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());

        // The test expects 2700 to read as 1.0 and 5400 as 2.0.
        ShadowMicRecorder.amplitude = 2700;
        assertEquals(1.0, MediaUtil.getAmplitude(), 1e-9);
        // The smoothed value starts from 0 and the plain getAmplitude() call does not feed it: 0.6
        // * 1.0 + 0.4 * 0 = 0.6.
        assertEquals(0.6, MediaUtil.getAmplitudeEMA(), 1e-9);
        ShadowMicRecorder.amplitude = 5400;
        // The next reading is weighted against the previous smoothed value: 0.6 * 2.0 + 0.4 * 0.6
        // = 1.44.
        assertEquals(0.6 * 2.0 + 0.4 * 0.6, MediaUtil.getAmplitudeEMA(), 1e-9);

        MediaUtil.recorderStop(true);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // Reads 0.0 even though the shadow still reports 5400, so once the recorder is released no
        // reading reaches it.
        assertEquals(0.0, MediaUtil.getAmplitude(), 0.0);

        MediaUtil.recorderConstruct();
        MediaUtil.recorderStart(path);
        // Destructing while still recording must release the recorder as well.
        MediaUtil.recorderDestruct();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, ShadowMicRecorder.latest.getState());
        assertEquals(0.0, MediaUtil.getAmplitude(), 0.0);
    }

    @Test
    public void mediaUtilStopWithNothingCapturedStillReleases() {
        String path = new File(Environment.getExternalStorageDirectory(), "voice.3gp").getPath();
        // Makes the shadow's stop() throw; recorderStop is still expected to release the recorder.
        ShadowMicRecorder.amplitude = 0;
        MediaUtil.recorderConstruct();
        MediaUtil.recorderStart(path);
        MediaUtil.recorderStop(true);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, ShadowMicRecorder.latest.getState());
        MediaUtil.recorderConstruct();
        MediaUtil.recorderStart(path);
        // A construct/start after the failed stop must reach the recording state again.
        assertEquals("a fresh recorder", ShadowMediaRecorder.STATE_RECORDING, ShadowMicRecorder.latest.getState());
    }

    @Test
    public void transitionsTableAnswersContains() {
        // Each call asks whether the table holds the pair (first state, second state); the first
        // three pairs are present and the last three are absent.
        assertTrue(MediaUtil.contains(RECORDING_STATE.STATE_INIT, RECORDING_STATE.STATE_INITIALIZED));
        assertTrue(MediaUtil.contains(RECORDING_STATE.STATE_WRITING, RECORDING_STATE.STATE_PLAYING_START));
        assertTrue(MediaUtil.contains(RECORDING_STATE.STATE_PAUSED, RECORDING_STATE.STATE_INIT));
        assertFalse(MediaUtil.contains(RECORDING_STATE.STATE_INIT, RECORDING_STATE.STATE_RECORDING));
        assertFalse(MediaUtil.contains(RECORDING_STATE.STATE_PAUSED, RECORDING_STATE.STATE_PLAYING));
        assertFalse(MediaUtil.contains(RECORDING_STATE.STATE_WAITING_FOR_VOICE, RECORDING_STATE.STATE_PAUSED));
    }

    /** Speech A, a 300 ms pause, B, a 300 ms pause, then C (louder) and silence, in real time. */
    @Test
    public void recorderGoesOnAfterShortPauses() throws Exception {
        // A one-element array so the anonymous source can set the start time; it is taken on the
        // first read, not when the source is created.
        final long[] start = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (start[0] == 0) {
                    start[0] = System.currentTimeMillis();
                }
                long at = System.currentTimeMillis() - start[0];
                // After five seconds every read returns 0, which ends the run.
                if (at > 5000) {
                    return 0;
                }
                // Loud for the first 200 ms of each 500 ms up to 1200 ms: bursts at 0-199, 500-699
                // and 1000-1199 ms, separated by 300 ms quiet gaps.
                boolean loud = at % 500 < 200 && at < 1200;
                for (int i = offset; i < offset + size; i += 2) {
                    data[i] = (byte) (loud ? 0xF0 : 0);
                    // The high byte is 0x12 for the first two bursts and 0x21 for the burst
                    // starting at 1000 ms, which makes C the louder one.
                    data[i + 1] = (byte) (!loud ? 0 : at < 1000 ? 0x12 : 0x21);
                }
                try {
                    // Ten milliseconds per read keeps the elapsed time, and with it the pause
                    // lengths, close to wall-clock time.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return size;
            }
        });

        // run() is called on this thread, so the file is complete when it returns.
        new Recorder().run();

        File[] files = new File(Environment.getExternalStorageDirectory(), "AudioRecorder").listFiles();
        byte[] wav = Files.readAllBytes(files[0].toPath());
        int last = wav.length - 1;
        // Skips the trailing silence; the last non-zero byte is the high byte of the last loud
        // sample written.
        while (wav[last] == 0) {
            last--;
        }
        // 0x21 appears only in C's samples, so C reaches the file after the two pauses.
        assertEquals("C is kept", 0x21, wav[last]);
    }

    /** Three quiet buffers, four loud ones (samples 0x12F0), then silence in real time. */
    @Test
    public void recorderKeepsTheLoudPartAsWavAndPlaysItFaster() throws Exception {
        final int[] reads = {0};
        final long start = System.currentTimeMillis();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                if (System.currentTimeMillis() - start > 5000) {
                    return 0; // ends a run that never stops by itself
                }
                int read = reads[0]++;
                // Reads 0-2 are quiet, reads 3-6 are loud and every later read is silent.
                boolean loud = read >= 3 && read < 7;
                for (int i = offset; i < offset + size; i += 2) {
                    data[i] = (byte) (loud ? 0xF0 : 0);
                    data[i + 1] = (byte) (loud ? 0x12 : 0);
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return size;
            }
        });

        Recorder recorder = new Recorder();
        recorder.run();

        File[] files = new File(Environment.getExternalStorageDirectory(), "AudioRecorder").listFiles();
        // One loud stretch yields exactly one file.
        assertEquals(1, files.length);
        byte[] wav = Files.readAllBytes(files[0].toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // Everything after the standard 44-byte PCM WAV header is sample data.
        int dataBytes = wav.length - 44;
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The RIFF size counts the data plus the 36 header bytes that follow this field.
        assertEquals(dataBytes + 36, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, "US-ASCII"));
        // A 16-byte fmt chunk with format 1 (PCM) and one channel.
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals(8000, header.getInt(24));
        // Byte rate = 8000 Hz * 1 channel * 2 bytes = 16000; the block alignment is 2 and the
        // sample size is 16 bits.
        assertEquals(16000, header.getInt(28));
        assertEquals(2, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(wav, 36, 4, "US-ASCII"));
        assertEquals(dataBytes, header.getInt(40));

        // The loud buffers come first, then the two quiet ones still inside the three-buffer window.
        int buffer = dataBytes / 6;
        // The data must split into six equal buffers: the four loud ones and two quiet ones.
        assertEquals(6 * buffer, dataBytes);
        byte[] loud = new byte[4 * buffer];
        for (int i = 0; i < loud.length; i += 2) {
            loud[i] = (byte) 0xF0;
            loud[i + 1] = 0x12;
        }
        assertArrayEquals(loud, Arrays.copyOfRange(wav, 44, 44 + 4 * buffer));
        assertArrayEquals(new byte[2 * buffer], Arrays.copyOfRange(wav, 44 + 4 * buffer, wav.length));

        // sndPool is private, so reflection is used to reach the pool whose shadow records
        // playback.
        Field pool = Recorder.class.getDeclaredField("sndPool");
        pool.setAccessible(true);
        ShadowSoundPool soundPool = shadowOf((SoundPool) pool.get(recorder));
        String path = files[0].getPath();
        // Nothing plays until the pool reports the file as loaded.
        assertFalse(soundPool.wasPathPlayed(path));
        // Simulates the load finishing; playback is expected to start only in response to this.
        soundPool.notifyPathLoaded(path, true);
        List<ShadowSoundPool.Playback> playbacks = soundPool.getPathPlaybacks(path);
        assertEquals(1, playbacks.size());
        // One playback at rate 1.7 with loop 0, so the clip plays once, faster than it was
        // recorded.
        assertEquals(1.7f, playbacks.get(0).rate, 0f);
        assertEquals(0, playbacks.get(0).loop);
    }
}
