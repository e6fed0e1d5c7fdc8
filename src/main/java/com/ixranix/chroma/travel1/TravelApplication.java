package com.ixranix.chroma.travel1;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

// Prepara el cargador de imágenes que usan las rejillas de la galería y de los accesorios
public class TravelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Crashlytics.log(Log.DEBUG, "com.ixranix.chroma.travel1", "TravelApplication.onCreate");

        // The loader is set up once, here. Application.onCreate runs before any activity, so the
        // grids find it ready.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
