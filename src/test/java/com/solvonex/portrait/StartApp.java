/*
 * Runs the app under Robolectric from the splash screen to the main screen and prints each
 * screen's text and menu titles. It waits for the splash's background thread to request the next
 * activity, then builds MainActivity from that intent. Being named StartApp rather than *Test
 * keeps it out of the default test run, so it must be selected explicitly.
 */
package com.solvonex.portrait;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvonex.portrait.activity.MainActivity;
import com.solvonex.portrait.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: the launcher SplashActivity, whose own thread starts
 * MainActivity after its wait, and prints what each screen shows. Not part of the test run:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup drives the activity through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print("Splash", splash.getWindow().getDecorView());
        Intent next;
        // Sleeping lets the splash's thread run, and idling the main looper runs what it posts;
        // there is no time limit, so the loop waits until an activity is started.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Splash finished: " + splash.isFinishing());
        // Built from the intent the splash started, so MainActivity sees the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Main: " + main.getSupportActionBar().getTitle());
        // Runs pending main-thread work before the toolbar's menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is read from the toolbar because the toolbar serves as the action bar.
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar_main)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  menu: " + menu.getItem(i).getTitle());
        }
    }

    /**
     * Walks the view tree depth first and prints every TextView, which includes buttons; other
     * leaf views are skipped.
     */
    private static void print(String screen, View view) {
        if (view instanceof TextView) {
            System.out.println(screen + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(screen, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
