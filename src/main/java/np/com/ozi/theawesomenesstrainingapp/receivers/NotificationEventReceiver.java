/*
 * Shows reminder notifications on a repeating schedule. setupAlarm reads the interval setting and
 * either cancels the alarm or sets a repeating wake-up alarm whose broadcast comes back to
 * onReceive. onReceive reads one random entry through DatabaseHelper and builds a notification
 * from it. Four on/off settings shape the notification: sound, heads-up, lock-screen visibility
 * and picture. Tapping the notification opens DetailActivity for that entry.
 */
package np.com.ozi.theawesomenesstrainingapp.receivers;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.File;

import np.com.ozi.theawesomenesstrainingapp.R;
import np.com.ozi.theawesomenesstrainingapp.activities.DetailActivity;
import np.com.ozi.theawesomenesstrainingapp.database.DatabaseHelper;
import np.com.ozi.theawesomenesstrainingapp.models.Entry;
import np.com.ozi.theawesomenesstrainingapp.utils.PreferenceUtils;

/**
 * Reminders: a repeating alarm at the interval stored under "notification_time" broadcasts to this
 * receiver, which shows a random entry as a notification built as the notification settings say.
 */
public class NotificationEventReceiver extends BroadcastReceiver {

    /**
     * Every reminder is posted under this one id, so each new reminder replaces the previous one
     * and at most one is shown at a time.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Schedules the alarm again, replacing the earlier one. "0" is never, "15" and "30" are
     * minutes, and the other values (1, 3, 6, 9, 12, 24) are hours.
     */
    public static void setupAlarm(Context context) {
        // The PendingIntent below always uses request code 0 and the same target class. Each call
        // therefore gets an equal PendingIntent, which lets setRepeating replace the earlier alarm
        // and lets cancel find it.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, NotificationEventReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The stored text must parse as an integer, or Integer.parseInt throws
        // NumberFormatException. When the key is missing, the default "30" gives a half-hour
        // interval.
        int frequency = Integer.parseInt(PreferenceUtils.getPreference(context, "notification_time", "30"));
        if (frequency == 0) {
            // Cancelling with the equal PendingIntent stops any alarm set earlier, so choosing
            // "never" takes effect at once.
            alarmManager.cancel(alarmIntent);
            return;
        }
        // For example, 15 stays 15 minutes, while 6 becomes 360 minutes. The "L" suffix keeps the
        // arithmetic in long.
        long minutes = (frequency == 15 || frequency == 30) ? frequency : frequency * 60L;
        // Converts minutes to milliseconds. For example, 360 min × 60 × 1000 = 21,600,000 ms, and
        // 15 min gives 900,000 ms.
        long interval = minutes * 60 * 1000;
        // The first alarm fires one full interval from now, not at once. RTC_WAKEUP wakes the
        // device for each one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval,
                interval, alarmIntent);
    }

    private static boolean isOn(Context context, String setting) {
        // Boolean.valueOf is true only for the text "true", ignoring case. A missing key therefore
        // counts as on, and any other stored text counts as off.
        return Boolean.valueOf(PreferenceUtils.getPreference(context, setting, "true"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The database is opened and closed on each broadcast. The entry is read before close, so
        // nothing from the database is used afterwards.
        DatabaseHelper database = new DatabaseHelper(context);
        Entry entry = database.getRandomEntry();
        database.close();
        // When no entry comes back, no notification is posted.
        if (entry == null) {
            return;
        }

        boolean sound = isOn(context, "notification_sound");
        boolean headsUp = isOn(context, "notification_heads_up");
        // From API 26 the channel, not the notification, holds the sound and the importance, and a
        // channel's settings can't change: each combination gets its own channel.
        String channelId = "reminders" + (sound ? "" : "_silent") + (headsUp ? "_heads_up" : "");
        // As an example of the channel id above, sound off with heads-up on gives
        // "reminders_silent_heads_up". That makes four possible channels.
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name),
                    headsUp ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
            if (!sound) {
                channel.setSound(null, null);
            }
            // Creating a channel whose id already exists does not change its sound or importance.
            // This is why the id itself must encode both settings.
            manager.createNotificationChannel(channel);
        }

        // DetailActivity reads the id as a String extra.
        Intent detailIntent = new Intent(context, DetailActivity.class);
        detailIntent.putExtra("id", "" + entry.getId());
        // The entry id is the request code, so reminders for different entries get distinct
        // PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras when the same entry comes up
        // again.
        PendingIntent contentIntent = PendingIntent.getActivity(context, entry.getId(), detailIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // On devices below API 26 there is no channel, so the sound and priority set on this
        // builder are what take effect there.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(entry.getTitle())
                .setContentText(entry.getContent())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setSound(sound ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null)
                .setPriority(headsUp ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(isOn(context, "notification_visibility")
                        ? NotificationCompat.VISIBILITY_PUBLIC : NotificationCompat.VISIBILITY_SECRET);

        File imageFile = new File(entry.getImagePath());
        // The picture is attached only when all three hold: the setting is on, the path is not the
        // literal "null" stored for entries without a picture, and the file still exists on disk.
        if (isOn(context, "notification_image") && !entry.getImagePath().equals("null") && imageFile.exists()) {
            builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(BitmapFactory.decodeFile(imageFile.getAbsolutePath())));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
