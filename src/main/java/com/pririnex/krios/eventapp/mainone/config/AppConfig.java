/*
 * Application subclass whose onCreate only runs the base class startup.
 */
package com.pririnex.krios.eventapp.mainone.config;

import android.app.Application;

public class AppConfig extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
