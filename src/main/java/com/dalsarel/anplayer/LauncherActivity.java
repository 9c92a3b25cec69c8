package com.dalsarel.anplayer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.dalsarel.anplayer.activity.TermsConditionsActivity;
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import launcher.LauncherDismissListener;

/**
 * Main launcher activity of the app
 * <p>
 * Checks that Google Play services are available, then launches
 * {@link TermsConditionsActivity} while the terms are not accepted,
 * otherwise {@link MainActivity}.
 */
public final class LauncherActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A status of 0 means Google Play services are usable; any other value is an error code
        // passed to the dialog factory.
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        boolean isGooglePlayServicesAvailable = true;

        if (status != 0) {
            // The dialog may be null, in which case nothing is shown and the activity finishes.
            Dialog dialog = availability.getErrorDialog(this, status, 1);

            if (dialog != null)
                dialog.setOnDismissListener(new LauncherDismissListener(this));

            if (dialog != null)
                dialog.show();
            else
                finish();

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
        if (!instance.getTos().getValue()) {
            // launch TermsConditionsActivity
            Intent intent = new Intent(this, TermsConditionsActivity.class);
            ContextCompat.startActivity(this, intent, null);
        } else
            // launch MainActivity
            startActivity(new Intent(this, MainActivity.class));

        // The launcher always finishes after starting the next screen, so Back does not return to
        // it.
        finish();
    }

    public static final int DEFAULT_VALUE = 0;
}
