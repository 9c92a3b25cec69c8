package com.dalsarel.anplayer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.dalsarel.anplayer.activity.TermsConditionsActivity;
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager;

import f.h_2;

import kotlinx.coroutines.flow.StateFlowImpl;

import launcher.LauncherDismissListener;

/**
 * Main launcher activity of the app
 * <p>
 * Checks that Google Play services are available, then launches
 * {@link TermsConditionsActivity} while the terms are not accepted,
 * otherwise {@link MainActivity}.
 */
public final class LauncherActivity extends h_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // touches the availability class so its statics are initialized
        Object classInit = j6.c_2.c;
        // A status of 0 means Google Play services are usable; any other value is an error code
        // passed to the dialog factory.
        j6.c_2 availability = j6.c_2.d;
        int status = availability.d(this, j6.d_2.a);
        boolean isGooglePlayServicesAvailable = true;

        if (status != 0) {
            // The dialog may be null, in which case nothing is shown and the activity simply
            // returns without finishing.
            Dialog dialog = availability.e(this, status, 1);

            if (dialog != null)
                dialog.setOnDismissListener(new LauncherDismissListener(this));

            if (dialog != null)
                dialog.show();

            isGooglePlayServicesAvailable = false;
        }

        // When services are unavailable the activity stays open so the error dialog's dismiss
        // listener can handle it.
        if (!isGooglePlayServicesAvailable)
            return;

        // Validate to use the app
        AnPreferenceManager instance = AnPreferenceManager.INSTANCE;
        // The terms flag is read synchronously from the state flow, so its current value decides
        // the route on every launch.
        if (!(Boolean) ((StateFlowImpl) AnPreferenceManager.tos).getValue()) {
            // launch TermsConditionsActivity
            Intent intent = new Intent(this, TermsConditionsActivity.class);
            Object contextCompat = f0.a_2.a;
            f0.a_2.a_3.b(this, intent, null);
        } else
            // launch MainActivity
            startActivity(new Intent(this, MainActivity.class));

        // The launcher always finishes after starting the next screen, so Back does not return to
        // it.
        finish();
    }

    public static final int DEFAULT_VALUE = 0;
}
