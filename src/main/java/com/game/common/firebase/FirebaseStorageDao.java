/*
 * Holds a storage reference rooted at the images folder and offers child references and a
 * local-first image lookup.
 */
package com.game.common.firebase;

import android.graphics.Bitmap;
import android.util.Log;

import com.game.common.util.IOUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.ListResult;
import com.google.firebase.storage.StorageReference;

public class FirebaseStorageDao {

    private static FirebaseStorageDao instance = new FirebaseStorageDao();
    private StorageReference mStorage;

    private FirebaseStorageDao() {
        // Every path from getPath therefore resolves under images/.
        mStorage = FirebaseStorage.getInstance().getReference("images");
    }

    public static FirebaseStorageDao getInstance() {
        return instance;
    }

    public StorageReference getStorageRef() {
        return mStorage;
    }
    public StorageReference getPath(String path) {
        return mStorage.child(path);
    }

    /**
     * Returns the bitmap IOUtils finds locally for imageName, passing null as the first argument;
     * when none is found it starts an asynchronous listing of the images folder, returns null
     * without waiting, and the listing's outcome is only logged.
     */
    public Bitmap downloadImage(String imageName){
        Bitmap bmp = IOUtils.loadImage(null,imageName);
        if(bmp!=null){return bmp;}

        mStorage.listAll()
                .addOnSuccessListener(new OnSuccessListener<ListResult>() {
                    @Override
                    public void onSuccess(ListResult listResult) {
                        Log.d("firebase ", "firebase local temp file  created ");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e("firebase ", ";local temp file not  created " + e.toString());
                    }
                });
        return null;

    }

}
