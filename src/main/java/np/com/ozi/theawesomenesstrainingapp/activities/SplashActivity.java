/*
 * Launch screen that schedules notifications on first run and makes sure write access to external
 * storage is granted. It then creates the app folder with a .nomedia file and opens MainActivity
 * after a short delay. onCreate chooses the path: if permission is already held, it goes straight
 * to setupStorageAndContinue; otherwise it requests permission, first explaining why through
 * showStoragePermissionDialog when the system advises it. onRequestPermissionsResult and the
 * dialog keep cycling through request code 1 until access is granted or the user cancels, which
 * closes the activity.
 */
package np.com.ozi.theawesomenesstrainingapp.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

import np.com.ozi.theawesomenesstrainingapp.R;
import np.com.ozi.theawesomenesstrainingapp.receivers.NotificationEventReceiver;
import np.com.ozi.theawesomenesstrainingapp.utils.PreferenceUtils;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before MainActivity is started.
     */
    private static int splashDelay = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The flag defaults to "true", so the alarm is set up on the first launch only; after that
        // the flag is stored as "false".
        boolean firstTime = Boolean.parseBoolean(PreferenceUtils.getPreference(SplashActivity.this, "user_first_time", "true"));

        if (firstTime) {
            NotificationEventReceiver.setupAlarm(this);
            PreferenceUtils.setPreference(SplashActivity.this, "user_first_time", "false");
        }

        // Reads the preference stored under the key "true", defaulting to "true". If it holds
        // anything else, none of the branches below run, so no permission is requested and
        // MainActivity is never started from here.
        boolean status = Boolean.valueOf(PreferenceUtils.getPreference(SplashActivity.this, "true", "true"));

        if (status) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // shouldShowRequestPermissionRationale is true after an earlier denial, in which
                // case the explanation dialog comes first. Otherwise the system prompt is
                // requested directly, using request code 1.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    showStoragePermissionDialog();

                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }else {
                setupStorageAndContinue();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults array, as when the request is interrupted, counts as
                // denial and brings the explanation dialog back.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupStorageAndContinue();
                } else {
                    showStoragePermissionDialog();
                }
            }
        }
    }

    private void setupStorageAndContinue() {
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.folder_name));
        File nomedia = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.folder_name), ".nomedia");
        // mkdir creates only the last directory level. The .nomedia file is created only when the
        // folder was missing, so an existing folder without one is left as it is. If mkdir fails,
        // createNewFile throws IOException, which is only printed, and startup continues.
        if (!folder.exists()) {
            folder.mkdir();
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // finish() removes the splash screen, so pressing back from MainActivity does not return
        // here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intentHome = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intentHome);

                finish();
            }

        }, splashDelay);
    }

    private void showStoragePermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Access Required");
        builder.setMessage("We need to access your storage  to save and display your images. Please grant Storage access to this app in order to use this app.");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(SplashActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        });

        // Cancel closes the splash screen without starting MainActivity.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

}
