/*
 * Drives the splash and main screens under Robolectric through clicks, menu and drawer actions,
 * permission results and relaunches, and checks the alarms, preferences, files, dialogs, toasts
 * and started intents that follow. launchMain builds a resumed MainActivity and drains the main
 * looper, and startedActivity pops the next intent an activity started. Several tests count on
 * state that carries across launches within one test, such as the remembered tab, the closed
 * banner and the launch count behind the rate prompt. They also expect each test to begin with no
 * entries, preferences or dialogs.
 */
package np.com.ozi.theawesomenesstrainingapp;

import static np.com.ozi.theawesomenesstrainingapp.TestData.app;
import static np.com.ozi.theawesomenesstrainingapp.TestData.idle;
import static np.com.ozi.theawesomenesstrainingapp.TestData.insert;
import static np.com.ozi.theawesomenesstrainingapp.TestData.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import np.com.ozi.theawesomenesstrainingapp.activities.AddAffirmationActivity;
import np.com.ozi.theawesomenesstrainingapp.activities.AddGratitudeActivity;
import np.com.ozi.theawesomenesstrainingapp.activities.MainActivity;
import np.com.ozi.theawesomenesstrainingapp.activities.NotificationSettingActivity;
import np.com.ozi.theawesomenesstrainingapp.activities.SplashActivity;
import np.com.ozi.theawesomenesstrainingapp.utils.DateUtils;
import np.com.ozi.theawesomenesstrainingapp.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The same permission name is both reported in the permission results and granted in the
     * shadow application, so the two stay in step.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Each call builds a new MainActivity through create, start and resume, so repeated calls
     * count as separate launches. The idle afterwards runs work posted during setup before any
     * assertion, such as the onAdLoaded callback that AdView.loadAd posts.
     */
    private static MainActivity launchMain() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        return main;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call yields the next
     * started activity rather than the same one. It throws if nothing was started.
     */
    private static String startedActivity(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashSchedulesRemindersPreparesStorageAndOpensMain() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // 30 * 60 * 1000 = 1,800,000 ms, the repeating interval expected when no frequency has
        // been stored yet.
        assertEquals(30 * 60 * 1000L, shadowOf(alarms).peekNextScheduledAlarm().interval);
        // The fallback passed here is "true", so reading "false" proves the splash wrote the flag
        // itself.
        assertEquals("false", PreferenceUtils.getPreference(app(), "user_first_time", "true"));
        // Request code 1 is the code the permission results below report back.
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);

        // A denied result must leave a dialog showing rather than moving on.
        splash.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The shadow application gets the permission first, so the granted result matches what the
        // system would report if asked.
        shadowOf(app()).grantPermissions(STORAGE);
        splash.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once access is granted, the TAT folder under external storage must hold a .nomedia file.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TAT/.nomedia").exists());
        // idleFor moves the looper clock 100 ms ahead, so work posted with a delay also runs; a
        // plain idle runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), startedActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabsAddButtonAndRememberedTab() {
        // The controller is kept so this first MainActivity can be paused, stopped and destroyed
        // later, which lets it store the tab it was showing.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals("Gratitude", tabs.getTabAt(0).getText().toString());
        assertEquals("Affirmations", tabs.getTabAt(1).getText().toString());

        // On page 0 the add button must open the gratitude editor; after switching to page 1, the
        // same button must open the affirmation editor.
        main.findViewById(R.id.fab).performClick();
        assertEquals(AddGratitudeActivity.class.getName(), startedActivity(main));
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        main.findViewById(R.id.fab).performClick();
        assertEquals(AddAffirmationActivity.class.getName(), startedActivity(main));

        controller.pause().stop().destroy();
        ViewPager nextPager = launchMain().findViewById(R.id.viewpager);
        // A fresh launch opens on page 1, the tab shown when the first activity went away.
        assertEquals(1, nextPager.getCurrentItem());
    }

    @Test
    public void refreshShowsEntriesAddedMeanwhileOnEachTab() {
        String today = DateUtils.getCurrentDate();
        // The string "null" stands for no picture, the same value the row tests use for an entry
        // without a thumbnail.
        insert("First", today, "null", "gratitude");
        insert("Calm", today, "null", "affirmation");
        MainActivity main = launchMain();
        RecyclerView gratitude = main.findViewById(R.id.list_gratitude);
        assertEquals(Collections.singletonList("First"), titles(gratitude));

        // This entry is written after the list loaded, so it appears only after the refresh menu
        // item runs.
        insert("Second", today, "null", "gratitude");
        shadowOf(main).clickMenuItem(R.id.appbar_menu_refresh);
        // The newer insert, Second, sits above First.
        assertEquals(Arrays.asList("Second", "First"), titles(gratitude));
        // Old, dated 2000, is then expected only after spinner position 2 is chosen. The expected
        // order puts it first although it was inserted last and carries the oldest date.
        insert("Old", "01 Jan 2000", "null", "gratitude");
        ((android.widget.Spinner) main.findViewById(R.id.time_selector_spinner)).setSelection(2);
        // The spinner's selection listener runs from the main looper, so idle lets the reload
        // happen before the rows are read.
        idle();
        assertEquals(Arrays.asList("Old", "Second", "First"), titles(gratitude));

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Idle lets the affirmation page finish loading before its list is read.
        idle();
        RecyclerView affirmations = main.findViewById(R.id.list_affirmation);
        assertEquals(Collections.singletonList("Calm"), titles(affirmations));
        insert("Strong", today, "null", "affirmation");
        // Refresh reloads the page now on screen, so the affirmation list picks up Strong.
        shadowOf(main).clickMenuItem(R.id.appbar_menu_refresh);
        assertEquals(Arrays.asList("Strong", "Calm"), titles(affirmations));
    }

    @Test
    public void drawerItems() {
        MainActivity main = launchMain();
        NavigationView drawer = main.findViewById(R.id.navigation_view);

        drawer.getMenu().performIdentifierAction(R.id.drawer_backup, 0);
        assertEquals("Coming Soon...", ShadowToast.getTextOfLatestToast());
        // Resetting the toast record keeps the restore check from passing on the toast that backup
        // left.
        ShadowToast.reset();
        drawer.getMenu().performIdentifierAction(R.id.drawer_restore, 0);
        assertEquals("Coming Soon...", ShadowToast.getTextOfLatestToast());

        drawer.getMenu().performIdentifierAction(R.id.drawer_feedback, 0);
        // The feedback intent is taken here, so the later startedActivity call reads the
        // notification settings intent.
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=np.com.ozi.theawesomenesstrainingapp", market.getDataString());

        drawer.getMenu().performIdentifierAction(R.id.drawer_help, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The help dialog is dismissed, so only the about dialog is showing when it is checked.
        ShadowDialog.getLatestDialog().dismiss();
        drawer.getMenu().performIdentifierAction(R.id.drawer_aboout, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        drawer.getMenu().performIdentifierAction(R.id.drawer_notification, 0);
        assertEquals(NotificationSettingActivity.class.getName(), startedActivity(main));
    }

    @Test
    public void howToBannerShowsUntilClosedAndOpensHelp() {
        MainActivity main = launchMain();
        main.findViewById(R.id.how_to_text).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.dismiss();

        main.findViewById(R.id.how_to_close).performClick();
        idle();
        // Null here means the close control left the view hierarchy, not just turned invisible.
        assertNull(main.findViewById(R.id.how_to_close));
        // A new launch also lacks it, so closing the banner outlasts the activity.
        assertNull(launchMain().findViewById(R.id.how_to_close));
    }

    @Test
    public void ratePromptOnFifthLaunchUntilRated() {
        // Launches 1 to 4 show no dialog, and the fifth shows the rating AlertDialog.
        for (int launch = 1; launch < 5; launch++) {
            launchMain();
            assertNull(ShadowDialog.getLatestDialog());
        }
        MainActivity fifth = launchMain();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Rating opens the store page from the fifth activity.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=np.com.ozi.theawesomenesstrainingapp",
                shadowOf(fifth).getNextStartedActivity().getDataString());

        // Clearing the dialog record means the final check sees only dialogs from launches 6 to
        // 10. After rating, none of those launches may ask again.
        ShadowDialog.reset();
        for (int launch = 0; launch < 5; launch++) {
            launchMain();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateLaterAsksAgainAfterAsManyLaunches() {
        for (int launch = 0; launch < 5; launch++) {
            launchMain();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        ShadowDialog.reset();
        for (int launch = 1; launch < 5; launch++) {
            launchMain();
        }
        assertNull(ShadowDialog.getLatestDialog());
        launchMain();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loadedAdMakesRoomForTheBanner() {
        MainActivity main = launchMain();
        float density = main.getResources().getDisplayMetrics().density;
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_holder_layout).getVisibility());
        // The margins are compared in pixels. At a density of 2, for example, the pager margin is
        // (int) (50 * 2) = 100 px and the add button margin is (int) (60 * 2) = 120 px.
        assertEquals((int) (50 * density),
                ((android.widget.RelativeLayout.LayoutParams) main.findViewById(R.id.viewpager).getLayoutParams()).bottomMargin);
        assertEquals((int) (60 * density),
                ((CoordinatorLayout.LayoutParams) main.findViewById(R.id.fab).getLayoutParams()).bottomMargin);
        assertFalse(main.isFinishing());
    }
}
