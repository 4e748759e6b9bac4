/*
 * Runs the real startup chain inside Robolectric and stops once no new activity has started for a
 * quiet period, then dumps the last screen reached. The loop alternates short real sleeps with
 * main-looper time, so both background threads and posted main-thread work can move forward.
 */
package com.jalnono.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnono.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, with Robolectric as the Android host (not a test; `mvn test` does not run it):
 * starts the backend stand-in, points the app at it, launches the launcher activity, follows the
 * activities the app starts, then prints the texts on the screen and writes target/app.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        BackendServer server = BackendServer.start();
        // Set before the splash is built, so the app's very first requests already go to this
        // server.
        System.setProperty("backend.url", server.baseUrl());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        long quietSince = System.currentTimeMillis();
        // The quiet period defaults to 4000 ms and can be changed with -Dlaunch.quietMillis; each
        // newly started activity resets the timer, so the loop only ends after that long without a
        // new activity.
        while (System.currentTimeMillis() - quietSince < Long.getLong("launch.quietMillis", 4000)) {
            // The real sleep lets background threads run; idleFor then advances the main looper's
            // clock by 50 ms and runs whatever became due.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // Loads the class named in the intent's component; asSubclass throws if it is not
                // an Activity.
                screen = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                quietSince = System.currentTimeMillis();
            }
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getName());
        printTexts(root);
        // Sized from the decor view, which the w360dp-h640dp-xhdpi qualifier makes 720x1280
        // pixels; createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // In NATIVE graphics mode this draw produces real pixels.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    /**
     * Walks the view tree depth first and prints each non-empty text, skipping invisible or gone
     * views together with all of their children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
