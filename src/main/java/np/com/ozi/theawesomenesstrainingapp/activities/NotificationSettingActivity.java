/*
 * Lets the user switch four notification options on or off and choose how often notifications
 * fire, storing each choice as a string through PreferenceUtils. onCreate wires everything up. For
 * each option it first syncs a checkbox with the stored value, then attaches a click listener to
 * the surrounding row that flips the stored value. The frequency row opens a radio-button dialog;
 * confirming it saves the new interval, calls NotificationEventReceiver.setupAlarm and refreshes
 * the summary text. The frequencyText field is shared between onCreate and updateFrequencyText, so
 * it must be assigned before the first refresh.
 */
package np.com.ozi.theawesomenesstrainingapp.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import np.com.ozi.theawesomenesstrainingapp.R;
import np.com.ozi.theawesomenesstrainingapp.receivers.NotificationEventReceiver;
import np.com.ozi.theawesomenesstrainingapp.utils.PreferenceUtils;

public class NotificationSettingActivity extends AppCompatActivity {

    /**
     * Summary label for the current frequency. It is assigned in onCreate just before
     * updateFrequencyText first runs; before that, the setText calls would hit null.
     */
    TextView frequencyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above installs the toolbar as the action bar, so
        // getSupportActionBar returns it here and the up arrow is shown on it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("4DF98E9A8863BC925C93F30BE7C40250")
                .build();
        mAdView.loadAd(adRequest);

        final AppCompatCheckBox checkboxSound = (AppCompatCheckBox) findViewById(R.id.checkbox_sound);

        // Preferences are stored as strings, and Boolean.valueOf returns true only for "true"
        // (case ignored). A missing key therefore falls back to "true" and shows checked, while
        // any other stored text shows unchecked.
        if (Boolean.valueOf(PreferenceUtils.getPreference(NotificationSettingActivity.this, "notification_sound", "true"))){
            checkboxSound.setChecked(true);
        }else {
            checkboxSound.setChecked(false);
        }

