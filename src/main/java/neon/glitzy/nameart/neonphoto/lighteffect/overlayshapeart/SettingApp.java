/*
 * Shows the entries of R.array.resolutions as a single-choice list built in code, with no layout
 * file. It saves the tapped row's index in the default SharedPreferences under "resolution". The
 * stored value is a row index, not a size, so the array's order and the reader of that key must
 * agree.
 */
package neon.glitzy.nameart.neonphoto.lighteffect.overlayshapeart;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Picks the size the editor loads a picture at. The index (0 to 4 for 1080 to 1920) is stored as
 * "resolution", which LoadImageTask reads.
 */
public class SettingApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ListView resolutionList = new ListView(this);
        resolutionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        resolutionList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.resolutions)));
        // With nothing stored, row index 2 is checked; SettingAppTest shows the editor loading at
        // that row's size before anything is chosen.
        resolutionList.setItemChecked(preferences.getInt("resolution", 2), true);
        resolutionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // an editor opened right after already reads the new index.
                preferences.edit().putInt("resolution", position).apply();
            }
        });
        setContentView(resolutionList);
    }
}
