/*
 * Checks the reminder side of the app: the settings screen writes its toggles and frequency into
 * preferences, NotificationEventReceiver.setupAlarm turns the stored frequency into one repeating
 * alarm, and firing the receiver posts a notification built from a stored entry. The helpers read
 * the shadow alarm and notification managers, so each assertion sees what the app handed to the
 * system. Preferences are written before setupAlarm or onReceive runs, because those calls read
 * them when they build the alarm or the notification.
 */
package np.com.ozi.theawesomenesstrainingapp;

import static np.com.ozi.theawesomenesstrainingapp.TestData.app;
import static np.com.ozi.theawesomenesstrainingapp.TestData.idle;
import static np.com.ozi.theawesomenesstrainingapp.TestData.insert;
import static np.com.ozi.theawesomenesstrainingapp.TestData.pictureFolder;
import static np.com.ozi.theawesomenesstrainingapp.TestData.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import np.com.ozi.theawesomenesstrainingapp.activities.DetailActivity;
import np.com.ozi.theawesomenesstrainingapp.activities.NotificationSettingActivity;
import np.com.ozi.theawesomenesstrainingapp.receivers.NotificationEventReceiver;
import np.com.ozi.theawesomenesstrainingapp.utils.DateUtils;
import np.com.ozi.theawesomenesstrainingapp.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * Shadow of the application's AlarmManager, which exposes the alarms the app has scheduled.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Every notification the app has posted to the shadow NotificationManager, in the order the
     * shadow returns them.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /**
     * Sound and importance are read from the channel named by the notification, because on
     * channel-based Android versions those settings live on the channel.
     */
    private static NotificationChannel channelOf(Notification notification) {
        return ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(notification.getChannelId());
    }

    /**
     * Stores the frequency, reschedules, and returns the next alarm's interval. A missing alarm
     * maps to 0, so the "0" case can assert that nothing is scheduled.
     */
    private static long alarmIntervalFor(String frequency) {
        PreferenceUtils.setPreference(app(), "notification_time", frequency);
        NotificationEventReceiver.setupAlarm(app());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        return alarm == null ? 0 : alarm.interval;
    }

    @Test
    public void settingTogglesFlipStoredValueAndCheckbox() {
        NotificationSettingActivity settings = Robolectric.setupActivity(NotificationSettingActivity.class);
        // Each row pairs a clickable setting with its checkbox, and keys[i] is the preference
        // behind rows[i].
        int[][] rows = {
                {R.id.setting_sound_on_off, R.id.checkbox_sound},
                {R.id.setting_image_on_off, R.id.checkbox_image},
                {R.id.setting_heads_up_on_off, R.id.checkbox_heads_up},
                {R.id.setting_visibility_on_off, R.id.checkbox_visibility}};
        String[] keys = {"notification_sound", "notification_image", "notification_heads_up", "notification_visibility"};
        for (int i = 0; i < rows.length; i++) {
            CheckBox checkBox = settings.findViewById(rows[i][1]);
            assertTrue(checkBox.isChecked());
            settings.findViewById(rows[i][0]).performClick();
            assertFalse(checkBox.isChecked());
            // Each read passes the opposite of the expected value as the fallback, so a key that
            // was never written fails the check.
            assertEquals("false", PreferenceUtils.getPreference(app(), keys[i], "true"));
            settings.findViewById(rows[i][0]).performClick();
            assertTrue(checkBox.isChecked());
            assertEquals("true", PreferenceUtils.getPreference(app(), keys[i], "false"));
        }
    }

    @Test
    public void frequencyDialogStoresChoiceUpdatesLabelAndReschedules() {
        NotificationSettingActivity settings = Robolectric.setupActivity(NotificationSettingActivity.class);
        TextView label = settings.findViewById(R.id.frequency_status_text);
        // "30 Minutes" is the label shown while no frequency is stored.
        assertEquals("30 Minutes", label.getText().toString());

        settings.findViewById(R.id.setting_notification_frequency).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.notification_three_hour_radio).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle lets the dialog's click handling and rescheduling finish before the label and alarm
        // are read.
        idle();
        assertEquals("3", PreferenceUtils.getPreference(app(), "notification_time", ""));
        assertEquals("3 Hour", label.getText().toString());
        // 3 * INTERVAL_HOUR = 10,800,000 ms, so choosing "3" means three hours.
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, alarms().peekNextScheduledAlarm().interval);
    }

    @Test
    public void alarmIntervalUnits() {
        // "15" is read as minutes, giving 900,000 ms, while "1" is read as hours, giving 3,600,000
        // ms.
        assertEquals(15 * 60 * 1000L, alarmIntervalFor("15"));
        assertEquals(AlarmManager.INTERVAL_HOUR, alarmIntervalFor("1"));
        // After two setups only one alarm exists, so setupAlarm replaces the earlier alarm rather
        // than adding another.
        assertEquals(1, alarms().getScheduledAlarms().size());
        // With "0" stored, no alarm remains, including the one scheduled just before.
        assertEquals(0, alarmIntervalFor("0"));
    }

    @Test
    public void alarmPostsAnEntryAsTheSettingsSay() throws Exception {
        // The picture is a real JPEG in the TAT folder, so the notification can load it as its big
        // picture.
        File picture = writeJpeg(new File(pictureFolder(), "gratitude0.jpg"));
        insert("Sunrise", DateUtils.getCurrentDate(), picture.getAbsolutePath(), "gratitude");
        PreferenceUtils.setPreference(app(), "notification_sound", "false");
        PreferenceUtils.setPreference(app(), "notification_visibility", "false");
        NotificationEventReceiver.setupAlarm(app());
        // Sending the alarm's PendingIntent runs the receiver as the alarm would, and idle lets
        // its posted work finish.
        alarms().peekNextScheduledAlarm().operation.send();
        idle();

        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("Sunrise", shown.extras.getString(Notification.EXTRA_TITLE));
        // The text is the "about " content that TestData.insert writes.
        assertEquals("about Sunrise", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(channelOf(shown).getSound());
        // Heads-up is left at its default of on, so importance and priority are high. Sound off
        // yields a channel with no sound, and visibility off yields VISIBILITY_SECRET.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channelOf(shown).getImportance());
        assertEquals(Notification.PRIORITY_HIGH, shown.priority);
        assertEquals(Notification.VISIBILITY_SECRET, shown.visibility);
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        // The entry is the only row, and the test expects id 1, passed to DetailActivity as the
        // string "1".
        assertEquals("1", open.getStringExtra("id"));
    }

    @Test
    public void reminderDefaultsAndEmptyJournal() {
        // With no entries stored, firing the receiver posts nothing.
        new NotificationEventReceiver().onReceive(app(), new Intent());
        assertTrue(notifications().isEmpty());

        insert("Walk", DateUtils.getCurrentDate(), "null", "affirmation");
        // Only heads-up is turned off. Sound and visibility keep their defaults, so the channel
        // has a sound, the notification is public and its importance is default. The "null" image
        // means no big picture.
        PreferenceUtils.setPreference(app(), "notification_heads_up", "false");
        new NotificationEventReceiver().onReceive(app(), new Intent());
        Notification shown = notifications().get(0);
        assertNotNull(channelOf(shown).getSound());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channelOf(shown).getImportance());
        assertEquals(Notification.PRIORITY_DEFAULT, shown.priority);
        assertEquals(Notification.VISIBILITY_PUBLIC, shown.visibility);
        assertNull(shown.extras.get(Notification.EXTRA_PICTURE));
    }
}
