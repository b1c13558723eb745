/*
 * Launches the app the way a phone's launcher would and checks the screen that comes up. The
 * launch intent comes from the package manager, its component class is loaded by name, and
 * Robolectric drives the activity through setup(). collect then walks the decor view and gathers
 * every visible non-empty text, which is printed and searched for the expected label.
 */
package com.solvilor.greenw.studentdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Starts the app from its manifest's launcher activity, as a phone would, and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsStudentHome() {
        // The stub server is started before the activity, so requests made while the activity
        // starts have a server to reach.
        StubServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = (Activity) Robolectric.buildActivity(launchedClass(launch), launch).setup().get();
        List<String> texts = new ArrayList<String>();
        collect(home.getWindow().getDecorView(), texts);
        System.out.println("Started " + home.getClass().getName() + ", the screen shows: " + texts);
        assertEquals("com.solvilor.greenw.studentdz.ui.MainActivity", home.getClass().getName());
        assertTrue(texts.contains("管理"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launchedClass(Intent launch) {
        try {
            // A class name that can't be loaded becomes an IllegalStateException, which fails the
            // test with the cause attached.
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view ends the walk for its whole subtree, so visible children inside it
        // are not collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
