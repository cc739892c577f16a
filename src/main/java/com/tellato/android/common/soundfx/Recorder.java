/*
 * Runnable that listens to the microphone through AudioRecord at 8 kHz, mono, 16-bit PCM, and
 * waits until the level summed over the last three buffers passes a threshold. It then keeps loud
 * buffers until quiet has lasted over 500 ms, writes them as a WAV file on external storage, and
 * loads that file into a SoundPool. The pool's load-complete listener then plays the sound. Each
 * run reuses or builds the AudioRecord and releases it when capture ends or fails. The
 * recordedSound field carries the SoundPool sample id from saveToFile to playSound.
 */
package com.tellato.android.common.soundfx;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Recorder implements Runnable {

    private static final String LOG_TAG = "AudioRecordTest";

    /**
     * The rate is also written into the WAV header and used for its byte rate, so the header
     * matches the capture.
     */
    private static int RECORDER_SAMPLERATE = 8000;
    private static int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private AudioRecord audioRecorder = null;
    private SoundPool sndPool = null; // intializaicja sndPool

    /**
     * Sample id returned by SoundPool.load; playSound reads it.
     */
    int recordedSound = 0;

    /**
     * Compared with the sum of the three most recent buffer averages, not with a single buffer.
     */
    int limitValue = 50;

    private static final int RECORDER_BPP = 16;

    /**
     * Minimum size for the format; it is used both as the AudioRecord buffer size and as the size
     * of each read.
     */
    private int bufferSizeInBytes;


    public Recorder(){
        Log.i(LOG_TAG, "++++Zaczynamy onCreate");

        bufferSizeInBytes = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
                RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);


        // Pool of up to 16 simultaneous streams on the music stream.
        sndPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
        // Fires when the asynchronous load in saveToFile finishes, so each saved clip is played
        // right after loading.
        sndPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Log.i(LOG_TAG, "Jestesmy w onLoadComplete");
                playSound();
            }
        });
    }

    /**
     * Any exception ends this run after the recorder is released; nothing is rethrown.
     */
    @Override
    public void run(){
        try{
            startRecording();
        } catch(Exception e){
            Log.e(LOG_TAG, "=======Jakis inny niespodziewany exception");
            // release() also stops the recorder; the next run builds a fresh one.
            if(audioRecorder != null){
                audioRecorder.release();
                audioRecorder = null;
            }
        }

    }


    /**
     * Builds a new recorder when there is none or when construction left it uninitialized;
     * otherwise the existing one is reused.
     */
    private void initAudioRecord(){
        if(audioRecorder == null || audioRecorder.getState() == AudioRecord.STATE_UNINITIALIZED){
            audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    RECORDER_SAMPLERATE, RECORDER_CHANNELS,
                    RECORDER_AUDIO_ENCODING, bufferSizeInBytes);
        }
    }

