/*
 * Appends log lines to files without blocking the caller. write() builds each line on the calling
 * thread from a timestamp, the numeric level, the tag, an optional shortened thread name and the
 * message. It then posts the line with the target path to one background HandlerThread.
 * WriteHandler handles these messages in order on that thread: it makes sure the parent directory
 * and the file exist, deletes the file first once it has grown past the configured size, and
 * appends the text. Settings come from the shared delegate config.
 */
package com.melnotia.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FilePrinter extends BaseLogger {

    /**
     * Created lazily on the first write; volatile so the double-checked null test sees a fully
     * built handler.
     */
    volatile WriteHandler writeHandler;
    volatile Object lock = new Object();
    /**
     * SimpleDateFormat is not thread-safe, so each format call synchronizes on it.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private static final int MAX_THREAD_NAME_LENGTH = 15;

    @Override
    void write(File file, int level, String tag, String message, Throwable throwable) {
        if (writeHandler == null) {
            synchronized (lock) {
                if (writeHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("FilePrinter");
                    handlerThread.start();
                    writeHandler = new WriteHandler(handlerThread.getLooper());
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        String timestamp;
        synchronized (dateFormat) {
            timestamp = dateFormat.format(new Date());
        }
        builder.append(timestamp).append(" ");
        // The level is written as its int value, followed by a slash.
        builder.append(level).append("/");
        builder.append(tag).append(" ");
        if (delegate.includeThread) {
            String threadName = Thread.currentThread().getName();
            if (threadName != null) {
                String shortenedName = threadName.length() > MAX_THREAD_NAME_LENGTH ?
                        threadName.substring(threadName.length() - MAX_THREAD_NAME_LENGTH) : threadName;
                builder.append("[Thread/").append(shortenedName).append("] ");
            }
        }
        builder.append(message);
        // The message's what field carries the level; obj holds the path and the text, which
        // handleMessage reads back in that order.
        Message msgObj = writeHandler.obtainMessage(level, new String[]{file.getAbsolutePath(), builder.toString()});
        writeHandler.sendMessage(msgObj);
    }

    class WriteHandler extends Handler {

        WriteHandler(Looper looper) {
            super(looper);
        }

        private void appendText(FileWriter fileWriter, String text) throws IOException {
            fileWriter.append(text);
        }

        @Override
        public void handleMessage(Message msg) {
            String[] contents = (String[]) msg.obj;
            String filePath = contents[0];
            File file = new File(filePath);

            String messageWithKeyInfo = contents[1];

            if ((file = prepareFile(file)) != null) {
                FileWriter fileWriter = null;
                try {
                    // true opens the file in append mode, so each message is added after what is
                    // already there.
                    fileWriter = new FileWriter(file, true);
                    appendText(fileWriter, messageWithKeyInfo);
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (fileWriter != null) {
                        try {
                            fileWriter.flush();
                            fileWriter.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            }
        }

        private File prepareFile(File file) {
            File parent = file.getParentFile();

            if (!parent.exists() && !parent.mkdirs()) {
                return null;
            }
            // Rolls by deletion: with the default limit of 5242880 bytes, a larger file is removed
            // and recreated empty before this append.
            if (file.length() > delegate.maxFileSize) {
                file.delete();
            }
            if (!file.exists()) {
                boolean newFile = false;
                try {
                    newFile = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the file cannot be created, the message is dropped.
                if (!newFile) {
                    return null;
                }
            }
            return file;
        }
    }
}
