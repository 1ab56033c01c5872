/*
 * Starts the app's shared services once per process, before any screen opens: Fresco's image
 * pipeline, the stored preferences, the two managers that listen for notifications, and the
 * network request queue of ContentManager.
 */
package com.evdafen;

import android.app.Application;

import com.evdafen.managers.DataManager;
import com.evdafen.managers.SharedPreferenceManager;
import com.evdafen.managers.api.APIManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.ralsavik.cmlibrary.ContentManager;

/**
 * Sets the program going: the image pipeline, the preferences, the managers that answer the
 * notifications, and the request queue.
 */
public class ReaderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Buffer memory chunks keep image decoding off the native memory pools.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
        SharedPreferenceManager.getSharedInstance().initiateSharedPreferences(this);
        // Their constructors subscribe to the request and response notifications.
        APIManager.getSharedInstance();
        // Creating the managers at startup rather than on first use lets them catch the first
        // latest-data and purchases responses, whichever screen sends the request.
        DataManager.getInstance();
        ContentManager.getSharedInstance().initiateRequestQueue(this);
    }
}
