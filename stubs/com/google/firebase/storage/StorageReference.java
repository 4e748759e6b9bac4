// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage): a path in the
// local bucket of FirebaseStorage.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                throw new IllegalArgumentException("Invalid storage path: " + pathString);
            }
            if (joined.length() > 0) {
                joined.append('/');
            }
            joined.append(segment);
        }
        return new StorageReference(storage, joined.toString());
    }

    /**
     * Stores a copy of the bytes at this path; the write happens off the main thread.
     */
    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(file(), bytes.clone(), storage.io);
    }

    /**
     * A file: URI of the stored object, or a failed task when nothing was stored at this path.
     */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    private File file() {
        return new File(storage.bucketDir, path);
    }
}
