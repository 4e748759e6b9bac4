// Stand-in for com.google.firebase.storage.UploadTask (firebase-storage): writes the bytes to the
// file of the StorageReference on the storage I/O thread, then, on the main thread, reports
// progress and completes the task (or fails it with the IOException).
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    public class TaskSnapshot {

        TaskSnapshot() {
        }
    }

    UploadTask(final File target, final byte[] bytes, Executor io) {
        final Handler main = new Handler(Looper.getMainLooper());
        io.execute(new Runnable() {
            @Override
            public void run() {
                IOException error = null;
                try {
                    write(target, bytes);
                } catch (IOException e) {
                    error = e;
                }
                final IOException failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            source.setException(failure);
                            return;
                        }
                        TaskSnapshot snapshot = new TaskSnapshot();
                        notifyProgress(snapshot);
                        source.setResult(snapshot);
                    }
                });
            }
        });
    }

    private static void write(File target, byte[] bytes) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Could not create " + dir);
        }
        File tmp = new File(target.getPath() + ".part");
        OutputStream out = new FileOutputStream(tmp);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("Could not store " + target);
        }
    }
}
