// Stand-in for Cloud Storage for Firebase (not served here): uploaded bytes kept in memory for this process.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A file path under the root, like "images/abc". */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String path) {
        String joined = this.path + "/" + path;
        return new StorageReference(String.join("/", joined.split("/+")).replaceAll("^/|/$", ""));
    }

    /** Keeps the bytes of the file behind uri: a file path, or else what the ContentResolver gives. */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        try (InputStream in = "content".equals(uri.getScheme())
                ? ActivityThread.currentApplication().getContentResolver().openInputStream(uri)
                : new FileInputStream(uri.getPath())) {
            FirebaseStorage.files.put(path, in.readAllBytes());
            task.source.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            task.source.setException(e);
        }
        return task;
    }

    /** Writes the stored bytes to the file. */
    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        try {
            Files.write(destination.toPath(), bytes());
            task.source.setResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            task.source.setException(e);
        }
        return task;
    }

    public FileDownloadTask getFile(Uri destination) {
        return getFile(new File(destination.getPath()));
    }

    public Task<Uri> getDownloadUrl() {
        try {
            bytes();
            // Real download URLs point at the storage service and carry an access token. This one
            // only encodes the path under a fixed host.
            return Tasks.forResult(Uri.parse("https://storage.example/" + Uri.encode(path, "/")));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** The files directly under this folder, and its sub-folders. */
    public Task<ListResult> listAll() {
        List<StorageReference> items = new ArrayList<>();
        List<StorageReference> prefixes = new ArrayList<>();
        String folder = path.isEmpty() ? "" : path + "/";
        for (String file : FirebaseStorage.files.keySet()) {
            if (!file.startsWith(folder)) continue;
            String rest = file.substring(folder.length());
            StorageReference child = child(rest.split("/")[0]);
            List<StorageReference> list = rest.contains("/") ? prefixes : items;
            if (!list.contains(child)) list.add(child);
        }
        return Tasks.forResult(new ListResult(items, prefixes));
    }

    private byte[] bytes() throws IOException {
        byte[] bytes = FirebaseStorage.files.get(path);
        if (bytes == null) throw new IOException("Object does not exist at location: " + path);
        return bytes;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference reference && reference.path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        // The real string names the project's bucket; here that part is fixed.
        return "gs://storage.example/" + path;
    }
}
