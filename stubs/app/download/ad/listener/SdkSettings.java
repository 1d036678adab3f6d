package app.download.ad.listener;

import android.content.Context;

import com.lorlalia.autoclicker.App;

/** Part of the ad SDK stand-in (its download library is not rebuilt): the context the SDK was set up with: the app's. */
public class SdkSettings {
    public static Context getContext() {
        return App.context;
    }
}
