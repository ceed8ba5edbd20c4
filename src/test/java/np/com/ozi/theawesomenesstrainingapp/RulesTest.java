/*
 * Checks two layers under the app context: DatabaseHelper queries and updates on rows written by
 * TestData.insert, and EntryAdapter binding one Entry into a row view. The database field is a
 * second helper over the same store that insert writes to, so rows inserted there are visible to
 * its queries. Ids are expected to start at 1 in each test, and the row checks build an adapter
 * directly instead of going through a screen.
 */
package np.com.ozi.theawesomenesstrainingapp;

import static np.com.ozi.theawesomenesstrainingapp.TestData.app;
import static np.com.ozi.theawesomenesstrainingapp.TestData.insert;
import static np.com.ozi.theawesomenesstrainingapp.TestData.pictureFolder;
import static np.com.ozi.theawesomenesstrainingapp.TestData.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import np.com.ozi.theawesomenesstrainingapp.adapter.EntryAdapter;
import np.com.ozi.theawesomenesstrainingapp.database.DatabaseHelper;
import np.com.ozi.theawesomenesstrainingapp.models.Entry;
import np.com.ozi.theawesomenesstrainingapp.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final DatabaseHelper database = new DatabaseHelper(app());

    /**
     * Reduces entries to their titles, so order and filtering compare as plain lists.
     */
    private static List<String> titles(List<Entry> entries) {
        List<String> titles = new ArrayList<>();
        for (Entry entry : entries) {
            titles.add(entry.getTitle());
        }
        return titles;
    }

    @Test
    public void queriesFilterByTypeAndDateNewestFirst() {
        // An empty store yields null rather than an entry.
        assertNull(database.getRandomEntry());
        insert("Old", "01 Jan 2000", "null", "gratitude");
        insert("Yesterday", DateUtils.getAlternateDate(), "null", "gratitude");
        insert("Today", DateUtils.getCurrentDate(), "null", "gratitude");
        insert("Affirmed", DateUtils.getCurrentDate(), "null", "affirmation");

        // The gratitude list excludes the affirmation and is expected in the order Today,
        // Yesterday, Old.
        assertEquals(List.of("Today", "Yesterday", "Old"), titles(database.getGratitudeEntries()));
        assertEquals(List.of("Today"), titles(database.getTodayGratitudeEntries()));
        // The current-time query is expected to return only the entry dated by getAlternateDate,
        // leaving out both today's entry and the one from 2000.
        assertEquals(List.of("Yesterday"), titles(database.getGratitudeEntriesForCurrentTime()));
        assertEquals(List.of("Affirmed"), titles(database.getAffirmationEntries()));
        assertNotNull(database.getRandomEntry());
    }

    @Test
    public void updateTrimsAndKeepsDateAndType() {
        insert("Old", "01 Jan 2000", "null", "gratitude");
        // Id 1 is the first row inserted in this test. Surrounding spaces are expected to be
        // trimmed from the title and text, but not from the path.
        database.updateEntry(1, "  New title ", " text ", "/pictures/a.jpg");
        Entry updated = database.getGratitudeEntries().get(0);
        assertEquals("New title", updated.getTitle());
        assertEquals("text", updated.getContent());
        // The update keeps the original date and type, since the row is still found through the
        // gratitude query.
        assertEquals("01 Jan 2000", updated.getDate());
        assertEquals("/pictures/a.jpg", updated.getImagePath());
        database.deleteEntry(1);
        assertNull(database.getEntryById(1));
    }

    /**
     * Inflates and binds a single row the way a RecyclerView would: the holder gets a FrameLayout
     * parent and view type 0, and position 0 is the only entry. The themed wrapper inflates the
     * row under AppTheme.
     */
    private static View bind(Entry entry) {
        Context screen = new ContextThemeWrapper(app(), R.style.AppTheme);
        EntryAdapter adapter = new EntryAdapter(screen, List.of(entry));
        EntryAdapter.EntryViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(screen), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    /**
     * Only the date and picture path vary; the fixed time "07:30 AM" lets the row tests tell a
     * shown time from a shown date.
     */
    private static Entry entry(String date, String imagePath) {
        Entry entry = new Entry();
        entry.setTitle("tea");
        entry.setDescription("green");
        entry.setDate(date);
        entry.setTime("07:30 AM");
        entry.setFeaturedImage(imagePath);
        return entry;
    }

    @Test
    public void rowShowsTimeTodayAndDateBefore() {
        // A row dated today shows its time, while an older row shows its date instead.
        assertEquals("07:30 AM", ((TextView) bind(entry(DateUtils.getCurrentDate(), "null"))
                .findViewById(R.id.list_date)).getText().toString());
        assertEquals("01 Jan 2000", ((TextView) bind(entry("01 Jan 2000", "null"))
                .findViewById(R.id.list_date)).getText().toString());
    }

    @Test
    public void rowPictureRules() throws Exception {
        // A "null" path hides the thumbnail, while an existing JPEG shows it.
        assertEquals(View.GONE, bind(entry("01 Jan 2000", "null")).findViewById(R.id.list_thumb).getVisibility());
        File picture = writeJpeg(new File(pictureFolder(), "gratitude1.jpg"));
        assertEquals(View.VISIBLE, bind(entry("01 Jan 2000", picture.getAbsolutePath()))
                .findViewById(R.id.list_thumb).getVisibility());
        // A path to a file that does not exist still leaves a drawable in the thumbnail.
        ImageView missing = bind(entry("01 Jan 2000", "/gone.jpg")).findViewById(R.id.list_thumb);
        assertNotNull(missing.getDrawable());
        assertNotNull(((ImageView) bind(entry("01 Jan 2000", "null")).findViewById(R.id.small_icon)).getDrawable());
    }
}
