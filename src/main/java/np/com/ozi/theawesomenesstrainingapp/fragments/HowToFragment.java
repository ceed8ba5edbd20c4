/*
 * Shows a closable how-to panel. The close button removes this fragment through the activity's
 * support fragment manager and stores "user_closed_how_to" as "true" in preferences. Tapping the
 * help text opens an AlertDialog built from help_layout with a single ok button.
 */
package np.com.ozi.theawesomenesstrainingapp.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import np.com.ozi.theawesomenesstrainingapp.R;
import np.com.ozi.theawesomenesstrainingapp.utils.PreferenceUtils;

public class HowToFragment extends Fragment {

    View rootView;

    public HowToFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_how_to, container, false);
        ImageButton closeButton = (ImageButton) rootView.findViewById(R.id.how_to_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //remove this fragment and remember that the user closed it.
                getActivity().getSupportFragmentManager().beginTransaction().remove(HowToFragment.this).commit();
                // Stored as the text "true", because PreferenceUtils.setPreference takes a String
                // value.
                PreferenceUtils.setPreference(getContext(), "user_closed_how_to", "true");
            }
        });
        // The help text is clickable as a whole, and each tap builds and shows a new dialog.
        TextView helpText = (TextView) rootView.findViewById(R.id.how_to_text);
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setTitle("Help");
                //Open layout for help dialog box
                View helpView = LayoutInflater.from(getContext())
                        .inflate(R.layout.help_layout, null);
                dialogBuilder.setView(helpView);
                // The listener is empty because AlertDialog dismisses itself when any of its
                // buttons is clicked.
                dialogBuilder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                // show() creates the dialog from the builder and displays it in one call.
                dialogBuilder.show();

            }
        });
        return rootView;

    }
}
