package np.com.ozi.theawesomenesstrainingapp.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.b.m;
import android.support.v7.app.d;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import np.com.ozi.theawesomenesstrainingapp.R;
import np.com.ozi.theawesomenesstrainingapp.utils.PreferenceUtils;

/**
 * Dismissible help banner; closing it is stored so it need not be shown again.
 */
public class HowToFragment extends m {

    View rootView;

    public HowToFragment() {
        // Required empty public constructor
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_how_to, container, false);
        ImageButton closeButton = (ImageButton) rootView.findViewById(R.id.how_to_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //remove this fragment and remember that the user closed it.
                h().e().a().a(HowToFragment.this).b();
                // Stored as the text "true"; readers must compare against that string.
                PreferenceUtils.savePreference(g(), "user_closed_how_to", "true");
            }
        });
        TextView helpText = (TextView) rootView.findViewById(R.id.how_to_text);
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on every tap of the help text.
                d.a dialogBuilder = new d.a(g());
                dialogBuilder.a("Help");
                //Open layout for help dialog box
                View helpView = LayoutInflater.from(g())
                        .inflate(R.layout.help_layout, null);
                dialogBuilder.b(helpView);
                // The button listener is empty; the dialog just dismisses itself on tap.
                dialogBuilder.b("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                dialogBuilder.c();

            }
        });
        return rootView;

    }
}
