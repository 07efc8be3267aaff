/*
 * Shows an about screen whose version label gets the app's version name appended, and whose
 * licence button opens a dialog with licence text read from an asset file. newInstance stores a
 * section number in the arguments; onAttach passes it to the hosting activity and onCreate copies
 * it into a field. The click listener is a field, so it already exists when onCreateView attaches
 * it to the button.
 */
package com.privifen.thinkboard.thinkboardplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutFragment extends Fragment {
    private int argNumber;

    /**
     * The section number must go into the arguments because onAttach reads them unconditionally; a
     * fragment made with the bare constructor would have null arguments there and fail.
     */
    public static AboutFragment newInstance(int sectionNumber) {
        AboutFragment aboutFragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        aboutFragment.setArguments(args);
        return aboutFragment;
    }

    public void onAttach(Activity activity) {
        // The host must be a ListActivity, or the cast on the next line throws ClassCastException.
        super.onAttach(activity);
        ((ListActivity) activity).onSectionAttached(getArguments().getInt("section_number"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argNumber = getArguments().getInt("section_number");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        TextView versionText = (TextView)rootView.findViewById(R.id.versionText);

        try {
            // GET_META_DATA lookup of this app's own package; the label text is kept and two
            // spaces plus versionName are added, e.g. label followed by "  1.2".
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            versionText.setText(versionText.getText() + "  " + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText(versionText.getText() + "  -.-.-");
        }
        ((Button)rootView.findViewById(R.id.sonicLicence)).setOnClickListener(LicenceShow_onClick);
        return rootView;
    }
    View.OnClickListener LicenceShow_onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String title = ((Button)view).getText().toString();
            String text = "";
            // Only a button titled with the LGPL 2.1 string loads text; any other title shows a
            // dialog with that title and an empty message.
            if (title.equals(getString(R.string.app_licence_lgpl21))) {
                try {
                    InputStream iss = getActivity().getAssets().open(getString(R.string.assets_licence_lgpl21));
                    BufferedReader reader = new BufferedReader(new InputStreamReader(iss));
                    String str;
                    while ((str=reader.readLine()) != null) {
                        // readLine strips line terminators, so each line is rejoined with "\n" to
                        // keep the licence layout.
                        text = text + str + "\n";
                    }
                    reader.close();
                    iss.close();
                }
                catch (IOException e) {
                    // A read error shows no dialog at all rather than a partial text.
                    return;
                }
            }
            new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(text)
                    .setPositiveButton(R.string.button_ok, null)
                    .show();
        }

    };
}
