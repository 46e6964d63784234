package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.model.Option;
import com.alridex.lgic.model.Post2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InAppAlertTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What a push message arriving while the app is in front sends. */
    private void push() {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("1000").putExtra("title", "Bus late").putExtra("message", "The bus is 10 minutes late."));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Screens of earlier tests in this JVM stay registered with the process-wide manager: start afresh. */
    @Before
    public void freshBroadcastManager() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void theBroadcast1000ShowsItsTitleAndMessageOnTheVisibleScreenButNotOnAFinishingOne() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("primaryColor", "#1E88E5").putString("busRoutesResponse", "[]").commit();
        BusRoutes screen = Robolectric.buildActivity(BusRoutes.class, new Intent(app, BusRoutes.class)).setup().get();
        push();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bus late", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("The bus is 10 minutes late.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.dismiss), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        alert.dismiss();
        ShadowDialog.reset();
        screen.finish();
        push();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A window in front that does not cover the screen (a dialog-styled screen) pauses it without stopping it. */
    @Test
    public void theAlertStillShowsOnAScreenPausedAndResumedWithoutBeingStopped() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("primaryColor", "#1E88E5").putString("userName", "ram01")
                .putString("studentProfileDetailram01", "{\"class\":\"5\",\"section\":\"A\"}").commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        Post2 exam = new Post2();
        exam.setTitle("Passed");
        Intent[] screens = {new Intent(app, Dashboard.class), new Intent(app, Homework.class), new Intent(app, LogIn.class),
                new Intent(app, Result.class), new Intent(app, ChangePasswordFirstTime.class),
                new Intent(app, FullImage.class).putExtra("imagePathList", new ArrayList<>(Arrays.asList("")))
                        .putExtra("imageCaptionList", new ArrayList<>(Arrays.asList(""))),
                new Intent(app, Result_Detail.class).putExtra("list", new ArrayList<>(Arrays.asList(new Option())))
                        .putExtra("headerModelList", new ArrayList<>(Arrays.asList(exam)))};
        for (Intent screen : screens) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().pause().resume();
            ShadowDialog.reset();
            push();
            assertEquals(screen.getComponent().getShortClassName(), "Bus late",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
            controller.pause().stop();
        }
    }
}
