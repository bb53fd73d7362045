/*
 * Stand-in for the ChiVox SDK's AIRecorder (com.chivox), which no registry serves. It records the
 * microphone with android.media.AudioRecord, 16 kHz mono 16-bit PCM, into the WAV file it is given
 * (creating its folders), and hands each block of samples on: onStarted, onData..., onStopped,
 * all on its own thread. stop() ends the take and waits for onStopped; on an idle recorder, or
 * from the recording thread itself, it only asks the take to end.
 */
package com.chivox;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AIRecorder {

    public interface Callback {
        void onStarted();

        void onData(byte[] data, int size);

        void onStopped();
    }

    private static final int RATE = 16000;
    private volatile boolean running;
    private Thread thread;

    public boolean isRunning() {
        return running;
    }

    public synchronized int start(final String wavPath, final Callback callback) {
        stop();
        running = true;
        thread = new Thread(() -> record(wavPath, callback), "airecorder");
        thread.start();
        return 0;
    }

    public void stop() {
        Thread take;
        synchronized (this) {
            running = false;
            take = thread;
            thread = null;
        }
        if (take != null && take != Thread.currentThread()) {
            try {
                take.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(String wavPath, Callback callback) {
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        File file = new File(wavPath);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            mic.startRecording();
            callback.onStarted();
            byte[] buffer = new byte[3200];
            int total = 0;
            while (running) {
                int n = mic.read(buffer, 0, buffer.length);
                if (n > 0) {
                    out.write(buffer, 0, n);
                    total += n;
                    callback.onData(buffer, n);
                }
            }
            out.seek(0);
            out.write(header(total));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            running = false;
            mic.release();
            callback.onStopped();
        }
    }

    private static byte[] header(int dataSize) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(dataSize);
        return b.array();
    }
}