        RelativeLayout settingSoundOnOff = (RelativeLayout) findViewById(R.id.setting_sound_on_off);
        assert settingSoundOnOff != null;
        // Tapping anywhere on the row toggles the setting. The new state is derived from the
        // stored preference, not from the checkbox, so the two cannot drift apart over repeated
        // taps. For example, stored "true" unchecks the box and saves "false".
        settingSoundOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up within the clicked row v rather than reusing checkboxSound.
                AppCompatCheckBox checkBox = (AppCompatCheckBox) v.findViewById(R.id.checkbox_sound);
                String soundOnOff;
                if (Boolean.valueOf(PreferenceUtils.getPreference(NotificationSettingActivity.this, "notification_sound", "true"))){
                    checkBox.setChecked(false);
                    soundOnOff = "false";
                }else {
                    checkBox.setChecked(true);
                    soundOnOff = "true";
                }
                PreferenceUtils.setPreference(getApplicationContext(), "notification_sound", soundOnOff);
            }
        });

        final AppCompatCheckBox checkboxImageShow = (AppCompatCheckBox) findViewById(R.id.checkbox_image);

        if (Boolean.valueOf(PreferenceUtils.getPreference(NotificationSettingActivity.this, "notification_image", "true"))){
            checkboxImageShow.setChecked(true);
        }else {
            checkboxImageShow.setChecked(false);
        }

        RelativeLayout settingImageOnOff = (RelativeLayout) findViewById(R.id.setting_image_on_off);
        assert settingImageOnOff != null;
        // Same toggle pattern as the sound row, plus a long toast that states the new state.
        settingImageOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatCheckBox checkBox = (AppCompatCheckBox) v.findViewById(R.id.checkbox_image);
                String imageOnOff;
                if (Boolean.valueOf(PreferenceUtils.getPreference(NotificationSettingActivity.this, "notification_image", "true"))){
                    checkBox.setChecked(false);
                    Toast.makeText(getApplicationContext(),"Image will not be shown in Notification!", Toast.LENGTH_LONG).show();
                    imageOnOff = "false";
                }else {
                    checkBox.setChecked(true);
                    Toast.makeText(getApplicationContext(),"Image will be shown in Notification!", Toast.LENGTH_LONG).show();
                    imageOnOff = "true";
                }
                PreferenceUtils.setPreference(getApplicationContext(), "notification_image", imageOnOff);
            }
        });

        final AppCompatCheckBox checkboxHeadUp = (AppCompatCheckBox) findViewById(R.id.checkbox_heads_up);

        if (Boolean.valueOf(PreferenceUtils.getPreference(NotificationSettingActivity.this, "notification_heads_up", "true"))){
            checkboxHeadUp.setChecked(true);
        }else {
            checkboxHeadUp.setChecked(false);
        }

        RelativeLayout settingHeadsUpOnOff = (RelativeLayout) findViewById(R.id.setting_heads_up_on_off);
        assert settingHeadsUpOnOff != null;
        // Same toggle pattern for the heads-up option, with a confirming toast.
        settingHeadsUpOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatCheckBox checkBox = (AppCompatCheckBox) v.findViewById(R.id.checkbox_heads_up);
                String headUpOnOff;
                if (Boolean.valueOf(PreferenceUtils.getPreference(NotificationSettingActivity.this, "notification_heads_up", "true"))){
                    checkBox.setChecked(false);
                    Toast.makeText(getApplicationContext(),"Heads Up Notification is Disabled", Toast.LENGTH_LONG).show();
                    headUpOnOff = "false";
                }else {
                    checkBox.setChecked(true);
                    Toast.makeText(getApplicationContext(),"Heads Up Notification is Enabled", Toast.LENGTH_LONG).show();
                    headUpOnOff = "true";
                }
                PreferenceUtils.setPreference(getApplicationContext(), "notification_heads_up", headUpOnOff);
            }
        });

        final AppCompatCheckBox checkboxVisibility = (AppCompatCheckBox) findViewById(R.id.checkbox_visibility);

        if (Boolean.valueOf(PreferenceUtils.getPreference(NotificationSettingActivity.this, "notification_visibility", "true"))){
            checkboxVisibility.setChecked(true);
        }else {
            checkboxVisibility.setChecked(false);
        }

        RelativeLayout settingVisibilityOnOff = (RelativeLayout) findViewById(R.id.setting_visibility_on_off);
        assert settingVisibilityOnOff != null;
        // Same toggle pattern for lock-screen visibility, with a confirming toast.
        settingVisibilityOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCompatCheckBox checkBox = (AppCompatCheckBox) v.findViewById(R.id.checkbox_visibility);
                String visibilityOnOff;
                if (Boolean.valueOf(PreferenceUtils.getPreference(NotificationSettingActivity.this, "notification_visibility", "true"))){
                    checkBox.setChecked(false);
                    Toast.makeText(getApplicationContext(),"Contents are hidden form lock screen", Toast.LENGTH_LONG).show();
                    visibilityOnOff = "false";
                }else {
                    checkBox.setChecked(true);
                    Toast.makeText(getApplicationContext(),"Contents are shown on lock screen.", Toast.LENGTH_LONG).show();
                    visibilityOnOff = "true";
                }
                PreferenceUtils.setPreference(getApplicationContext(), "notification_visibility", visibilityOnOff);
            }
        });

        frequencyText = (TextView) findViewById(R.id.frequency_status_text);
        // Fills the summary at once from the stored value; this needs frequencyText assigned on
        // the line above.
        updateFrequencyText();

        LinearLayout notificationFrequency = (LinearLayout) findViewById(R.id.setting_notification_frequency);
        notificationFrequency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored frequency is an integer string whose unit depends on the value: 0
                // means never, 15 and 30 are minutes, and 1 to 24 are hours, matching the labels
                // in updateFrequencyText. The default "30" preselects the 30-minute option. A
                // non-numeric stored value makes parseInt throw NumberFormatException.
                String oldOption = PreferenceUtils.getPreference(NotificationSettingActivity.this, "notification_time", "30");
                int radioButton = Integer.parseInt(oldOption);


                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationSettingActivity.this);
                builder.setTitle("Frequency");

                View dialogView = LayoutInflater.from(NotificationSettingActivity.this)
                        .inflate(R.layout.setting_frequency_dialog, null);

                final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.notification_frequency_radio_group);

                // Preselects the radio button for the stored value. A value outside these nine
                // cases leaves no button checked.
                switch (radioButton) {
                    case 0:
                        radioGroup.check(R.id.notification_never_radio);
                        break;
                    case 15:
                        radioGroup.check(R.id.notification_fifteen_radio);
                        break;
                    case 30:
                        radioGroup.check(R.id.notification_thirty_radio);
                        break;
                    case 1:
                        radioGroup.check(R.id.notification_one_hour_radio);
                        break;
                    case 3:
                        radioGroup.check(R.id.notification_three_hour_radio);
                        break;
                    case 6:
                        radioGroup.check(R.id.notification_six_hour_radio);
                        break;
                    case 9:
                        radioGroup.check(R.id.notification_nine_hour_radio);
                        break;
                    case 12:
                        radioGroup.check(R.id.notification_twelve_hour_radio);
                        break;
                    case 24:
                        radioGroup.check(R.id.notification_twentyfour_hour_radio);
                        break;
                }

                builder.setView(dialogView);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getCheckedRadioButtonId returns -1 when nothing is selected. That falls
                        // through to the default branch and stores "6", which means 6 hours.
                        int checkedButtonId = radioGroup.getCheckedRadioButtonId();
                        String newPreference;
                        switch (checkedButtonId) {
                            case R.id.notification_never_radio:
                                newPreference = "0";
                                break;
                            case R.id.notification_fifteen_radio:
                                newPreference = "15";
                                break;
                            case R.id.notification_thirty_radio:
                                newPreference = "30";
                                break;
                            case R.id.notification_one_hour_radio:
                                newPreference = "1";
                                break;
                            case R.id.notification_three_hour_radio:
                                newPreference = "3";
                                break;
                            case R.id.notification_six_hour_radio:
                                newPreference = "6";
                                break;
                            case R.id.notification_nine_hour_radio:
                                newPreference = "9";
                                break;
                            case R.id.notification_twelve_hour_radio:
                                newPreference = "12";
                                break;
                            case R.id.notification_twentyfour_hour_radio:
                                newPreference = "24";
                                break;
                            default:
                                newPreference = "6";
                                break;
                        }

                        // The new interval is saved before setupAlarm and updateFrequencyText run,
                        // so both run with it already stored.
                        PreferenceUtils.setPreference(getApplicationContext(), "notification_time", newPreference);
                        NotificationEventReceiver.setupAlarm(getApplicationContext());
                        updateFrequencyText();
                    }
                });

                // Cancel only dismisses the dialog and leaves the stored frequency unchanged.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Maps the stored frequency to a label, for example "1" to "1 Hour" and "15" to "15 Minutes".
     * An unlisted value leaves the text as it was, and a non-numeric value throws from parseInt.
     */
    private void updateFrequencyText() {
        String frequencyOption = PreferenceUtils.getPreference(NotificationSettingActivity.this, "notification_time", "30");
        int freq = Integer.parseInt(frequencyOption);
        switch (freq) {
            case 0:
                frequencyText.setText("Never");
                break;
            case 15:
                frequencyText.setText("15 Minutes");
                break;
            case 30:
                frequencyText.setText("30 Minutes");
                break;
            case 1:
                frequencyText.setText("1 Hour");
                break;
            case 3:
                frequencyText.setText("3 Hour");
                break;
            case 6:
                frequencyText.setText("6 Hour");
                break;
            case 9:
                frequencyText.setText("9 Hour");
                break;
            case 12:
                frequencyText.setText("12 Hour");
                break;
            case 24:
                frequencyText.setText("24 Hour");
                break;
        }
    }

}
