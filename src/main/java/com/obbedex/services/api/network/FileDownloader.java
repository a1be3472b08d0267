/*
 * Downloads one file on a thread of its own for a Controller, which holds the current Task, the
 * byte offset to resume from and the running Worker. setTask, pause and resume change that state
 * under the Controller's lock. Each Worker asks the server for the rest of the file from its
 * offset and writes it into the file at that offset. Whatever the ending, it calls finished before
 * it posts to the Callback on the main thread, so the offset and the worker slot are already
 * updated when the callback runs.
 */
package com.obbedex.services.api.network;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.WorkerThread;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Downloads one file over HTTP on a worker thread, from a start offset (a Range request) so that
 * a paused or broken download goes on where it stopped. Results reach the callback on the main
 * thread; only verifyFile runs on the worker.
 */
public final class FileDownloader {

    /**
     * Codes passed to Callback.onError with the offset reached; ERROR_VERIFY always comes with
     * offset 0, because the file has been deleted.
     */
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_NETWORK = 3;
    public static final int ERROR_NO_SPACE = 4;
    public static final int ERROR_VERIFY = 5;
    public static final int ERROR_TIMEOUT = 6;

    /**
     * Used for both the connect and the read timeout; a read that stalls longer than this ends in
     * ERROR_TIMEOUT.
     */
    private static final int TIMEOUT_MS = 15 * 1000;
    /**
     * Least time between progress posts while copying; one more is posted when the copy ends
     * without a stop.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private FileDownloader() {
    }

    public static Controller create() {
        return new Controller();
    }

    public interface Callback {
        void onProgress(long downloadSize, long totalSize);

        /**
         * Called on the worker thread after the last progress post; returning false deletes the
         * file and reports ERROR_VERIFY.
         */
        @WorkerThread
        boolean verifyFile(File file);

        void onDownloadComplete(File file);

        void onPaused(long pos);

