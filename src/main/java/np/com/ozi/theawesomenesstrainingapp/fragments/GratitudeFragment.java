package np.com.ozi.theawesomenesstrainingapp.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.b.m;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.a.a.c_2;

import java.util.ArrayList;

import np.com.ozi.theawesomenesstrainingapp.R;
import np.com.ozi.theawesomenesstrainingapp.adapters.EntryAdapter;
import np.com.ozi.theawesomenesstrainingapp.database.DatabaseHelper;
import np.com.ozi.theawesomenesstrainingapp.models.Entry;
import np.com.ozi.theawesomenesstrainingapp.utils.PreferenceUtils;
import np.com.ozi.theawesomenesstrainingapp.views.ItemSpacingDecoration;

/**
 * Lists gratitude entries filtered by a spinner: 0 today, 1 the alternate date, 2 all.
 */
public class GratitudeFragment extends m {


    View rootView;
    DatabaseHelper dbHelper;
    RecyclerView recyclerView;
    AppCompatSpinner timeSpinner;
    ArrayList<Entry> entries;
    RecyclerView.h layoutManager;
    Parcelable savedState;
    ImageView emptyPlaceholder;
    EntryAdapter adapter;


    public GratitudeFragment() {
        // Required empty public constructor
    }

    /**
     * Reuses the existing adapter rather than replacing it, keeping the layout manager and
     * decoration.
     */
    private void showEntries(ArrayList<Entry> entries) {
        if (entries.isEmpty()) {
            emptyPlaceholder.setVisibility(View.VISIBLE);
            c_2.a(this).a(R.drawable.click_add_button_to_start_being_grateful).a(emptyPlaceholder);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyPlaceholder.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setEntries(entries);
        }
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_gratitude, container, false);
        dbHelper = new DatabaseHelper(g());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_gratitude);
        emptyPlaceholder = (ImageView) rootView.findViewById(R.id.gratitude_empty_placeholder);
        // Starts with all entries; q() then applies the saved spinner filter.
        entries = dbHelper.getGratitudeEntries();
        layoutManager = new LinearLayoutManager(g());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EntryAdapter(g(), entries);
        recyclerView.a(new ItemSpacingDecoration(g()));
        recyclerView.setAdapter(adapter);
        if (entries.isEmpty()) {
            emptyPlaceholder.setVisibility(View.VISIBLE);
            c_2.a(this).a(R.drawable.click_add_button_to_start_being_grateful).a(emptyPlaceholder);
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
                // Position is saved as text and read back with Integer.parseInt in q(); both sides
                // must agree on that format.
                PreferenceUtils.savePreference(g(), "current_spinner_item", "" + position);
                // Positions must match the spinner's item order; other positions leave the list
                // unchanged.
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
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

    }


    @Override
    public void q() {
        super.q();
        // savedState is set only in r(), so the first q() has nothing to restore.
        if (savedState != null) {
            layoutManager.a(savedState);
        }
        // Defaults to position 0 (today) when nothing has been saved yet.
        String saveSpinnerState = PreferenceUtils.getPreference(g(), "current_spinner_item", "0");
        // The stored value must parse as an int or this throws.
        timeSpinner.setSelection(Integer.parseInt(saveSpinnerState));
        // Loads the list directly because the spinner listener may not fire when the selection
        // does not change.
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
    public void r() {
        super.r();
        // Saved on r() as well as on selection so the filter survives the fragment being
        // recreated.
        PreferenceUtils.savePreference(g(), "current_spinner_item", "" + timeSpinner.getSelectedItemPosition());
        savedState = layoutManager.c();
    }

    @Override
    public void s() {
        super.s();
    }
}
