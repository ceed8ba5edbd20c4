/*
 * Decides, on each launch, whether to show a rating dialog. The decision rests on two preference
 * values: a launch counter and a "don't show again" flag. Both the Rate button and the No thanks
 * button set the flag, which ends all further counting and prompting. Later only closes the
 * dialog, and the counter has already been reset by then.
 */
package np.com.ozi.theawesomenesstrainingapp.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Counts app launches and, every LAUNCHES_UNTIL_PROMPT launches, asks the user to rate the app
 * until they rate it or decline.
 */
public class RateMyApp {

    /**
     * With 5, the dialog appears on the 5th launch, then again 5 launches after each Later.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    /**
     * The dialog needs a context that can host a window, such as an Activity.
     */
    public static void onAppLaunched(final Context context) {
        if (Boolean.valueOf(PreferenceUtils.getPreference(context, "rate_dont_show_again", "false"))) {
            return;
        }
        // Worked example: a stored 4 becomes 5, which stores 0 (5 % 5) and prompts. A stored 2
        // becomes 3, which stores 3 and returns.
        int launches = Integer.parseInt(PreferenceUtils.getPreference(context, "rate_launch_count", "0")) + 1;
        // The count starts again at each prompt, so "Later" asks again after as many launches.
        PreferenceUtils.setPreference(context, "rate_launch_count", "" + (launches % LAUNCHES_UNTIL_PROMPT));
        if (launches < LAUNCHES_UNTIL_PROMPT) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Rate this app");
        builder.setMessage("If you enjoy using this app, please take a moment to rate it.");
        builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is saved before the store page opens, so the prompt never returns after
                // Rate is tapped.
                PreferenceUtils.setPreference(context, "rate_dont_show_again", "true");
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=np.com.ozi.theawesomenesstrainingapp")));
            }
        });
        // A null listener only dismisses the dialog. The counter was already reset, so the next
        // prompt comes LAUNCHES_UNTIL_PROMPT launches later.
        builder.setNeutralButton("Later", null);
        builder.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceUtils.setPreference(context, "rate_dont_show_again", "true");
            }
        });
        builder.show();
    }
}
