package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alridex.lgic.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
}
