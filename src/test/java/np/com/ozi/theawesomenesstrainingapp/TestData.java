/*
 * Shared steps for the tests: they reach the Robolectric application, run pending main-looper
 * work, write entries straight through DatabaseHelper, place real JPEG files in the TAT folder and
 * read row titles back from a RecyclerView. insert fills the content as "about " plus the title
 * and fixes the time at "09:15 AM", so tests can predict the text shown.
 */
package np.com.ozi.theawesomenesstrainingapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import np.com.ozi.theawesomenesstrainingapp.database.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;

/** Entries, pictures and list reading shared by the tests. */
final class TestData {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs only tasks already due on the main looper and does not advance its clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new helper per call writes to the same database the app and tests read.
     */
    static void insert(String title, String date, String image, String type) {
        new DatabaseHelper(app()).insertEntry(title, "about " + title, date, "09:15 AM", image, type);
    }

    /** The folder_name folder, as SplashActivity makes it. */
    static File pictureFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "TAT");
        // mkdirs returns false when the folder already exists; that result is ignored, so repeated
        // calls are harmless.
        folder.mkdirs();
        return folder;
    }

    static File writeJpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 bitmap is enough for a file that decodes as a JPEG. Quality 90 only sets the
            // compression, and try-with-resources closes the stream even if compress fails.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Lays the list out and reads the titles of its rows. */
    static List<String> titles(RecyclerView list) {
        // Exact 320 by 2000 px bounds force a layout pass, so the RecyclerView creates child rows.
        // Only rows that fit within 2000 px become children and are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.list_title)).getText().toString());
        }
        return titles;
    }
}
