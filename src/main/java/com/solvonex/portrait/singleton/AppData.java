/*
 * Holds process-wide state that code without a Context can reach.
 */
package com.solvonex.portrait.singleton;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

/**
 * The application: it keeps its Context for DBHelper, and the favorites' medium (urlM) and
 * original (urlO) URLs that the screens share, index i of both being the same favorite.
 */
public class AppData extends Application {
    /**
     * Static and final: the list objects live for the process and are changed in place, with no
     * locking.
     */
    public static final ArrayList<String> urlM = new ArrayList<>();
    public static final ArrayList<String> urlO = new ArrayList<>();
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity is created, which is what lets DBHelper open the database
        // without being passed a Context.
        context = this;
    }
}
