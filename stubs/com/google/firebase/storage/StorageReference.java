/*
 * Stand-in for a Firebase Storage location, written for this project: the location is a file
 * under the storage folder, and its download URL is that file's Uri.
 */
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final File file;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    StorageReference(File file) {
        this.file = file;
    }

    @NonNull
    public StorageReference child(@NonNull String path) {
        return new StorageReference(new File(file, path));
    }

    @NonNull
    public Task<UploadTask.TaskSnapshot> putFile(@NonNull Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        // The copy runs on the main thread here, whereas Firebase uploads in the background. The
        // result is also a plain Task rather than Firebase's UploadTask.
        mainThread.post(() -> {
            file.getParentFile().mkdirs();
            try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                source.setResult(new UploadTask.TaskSnapshot());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    @NonNull
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        mainThread.post(() -> {
            if (file.isFile()) {
                source.setResult(Uri.fromFile(file));
            } else {
                source.setException(new FileNotFoundException("Object does not exist at location."));
            }
        });
        return source.getTask();
    }
}