/*      Records after the first loud sound until more than 500 ms of silence follows,
*       then saves the captured audio and plays it back.   */
private void startRecording(){

    initAudioRecord(); // moze sie wywalac inicjalizacja

    audioRecorder.startRecording();



    byte[] buffer = new byte[bufferSizeInBytes];

    // Ring of the last three buffer averages, with the slot chosen by count % 3.
    float[] temps = new float[3];


    boolean firstSound = false;
    // -1 means no quiet stretch is being timed.
    long timeElapsed = -1;

    // Local array that hides the recordedSound field. At 16000 bytes per second it holds 330.75
    // seconds.
    byte[] recordedSound = new byte[5292000];
    // Bytes stored so far; this later becomes the WAV data length.
    int volume = 0;
    int count = 0;
    float avg = 0;
    float temp = 0;


    while(true) {

        int bytesRead = audioRecorder.read(buffer, 0, bufferSizeInBytes);

        // average absolute sample value of the buffer
        for ( int i = 0; i < bufferSizeInBytes; i += 2) {

            //Convert two bytes to a short
            short value = (short) ((buffer[i] & 0xff) | buffer[i + 1] << 8);
            // Each sample's magnitude is divided by the sample count (bytesRead / 2), so the sum
            // approximates the buffer's mean magnitude.
            avg += Math.abs(value) / (bytesRead / 2);
        }

        // count rises on every path except the final break, so the slot rotates with each buffer.
        temps[(count)%3] = avg;

        temp = 0;

        // sum over the last three buffers
        for(int i = 0; i < 3; i++)
            temp += temps[i];

        // Cleared so the next buffer's average starts from zero.
        avg = 0;


        // Quiet buffers before the first loud window are dropped. Example: with limit 50, sums of
        // 10 + 20 + 25 = 55 start capture.
        if(temp >= 0 && temp <= limitValue && firstSound == false){
            Log.i(LOG_TAG, "1");
            count++;
            continue;
        } else if ((temp > limitValue) && firstSound == false){
            Log.i(LOG_TAG, "2");
            firstSound = true;
        }

        Log.i(LOG_TAG, "temp = " + temp);

        // Quiet buffers after the start are never copied, so pauses inside speech are cut out of
        // the clip.
        if((temp >= 0 && temp <= limitValue) && firstSound == true){

            // The delay is measured from the first quiet window after the last loud one.
            if(timeElapsed < 0){
                timeElapsed = System.currentTimeMillis();
            }
            long diff = System.currentTimeMillis() - timeElapsed;
            // Example: if quiet began at time t, the first quiet buffer read after t + 500 ms
            // saves the clip and ends the loop.
            if(timeElapsed > 0 && diff > 500){
                Log.i(LOG_TAG, "Dluzsza cisza, trzeba konczyc");
                saveToFile(volume, recordedSound);
                audioRecorder.stop();
                audioRecorder.release();
                audioRecorder = null;
                break;
            }
            count++;
        } else {
            // Loud buffers are appended at offset volume.
            System.arraycopy(buffer, 0, recordedSound, volume+0, bytesRead); // voice
            volume += bytesRead;
            // Any loud window cancels the silence timer.
            timeElapsed = -1;

            Log.i(LOG_TAG, "Koniec nagrywania");
            count++;
            Log.i(LOG_TAG, "Zakonczono nagrywanie");
        }
    }

}

    /**
     * Builds the 44-byte header and the PCM data in one array, writes it to a timestamp-named
     * file, then queues the file for loading into the pool.
     */
    private void saveToFile(int volume, byte[] voice){
        Log.i(LOG_TAG, "Save audio to file.");

        String path = Environment.getExternalStorageDirectory().getPath();
        File dir = new File ( path, "AudioRecorder");
        if(!dir.exists()){
            dir.mkdirs();
        }
        String audioPath = dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".wav";

        long longSampleRate = RECORDER_SAMPLERATE;
        int channels = 1;
        // 16 * 8000 * 1 / 8 = 16000 bytes per second.
        long byteRate = RECORDER_BPP * RECORDER_SAMPLERATE * channels / 8;
        long totalDataLen = volume;
        // The RIFF size counts everything after its first 8 bytes: 36 header bytes plus the data.
        // Example: 32000 data bytes give 32036.
        long totalFileLen = volume + 36;

        byte[] audioWavHeader = new byte[44 + volume];

        //0-3 - "RIFF"
        audioWavHeader[0] = 82;
        audioWavHeader[1] = 73;
        audioWavHeader[2] = 70;
        audioWavHeader[3] = 70;

        //4-7 - chunk size: data bytes + 36
        audioWavHeader[4] = (byte) (totalFileLen & 0xff);
        audioWavHeader[5] = (byte) ((totalFileLen >> 8) & 0xff);
        audioWavHeader[6] = (byte) ((totalFileLen >> 16) & 0xff);
        audioWavHeader[7] = (byte) ((totalFileLen >> 24) & 0xff);

        //Meta Data Wav Data Format: "WAVE"
        audioWavHeader[8] = 87;
        audioWavHeader[9] = 65;
        audioWavHeader[10] = 86;
        audioWavHeader[11] = 69;

        //Sub_Chunk_One_ID => "fmt " 0x666d7420
        audioWavHeader[12] = 102; // f
        audioWavHeader[13] = 109;// m
        audioWavHeader[14] = 116;// t
        audioWavHeader[15] = 32; // ' '

        //Sub_Chunk_One_Size, for PCM == 16
        audioWavHeader[16] = 16;
        audioWavHeader[17] = 0;
        audioWavHeader[18] = 0;
        audioWavHeader[19] =  0;

        //Audio Format, for PCM == 1
        audioWavHeader[20] = 1;
        audioWavHeader[21] = 0;

        //Num_channels
        audioWavHeader[22] = (byte) channels;
        audioWavHeader[23] = 0;

        //Sample rate
        audioWavHeader[24] = (byte) (longSampleRate & 0xff);
        audioWavHeader[25] = (byte) ((longSampleRate >> 8) & 0xff);
        audioWavHeader[26] = (byte) ((longSampleRate >> 16) & 0xff);
        audioWavHeader[27] = (byte) ((longSampleRate >> 24) & 0xff);

        //Byte rate
        audioWavHeader[28] = (byte) (byteRate & 0xff);
        audioWavHeader[29] = (byte) ((byteRate >> 8) & 0xff);
        audioWavHeader[30] = (byte) ((byteRate >> 16) & 0xff);
        audioWavHeader[31] = (byte) ((byteRate >> 24) & 0xff);

        //Block Align
        audioWavHeader[32] = (byte) (channels * RECORDER_BPP / 8);
        audioWavHeader[33] = 0;

        //Bits per sample
        audioWavHeader[34] = RECORDER_BPP;
        audioWavHeader[35] = 0;

        //Sub Chunk ID "data"
        audioWavHeader[36] = 100;
        audioWavHeader[37] = 97;
        audioWavHeader[38] = 116;
        audioWavHeader[39] = 97;

        //Sub_Chunk_Two_Size: number of PCM data bytes
        audioWavHeader[40] = (byte) (totalDataLen & 0xff);
        audioWavHeader[41] = (byte) ((totalDataLen >> 8) & 0xff);
        audioWavHeader[42] = (byte) ((totalDataLen >> 16) & 0xff);
        audioWavHeader[43] = (byte) ((totalDataLen >> 24) & 0xff);

        //44 -> PCM data, little endian
        for(int i = 0; i < volume; i++) {
            audioWavHeader[i+44] = voice[i];

        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(audioPath);

            // A failed write is only logged, and the load below is still attempted.
            try{
                Log.i(LOG_TAG, "Piszemy do pliku "+ audioPath);
                out.write(audioWavHeader);
            } catch(IOException e){
                Log.e(LOG_TAG, "IOException", e);
            }

            Log.i(LOG_TAG, "Probujemy zrobic load sndPool");
            // load returns at once; playback happens later in the listener.
            recordedSound = sndPool.load(audioPath, 1);

            Log.i(LOG_TAG, "po load sndPool");
        } catch (Exception e) {
            Log.e(LOG_TAG, "FileNotFoundException", e);
        } finally {
            // The stream is closed on both success and failure.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Failed to clos setrem", e);
                }
            }

        }

    }


    /**
     * Plays once (loop 0) with left volume 0.4, right volume 1.6, priority 1 and a playback rate
     * of 1.7.
     */
    private void playSound(){
        sndPool.play(recordedSound, 0.4f, 1.6f, 1, 0, 1.7f);



    }
}
