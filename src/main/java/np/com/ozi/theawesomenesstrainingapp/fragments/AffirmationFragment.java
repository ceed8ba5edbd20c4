/*
 * Lists affirmation entries from DatabaseHelper in a RecyclerView, or shows a Glide-loaded
 * placeholder image when there are none. onCreateView builds the views and the first list.
 * onResume queries again and installs a fresh EntryAdapter, so changes made elsewhere show up.
 * Scroll position travels through the instance Bundle: onSaveInstanceState stores it under
 * "RecyclerViewInstance" and onActivityCreated restores it into the same layout manager. The
 * helper is closed after each query pass.
 */
package np.com.ozi.theawesomenesstrainingapp.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import np.com.ozi.theawesomenesstrainingapp.R;
import np.com.ozi.theawesomenesstrainingapp.adapter.EntryAdapter;
import np.com.ozi.theawesomenesstrainingapp.database.DatabaseHelper;
import np.com.ozi.theawesomenesstrainingapp.models.Entry;

public class AffirmationFragment extends Fragment {


    View rootView;
    DatabaseHelper dbHelper;
    ArrayList<Entry> entries;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Layout manager scroll state, written in onSaveInstanceState and read back in
     * onActivityCreated.
     */
    Parcelable savedState;
    /**
     * Image shown in place of the list when there are no affirmations.
     */
    ImageView emptyPlaceholder;


    public AffirmationFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_affermation, container, false);
        // Each view creation opens a new helper; the same one is reused by onResume().
        dbHelper = new DatabaseHelper(getContext());
        entries = dbHelper.getAffirmationEntries();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_affirmation);
        emptyPlaceholder = (ImageView) rootView.findViewById(R.id.affirmation_empty_placeholder);
        // In the empty branch no layout manager is attached here; onActivityCreated attaches it
        // later either way.
        if (entries.isEmpty()) {
            emptyPlaceholder.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.click_add_button_to_write_your_first_affirmation).into(emptyPlaceholder);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyPlaceholder.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new EntryAdapter(getContext(), entries));
        }
        // Added only on creation; onResume() replaces the adapter but adds no second divider, so
        // dividers do not stack.
        recyclerView.addItemDecoration(new EntryAdapter.DividerDecoration(getContext()));
        // The next query reopens the database.
        dbHelper.close();
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks the host activity to include this fragment in options menu callbacks.
        setHasOptionsMenu(true);
        // The Bundle is null on first creation, so savedState keeps whatever value it already had.
        if (savedInstanceState != null) {
            // Restores the scroll position saved by onSaveInstanceState() under the same key.
            savedState = savedInstanceState.getParcelable("RecyclerViewInstance");
        }
        // onCreateView runs before onActivityCreated, so layoutManager is normally set by now.
        // Attaching it after the restore makes the list pick up the restored position.
        if (layoutManager != null) {
            layoutManager.onRestoreInstanceState(savedState);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same state is kept in the field and in the Bundle, under the key that
        // onActivityCreated reads.
        savedState = layoutManager.onSaveInstanceState();
        outState.putParcelable("RecyclerViewInstance", savedState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads on every onResume() so entries added or deleted elsewhere appear without recreating
        // the view.
        entries = dbHelper.getAffirmationEntries();
        // Same branching as in onCreateView. A new EntryAdapter is built each time with the fresh
        // list, while the existing layout manager is kept.
        if (entries.isEmpty()) {
            emptyPlaceholder.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.click_add_button_to_write_your_first_affirmation).into(emptyPlaceholder);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyPlaceholder.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new EntryAdapter(getContext(), entries));
        }
        dbHelper.close();
    }
}