        void onError(int code, long pos);
    }

    public static class Task {
        private final String url;
        private final String dir;
        private final String fileName;
        private final long totalSize;
        /**
         * Offset the first Worker starts from; a Worker falls back to 0 when the file on disk is
         * shorter than this.
         */
        private final long startPos;

        public Task(String url, String dir, String fileName, long totalSize, long startPos) {
            this.url = url;
            this.dir = dir;
            this.fileName = fileName;
            this.totalSize = totalSize;
            this.startPos = startPos;
        }
    }

    /**
     * setTask starts the task at once (a running one is dropped); pause stops it where it is and
     * resume goes on from there.
     */
    public static class Controller {
        private final Handler main = new Handler(Looper.getMainLooper());
        /**
         * Volatile because the worker thread reads it for verifyFile and the main thread reads it
         * in every post; it is read again for each post, so setting null silences results still
         * queued.
         */
        private volatile Callback callback;
        private Task task;
        /**
         * Offset the next Worker starts from; set from the Task, then by finished.
         */
        private long position;
        /**
         * The Worker counted as current, or null once that Worker has called finished.
         */
        private Worker worker;
        /**
         * Set when resume comes while a paused Worker is still reading; finished then starts the
         * next Worker at once.
         */
        private boolean resumePending;

        public synchronized void setTask(Task task) {
            // stop(false) makes the old Worker end without a callback; once worker is replaced,
            // that Worker's finished call leaves the slot alone.
            if (worker != null) {
                worker.stop(false);
            }
            this.task = task;
            this.position = task.startPos;
            resumePending = false;
            start();
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        public synchronized void pause() {
            // Drops a resume still waiting, so a pause after a resume wins.
            resumePending = false;
            if (worker != null) {
                worker.stop(true);
            }
        }

        public synchronized void resume() {
            // No Worker: start one from position. A Worker stopped but still reading: leave the
            // start to finished. A Worker still running: nothing to do.
            if (worker == null && task != null) {
                start();
            } else if (worker != null && worker.stopped) {
                resumePending = true;
            }
        }

        /**
         * Called only from synchronized methods, so worker, task and position are read under the
         * lock.
         */
        private void start() {
            worker = new Worker(task, position);
            new Thread(worker, "mumu-download").start();
        }

        private synchronized void finished(Worker w, long pos) {
            // Only a Worker of the current Task moves the offset, so a Worker of a Task replaced
            // by setTask cannot overwrite the new start.
            if (w.task == task) {
                position = pos;
            }
            // Only the current Worker clears the slot; an older one leaves the newer Worker in
            // place.
            if (worker == w) {
                worker = null;
                if (resumePending) {
                    resumePending = false;
                    start();
                }
            }
        }

        private class Worker implements Runnable {
            private final Task task;
            private final long startPos;
            private volatile boolean stopped;
            private volatile boolean reportStop;

            Worker(Task task, long startPos) {
                this.task = task;
                this.startPos = startPos;
            }

            void stop(boolean report) {
                // reportStop is written before the volatile stopped, so a Worker that reads
                // stopped as true also sees the matching reportStop.
                reportStop = report;
                stopped = true;
            }

            @Override
            public void run() {
                long pos = startPos;
                HttpURLConnection connection = null;
                try {
                    File dir = new File(task.dir);
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    File file = new File(dir, task.fileName);
                    // An offset past the end of the file, for example after the file was deleted,
                    // restarts the download at 0.
                    if (pos > file.length()) {
                        pos = 0;
                    }
                    connection = (HttpURLConnection) new URL(task.url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    if (pos > 0) {
                        connection.setRequestProperty("Range", "bytes=" + pos + "-");
                    }
                    int code = connection.getResponseCode();
                    // 200 means the server ignored the Range and sends the whole file, so writing
                    // restarts at 0; any code but 200 and 206 is ERROR_NETWORK.
                    if (code == HttpURLConnection.HTTP_OK) {
                        pos = 0;
                    } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                        report(ERROR_NETWORK, pos);
                        return;
                    }
                    long length = connection.getContentLength();
                    // Example: with no size in the Task, offset 1000 and a Content-Length of 4000
                    // give a total of 5000; an unknown length gives -1.
                    long total = task.totalSize > 0 ? task.totalSize : (length >= 0 ? pos + length : -1);
                    // Only the bytes still to come must fit on disk.
                    if (length > 0 && dir.getUsableSpace() < length) {
                        report(ERROR_NO_SPACE, pos);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    RandomAccessFile out = new RandomAccessFile(file, "rw");
                    try {
                        // Cuts off anything past the offset, such as the whole old file after a
                        // 200.
                        out.setLength(pos);
                        out.seek(pos);
                        byte[] buffer = new byte[8192];
                        long lastReport = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            // The check comes after a read, so that chunk is not written and pos
                            // still counts only bytes on disk.
                            if (stopped) {
                                break;
                            }
                            out.write(buffer, 0, n);
                            pos += n;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                                lastReport = now;
                                progress(pos, total);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // A pause reports onPaused; a stop from setTask ends without any callback.
                    if (stopped) {
                        if (reportStop) {
                            paused(pos);
                        }
                        return;
                    }
                    progress(pos, total);
                    Callback cb = callback;
                    // With no callback set, the file counts as verified.
                    if (cb != null && !cb.verifyFile(file)) {
                        file.delete();
                        // Offset 0 also goes to finished, so the next start of this Task downloads
                        // from the beginning.
                        report(ERROR_VERIFY, 0);
                        return;
                    }
                    complete(file, pos);
                } catch (SocketTimeoutException e) {
                    report(ERROR_TIMEOUT, pos);
                } catch (IOException e) {
                    // String.valueOf turns a null message into text, so contains can be called.
                    String msg = String.valueOf(e.getMessage());
                    report(msg.contains("ENOSPC") || msg.contains("No space") ? ERROR_NO_SPACE : ERROR_NETWORK, pos);
                } catch (RuntimeException e) {
                    report(ERROR_UNKNOWN, pos);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

            private void progress(final long pos, final long total) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback cb = callback;
                        // Checked on the main thread, so progress posts still queued when a stop
                        // comes are dropped.
                        if (cb != null && !stopped) {
                            cb.onProgress(pos, total);
                        }
                    }
                });
            }

            private void paused(final long pos) {
                // finished runs on the worker thread before the post, so when onPaused arrives,
                // resume already finds no Worker and starts a new one.
                finished(this, pos);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback cb = callback;
                        if (cb != null) {
                            cb.onPaused(pos);
                        }
                    }
                });
            }

            private void complete(final File file, final long pos) {
                finished(this, pos);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback cb = callback;
                        if (cb != null) {
                            cb.onDownloadComplete(file);
                        }
                    }
                });
            }

            private void report(final int code, final long pos) {
                finished(this, pos);
                // A Worker dropped by setTask still updates the Controller but posts nothing; an
                // error after pause is still reported as an error.
                if (stopped && !reportStop) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback cb = callback;
                        if (cb != null) {
                            cb.onError(code, pos);
                        }
                    }
                });
            }
        }
    }
}
