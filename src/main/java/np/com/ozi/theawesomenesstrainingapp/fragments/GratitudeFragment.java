/*
 * Lists gratitude entries filtered by a three-position spinner: 0 shows today's date, 1 shows rows
 * dated DateUtils.getAlternateDate(), 2 shows all. The chosen position is stored in preferences
 * under "current_spinner_item" and applied again in onResume. Scroll state is held in the
 * savedState field from onPause to the next onResume. A single EntryAdapter is created in
 * onCreateView and refilled through showEntries. The helper is closed after each query pass.
 */
package np.com.ozi.theawesomenesstrainingapp.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import np.com.ozi.theawesomenesstrainingapp.R;
import np.com.ozi.theawesomenesstrainingapp.adapter.EntryAdapter;
import np.com.ozi.theawesomenesstrainingapp.database.DatabaseHelper;
import np.com.ozi.theawesomenesstrainingapp.models.Entry;
import np.com.ozi.theawesomenesstrainingapp.utils.PreferenceUtils;
import np.com.ozi.theawesomenesstrainingapp.views.ItemSpacingDecoration;

public class GratitudeFragment extends Fragment {


    View rootView;
    DatabaseHelper dbHelper;
    RecyclerView recyclerView;
    AppCompatSpinner timeSpinner;
    ArrayList<Entry> entries;
    RecyclerView.LayoutManager layoutManager;
    Parcelable savedState;
    ImageView emptyPlaceholder;
    /**
     * Created once in onCreateView; showEntries reattaches it and swaps its list instead of
     * building a new adapter.
     */
    EntryAdapter adapter;


    public GratitudeFragment() {
        // Required empty public constructor
    }

    /**
     * An empty list shows the placeholder and hides the RecyclerView. The adapter keeps its
     * previous list, but that list is hidden.
     */
    private void showEntries(ArrayList<Entry> entries) {
        if (entries.isEmpty()) {
            emptyPlaceholder.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.click_add_button_to_start_being_grateful).into(emptyPlaceholder);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyPlaceholder.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // MainActivity's refresh may have put another adapter on the list.
            recyclerView.setAdapter(adapter);
            adapter.setEntries(entries);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_gratitude, container, false);
        dbHelper = new DatabaseHelper(getContext());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_gratitude);
        emptyPlaceholder = (ImageView) rootView.findViewById(R.id.gratitude_empty_placeholder);
        // Starts with all entries; onResume() then applies the saved spinner filter.
        entries = dbHelper.getGratitudeEntries();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EntryAdapter(getContext(), entries);
        // Added once per view creation; showEntries never adds decorations, so the spacing does
        // not stack.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext()));
        recyclerView.setAdapter(adapter);
        // The helper is closed here only when rows were found; otherwise the listener and onResume
        // close it after their own queries.
        if (entries.isEmpty()) {
            emptyPlaceholder.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.click_add_button_to_start_being_grateful).into(emptyPlaceholder);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyPlaceholder.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            dbHelper.close();
        }
        timeSpinner = (AppCompatSpinner) rootView.findViewById(R.id.time_selector_spinner);
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position is saved as text and read back with Integer.parseInt in onResume(); both sides
                // must agree on that format.
                PreferenceUtils.setPreference(getContext(), "current_spinner_item", "" + position);
                // Example: position 1 stores "1" and loads rows whose date equals
                // DateUtils.getAlternateDate(). Any position other than 0 to 2 runs no query and
                // leaves the current list on screen.
                switch (position) {
                    case 0:
                        entries = dbHelper.getTodayGratitudeEntries();
                        showEntries(entries);
                        break;
                    case 1:
                        entries = dbHelper.getGratitudeEntriesForCurrentTime();
                        showEntries(entries);
                        break;
                    case 2:
                        entries = dbHelper.getGratitudeEntries();
                        showEntries(entries);
                        break;
                }
                dbHelper.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();
        // savedState is set only in onPause(), so the first onResume() has nothing to restore.
        if (savedState != null) {
            layoutManager.onRestoreInstanceState(savedState);
        }
        // The default "0" selects the today filter on first run. The value is only ever written as
        // ""+position, so parseInt always sees digits; for example, "2" becomes 2 and shows all
        // entries.
        String saveSpinnerState = PreferenceUtils.getPreference(getContext(), "current_spinner_item", "0");
        timeSpinner.setSelection(Integer.parseInt(saveSpinnerState));
        // Reads the position back from the spinner and runs the same queries as the selection
        // listener.
        switch (timeSpinner.getSelectedItemPosition()) {
            case 0:
                entries = dbHelper.getTodayGratitudeEntries();
                showEntries(entries);
                break;
            case 1:
                entries = dbHelper.getGratitudeEntriesForCurrentTime();
                showEntries(entries);
                break;
            case 2:
                entries = dbHelper.getGratitudeEntries();
                showEntries(entries);
                break;
        }
        dbHelper.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on onPause() as well as on selection so the filter survives the fragment being
        // recreated.
        PreferenceUtils.setPreference(getContext(), "current_spinner_item", "" + timeSpinner.getSelectedItemPosition());
        // Kept only in the field, not in a Bundle, so the scroll position lasts only as long as
        // this fragment instance.
        savedState = layoutManager.onSaveInstanceState();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
