/*
 * Drives the add, edit, list and detail screens under Robolectric and checks their results against
 * DatabaseHelper and the picture files. Each test sets activities up, types into their fields, and
 * taps menu items and buttons. Activity results and permission answers are fed back by hand. The
 * tests then read rows by id or by list and inspect files under the picture folder. Rows, JPEG
 * files, the app context, idling and list titles come from the TestData helpers. Expected ids and
 * file names assume each test starts from empty storage.
 */
package np.com.ozi.theawesomenesstrainingapp;

import static np.com.ozi.theawesomenesstrainingapp.TestData.app;
import static np.com.ozi.theawesomenesstrainingapp.TestData.idle;
import static np.com.ozi.theawesomenesstrainingapp.TestData.insert;
import static np.com.ozi.theawesomenesstrainingapp.TestData.pictureFolder;
import static np.com.ozi.theawesomenesstrainingapp.TestData.titles;
import static np.com.ozi.theawesomenesstrainingapp.TestData.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import np.com.ozi.theawesomenesstrainingapp.activities.AddAffirmationActivity;
import np.com.ozi.theawesomenesstrainingapp.activities.AddGratitudeActivity;
import np.com.ozi.theawesomenesstrainingapp.activities.DetailActivity;
import np.com.ozi.theawesomenesstrainingapp.activities.EditUserDataActivity;
import np.com.ozi.theawesomenesstrainingapp.activities.MainActivity;
import np.com.ozi.theawesomenesstrainingapp.database.DatabaseHelper;
import np.com.ozi.theawesomenesstrainingapp.models.Entry;
import np.com.ozi.theawesomenesstrainingapp.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * JUnit makes a new instance for each test, so each test gets its own DatabaseHelper, built on the
 * helpers' app context.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntriesTest {

    private final DatabaseHelper database = new DatabaseHelper(app());

    @Before
    public void forgetEarlierTestsStorage() {
        // FileProvider keeps the roots it resolved statically; each test has its own storage.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private static void write(Activity screen, String title, String description) {
        ((EditText) screen.findViewById(R.id.edit_title)).setText(title);
        ((EditText) screen.findViewById(R.id.edit_description)).setText(description);
    }

    /**
     * Every save in these tests is expected to close the screen. This includes the blank
     * gratitude, which stores nothing.
     */
    private static void save(Activity screen, int saveButton) {
        screen.findViewById(saveButton).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Takes a camera picture: the camera writes into the file that the capture intent names. */
    private static void takePicture(Activity screen) throws Exception {
        // The capture intent's EXTRA_OUTPUT is a content URI of the app's FileProvider. The camera
        // is simulated by writing a JPEG under the picture folder with the URI's last path segment
        // as its name, then reporting RESULT_OK.
        shadowOf(screen).clickMenuItem(R.id.add_menu_camera);
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("np.com.ozi.theawesomenesstrainingapp.provider", output.getAuthority());
        writeJpeg(new File(pictureFolder(), output.getLastPathSegment()));
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private static boolean isJpeg(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            // A JPEG starts with the bytes 0xFF 0xD8. A file shorter than two bytes makes read
            // return -1, which gives false.
            return in.read() == 0xFF && in.read() == 0xD8;
        }
    }

    /**
     * Sets up MainActivity, then runs the idle helper, so callers read the lists only after that
     * step.
     */
    private static MainActivity launchMain() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        return main;
    }

    @Test
    public void addGratitudeShowsInTheListAndBlankSavesNothing() {
        AddGratitudeActivity blank = Robolectric.setupActivity(AddGratitudeActivity.class);
        // Both fields hold only spaces. The first assertion shows such an entry is not stored.
        write(blank, "  ", " ");
        save(blank, R.id.add_save_fab);
        assertTrue(database.getGratitudeEntries().isEmpty());

        AddGratitudeActivity add = Robolectric.setupActivity(AddGratitudeActivity.class);
        write(add, "Sunshine", "A warm morning");
        save(add, R.id.add_save_fab);
        Entry saved = database.getGratitudeEntries().get(0);
        assertEquals("A warm morning", saved.getContent());
        assertEquals(DateUtils.getCurrentDate(), saved.getDate());
        // An entry saved without a picture stores the literal "null" as its path, not a null
        // value.
        assertEquals("null", saved.getImagePath());
        // The main screen's gratitude list, under its default filter, shows just this one title.
        assertEquals(Collections.singletonList("Sunshine"),
                titles((RecyclerView) launchMain().findViewById(R.id.list_gratitude)));
    }

    @Test
    public void addAffirmationWithGalleryPictureKeepsBlankText() throws Exception {
        // The content resolver is made to return the bytes of a JPEG written locally for this URI,
        // which stands in for a gallery image.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app().getContentResolver()).registerInputStream(picked,
                new FileInputStream(writeJpeg(new File(pictureFolder(), "gallery.jpg"))));
        AddAffirmationActivity add = Robolectric.setupActivity(AddAffirmationActivity.class);
        shadowOf(add).clickMenuItem(R.id.add_menu_gallery);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The title is one space and the description is empty. Unlike the blank gratitude above,
        // this affirmation is still saved, with its title kept as " ".
        write(add, " ", "");
        save(add, R.id.add_save_fab);

        Entry saved = database.getAffirmationEntries().get(0);
        assertEquals(" ", saved.getTitle());
        // The picked image ends up as a file named "affirmation0.jpg" in the picture folder, and
        // that file is a JPEG.
        assertEquals(new File(pictureFolder(), "affirmation0.jpg").getAbsolutePath(), saved.getImagePath());
        assertTrue(isJpeg(new File(saved.getImagePath())));
    }

    @Test
    public void galleryPictureOnGratitudeWaitsForStorageAccess() throws Exception {
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(app().getContentResolver()).registerInputStream(picked,
                new FileInputStream(writeJpeg(new File(pictureFolder(), "gallery.jpg"))));
        AddGratitudeActivity add = Robolectric.setupActivity(AddGratitudeActivity.class);
        shadowOf(add).clickMenuItem(R.id.add_menu_gallery);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The permission request made after the first picked result is kept, so it can be compared
        // with the later one.
        Object refused = shadowOf(add).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, so the first request is refused.
        add.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        // This sets the flag so the app may explain why it needs the permission before it asks
        // again.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // A second picked result after the refusal leads to a new permission request, which also
        // uses request code 1.
        assertNotSame(refused, shadowOf(add).getLastRequestedPermission());
        assertEquals(1, shadowOf(add).getLastRequestedPermission().requestCode);

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED. Once access is granted, the picture pending from
        // the gallery is saved with the entry as a JPEG.
        add.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        write(add, "Friends", "");
        save(add, R.id.add_save_fab);
        assertTrue(isJpeg(new File(database.getGratitudeEntries().get(0).getImagePath())));
    }

    @Test
    public void cameraPictureIsSavedWithTheEntry() throws Exception {
        AddGratitudeActivity add = Robolectric.setupActivity(AddGratitudeActivity.class);
        takePicture(add);
        // "temp.jpg" no longer exists once the capture result has been handled.
        assertFalse(new File(pictureFolder(), "temp.jpg").exists());
        write(add, "Rain", "");
        save(add, R.id.add_save_fab);
        File picture = new File(database.getGratitudeEntries().get(0).getImagePath());
        // The first gratitude picture is named "gratitude0.jpg".
        assertEquals("gratitude0.jpg", picture.getName());
        assertTrue(isJpeg(picture));
    }

    /** A cancelled or unreadable capture keeps no picture; one taken while the screen is recreated is kept. */
    private void cameraFailuresAndRecreation(Class<? extends Activity> screen, int firstId) throws Exception {
        // Called only for its effect: the returned folder is not used here.
        pictureFolder();
        Activity add = Robolectric.setupActivity(screen);
        shadowOf(add).clickMenuItem(R.id.add_menu_camera);
        Intent capture = shadowOf(add).getNextStartedActivityForResult().intent;
        // A cancelled capture is followed by an OK result for which no file was written. Neither
        // case gives the entry a picture, as the "null" path below confirms.
        shadowOf(add).receiveResult(capture, Activity.RESULT_CANCELED, null);
        shadowOf(add).receiveResult(capture, Activity.RESULT_OK, null);
        write(add, "Blank", "");
        save(add, R.id.add_save_fab);
        assertEquals("null", database.getEntryById(firstId).getImagePath());

        // The controller is kept so the screen can be recreated between starting the capture and
        // receiving its result.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.add_menu_camera);
        capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // On the add screens the capture target is "temp.jpg". The picture written before
        // recreation is still found by the recreated screen.
        writeJpeg(new File(pictureFolder(), "temp.jpg"));
        Activity recreated = controller.recreate().get();
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, null);
        write(recreated, "Kept", "");
        save(recreated, R.id.add_save_fab);
        assertTrue(isJpeg(new File(database.getEntryById(firstId + 1).getImagePath())));
    }

    @Test
    public void cameraCancelFailureAndRecreationOnBothAddScreens() throws Exception {
        // Each helper call saves two entries, firstId and firstId + 1. The gratitude run therefore
        // uses ids 1 and 2, and the affirmation run that follows in the same database uses ids 3
        // and 4.
        cameraFailuresAndRecreation(AddGratitudeActivity.class, 1);
        cameraFailuresAndRecreation(AddAffirmationActivity.class, 3);
    }

    @Test
    public void editCameraPicturesOfTwoEntriesLandInTwoFiles() throws Exception {
        insert("First", DateUtils.getCurrentDate(), "null", "gratitude");
        insert("Second", DateUtils.getCurrentDate(), "null", "gratitude");
        // The two inserted rows get ids 1 and 2, which are passed as int extras to the edit
        // screen.
        for (int id = 1; id <= 2; id++) {
            EditUserDataActivity edit = Robolectric.buildActivity(EditUserDataActivity.class,
                    new Intent(app(), EditUserDataActivity.class).putExtra("id", id)).setup().get();
            takePicture(edit);
            save(edit, R.id.add_save_fab);
        }
        String first = database.getEntryById(1).getImagePath();
        String second = database.getEntryById(2).getImagePath();
        // Pictures taken for different entries must go to different paths, and both files must
        // survive.
        assertNotEquals(first, second);
        assertTrue(new File(first).exists());
        assertTrue(new File(second).exists());

        Intent editFirst = new Intent(app(), EditUserDataActivity.class).putExtra("id", 1);
        EditUserDataActivity cancelled = Robolectric.buildActivity(EditUserDataActivity.class, editFirst).setup().get();
        shadowOf(cancelled).clickMenuItem(R.id.add_menu_camera);
        // A cancelled capture while editing keeps the entry's earlier picture path.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        save(cancelled, R.id.add_save_fab);
        assertEquals(first, database.getEntryById(1).getImagePath());

        ActivityController<EditUserDataActivity> controller = Robolectric.buildActivity(EditUserDataActivity.class, editFirst).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.add_menu_camera);
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // Unlike the add screens, the target name is read from the capture's EXTRA_OUTPUT before
        // writing the picture there.
        writeJpeg(new File(pictureFolder(), ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()));
        EditUserDataActivity recreated = controller.recreate().get();
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, null);
        save(recreated, R.id.add_save_fab);
        // After recreation, the new capture replaces the earlier path with a different file that
        // is a JPEG.
        assertNotEquals(first, database.getEntryById(1).getImagePath());
        assertTrue(isJpeg(new File(database.getEntryById(1).getImagePath())));
    }

    @Test
    public void gratitudeFilterTodayYesterdayAll() {
        // "01 Jan 2000" uses the same "dd MMM yyyy" form as DateUtils, so only the today and
        // yesterday filters exclude it.
        insert("Old", "01 Jan 2000", "null", "gratitude");
        insert("Yesterday", DateUtils.getAlternateDate(), "null", "gratitude");
        insert("Today", DateUtils.getCurrentDate(), "null", "gratitude");
        insert("Affirmed", DateUtils.getCurrentDate(), "null", "affirmation");
        MainActivity main = launchMain();
        RecyclerView list = main.findViewById(R.id.list_gratitude);
        Spinner filter = main.findViewById(R.id.time_selector_spinner);

        // Spinner position 0, the first state shown, lists only today's gratitude. The affirmation
        // dated today never appears in this list.
        assertEquals(Collections.singletonList("Today"), titles(list));
        // Position 1 matches the date given by DateUtils.getAlternateDate.
        filter.setSelection(1);
        idle();
        assertEquals(Collections.singletonList("Yesterday"), titles(list));
        filter.setSelection(2);
        idle();
        // Position 2 shows every gratitude, in the reverse of the order they were inserted.
        assertEquals(Arrays.asList("Today", "Yesterday", "Old"), titles(list));
    }

    /**
     * The only gratitude is too old for the default filter, so its list is hidden and the
     * placeholder shows. There are no affirmations, so that placeholder shows as well.
     */
    @Test
    public void emptyListsShowTheirPlaceholders() {
        insert("Old", "01 Jan 2000", "null", "gratitude");
        MainActivity main = launchMain();
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.gratitude_empty_placeholder).getVisibility());
        assertEquals(android.view.View.GONE, main.findViewById(R.id.list_gratitude).getVisibility());
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.affirmation_empty_placeholder).getVisibility());
    }

    /**
     * Page 1 of the view pager holds the affirmations. "Strong", inserted after "Calm", is listed
     * first.
     */
    @Test
    public void affirmationListNewestFirst() {
        insert("Calm", DateUtils.getCurrentDate(), "null", "affirmation");
        insert("Strong", DateUtils.getCurrentDate(), "null", "affirmation");
        MainActivity main = launchMain();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        assertEquals(android.view.View.GONE, main.findViewById(R.id.affirmation_empty_placeholder).getVisibility());
        assertEquals(Arrays.asList("Strong", "Calm"), titles((RecyclerView) main.findViewById(R.id.list_affirmation)));
    }

    /**
     * The one-element array is an out-parameter. It hands back the DetailActivity controller so
     * tests can later pause and resume that screen.
     */
    private DetailActivity openFromList(ActivityController<DetailActivity>[] controller) {
        MainActivity main = launchMain();
        RecyclerView list = main.findViewById(R.id.list_gratitude);
        // Called only for its effect on the list before its first child row is clicked; the
        // returned titles are not used.
        titles(list);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        controller[0] = Robolectric.buildActivity(DetailActivity.class, open).setup();
        // Runs main-looper work due within one second, including delayed work posted by the detail
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller[0].get();
    }

    /**
     * Reads the app bar behavior's offset. 0 means the bar is fully expanded, and a negative value
     * means it is scrolled up.
     */
    private static int appBarOffset(DetailActivity detail) {
        AppBarLayout appBar = detail.findViewById(R.id.appBarLayout);
        return ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams())
                .getBehavior()).getTopAndBottomOffset();
    }

    @Test
    public void rowOpensTheDetailOfItsEntry() throws Exception {
        File picture = writeJpeg(new File(pictureFolder(), "gratitude5.jpg"));
        insert("Tea", DateUtils.getCurrentDate(), picture.getAbsolutePath(), "gratitude");
        @SuppressWarnings("unchecked") ActivityController<DetailActivity>[] controller = new ActivityController[1];
        DetailActivity detail = openFromList(controller);
        assertEquals("Tea", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        // insert is given no description, so "about Tea" is the text that helper stores.
        assertEquals("about Tea", ((TextView) detail.findViewById(R.id.detail_description)).getText().toString());
        assertEquals(DateUtils.getCurrentDate(), ((TextView) detail.findViewById(R.id.detail_date)).getText().toString());
        assertEquals("09:15 AM", ((TextView) detail.findViewById(R.id.detail_time)).getText().toString());
        // With the picture present, the app bar stays expanded at offset 0.
        assertEquals(0, appBarOffset(detail));
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.ad_holder_layout).getVisibility());

        assertTrue(picture.delete());
        DetailActivity withoutPicture = openFromList(controller);
        // After the picture file is deleted, reopening the same entry leaves the app bar collapsed
        // to a negative offset.
        assertTrue(appBarOffset(withoutPicture) < 0);
    }

    @Test
    public void deleteAfterConfirmingRemovesEntryAndPicture() throws Exception {
        File picture = writeJpeg(new File(pictureFolder(), "gratitude3.jpg"));
        insert("Gone", DateUtils.getCurrentDate(), picture.getAbsolutePath(), "gratitude");
        @SuppressWarnings("unchecked") ActivityController<DetailActivity>[] controller = new ActivityController[1];
        DetailActivity detail = openFromList(controller);
        shadowOf(detail).clickMenuItem(R.id.detail_menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the confirmation dialog deletes both the row and its picture
        // file, and closes the detail screen.
        idle();
        assertNull(database.getEntryById(1));
        assertFalse(picture.exists());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void editFromDetailIsShownOnReturn() {
        insert("Draft", DateUtils.getCurrentDate(), "null", "gratitude");
        @SuppressWarnings("unchecked") ActivityController<DetailActivity>[] controller = new ActivityController[1];
        DetailActivity detail = openFromList(controller);
        detail.findViewById(R.id.detail_fab).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        // The detail screen is paused while the edit screen runs, as it would be behind it.
        controller[0].pause();
        EditUserDataActivity edit = Robolectric.buildActivity(EditUserDataActivity.class, editIntent).setup().get();
        assertEquals("Draft", ((EditText) edit.findViewById(R.id.edit_title)).getText().toString());
        write(edit, "Final", "Done");
        save(edit, R.id.add_save_fab);
        // Resuming the detail screen shows the edited title and description without reopening it.
        controller[0].resume();
        assertEquals("Final", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("Done", ((TextView) detail.findViewById(R.id.detail_description)).getText().toString());
    }
}
