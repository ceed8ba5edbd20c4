package np.com.ozi.theawesomenesstrainingapp.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.b.m;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.c_2;

import java.util.ArrayList;

import np.com.ozi.theawesomenesstrainingapp.R;
import np.com.ozi.theawesomenesstrainingapp.adapters.EntryAdapter;
import np.com.ozi.theawesomenesstrainingapp.database.DatabaseHelper;
import np.com.ozi.theawesomenesstrainingapp.models.Entry;

/**
 * Lists affirmation entries, showing a placeholder image instead of the list when there are none.
 */
public class AffirmationFragment extends m {


    View rootView;
    DatabaseHelper dbHelper;
    ArrayList<Entry> entries;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Parcelable savedState;
    ImageView emptyPlaceholder;


    public AffirmationFragment() {
        // Required empty public constructor
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_affermation, container, false);
        // Each view creation opens a new helper; the same one is reused by q().
        dbHelper = new DatabaseHelper(g());
        entries = dbHelper.getAffirmationEntries();
        layoutManager = new LinearLayoutManager(g());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_affirmation);
        emptyPlaceholder = (ImageView) rootView.findViewById(R.id.affirmation_empty_placeholder);
        // Empty list hides the RecyclerView and loads the hint drawable into the placeholder.
        if (entries.isEmpty()) {
            emptyPlaceholder.setVisibility(View.VISIBLE);
            c_2.a(this).a(R.drawable.click_add_button_to_write_your_first_affirmation).a(emptyPlaceholder);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyPlaceholder.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new EntryAdapter(g(), entries));
            // Added only on creation; q() replaces the adapter but adds no second divider, so
            // dividers do not stack.
            recyclerView.a(new EntryAdapter.DividerDecoration(g()));
            // Closed only when entries exist; the next query reopens the database anyway.
            dbHelper.close();
        }
        return rootView;
    }


    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        d(true);
        if (savedInstanceState != null) {
            // Restores the scroll position saved by e() under the same key.
            savedState = savedInstanceState.getParcelable("RecyclerViewInstance");
        }
        // layoutManager is null until the view has been created, so restoring is skipped before
        // then.
        if (layoutManager != null) {
            layoutManager.a(savedState);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // Assumes the view was created; layoutManager is null otherwise.
        savedState = layoutManager.c();
        outState.putParcelable("RecyclerViewInstance", savedState);
    }

    @Override
    public void q() {
        super.q();
        // Re-reads on every q() so entries added or deleted elsewhere appear without recreating
        // the view.
        entries = dbHelper.getAffirmationEntries();
        if (entries.isEmpty()) {
            emptyPlaceholder.setVisibility(View.VISIBLE);
            c_2.a(this).a(R.drawable.click_add_button_to_write_your_first_affirmation).a(emptyPlaceholder);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyPlaceholder.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new EntryAdapter(g(), entries));
            dbHelper.close();
        }
    }
}
