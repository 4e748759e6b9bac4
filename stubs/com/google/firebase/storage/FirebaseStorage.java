// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage): a bucket kept as
// plain files under <files dir>/firebase-storage of the app; nothing is uploaded anywhere.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    final File bucketDir;
    final ExecutorService io = Executors.newSingleThreadExecutor();

    private FirebaseStorage(File bucketDir) {
        this.bucketDir = bucketDir;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(new File(
                    FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage"));
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
