// Stand-in for the sahooz country picker library (com.sahooz.library; the app used a modified copy),
// which no registry here serves; written from the app's calls only. Declare it in the manifest.
package com.sahooz.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the countries with their calling codes; the chosen one is returned as the Serializable
 * extra "country" with RESULT_OK.
 */
public class PickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<Country> countries = CountryUtils.getAll(this, null);
        List<String> labels = new ArrayList<>();
        for (Country country : countries) {
            labels.add(country.getName() + "  +" + country.getCode());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("country", countries.get(position)));
                finish();
            }
        });
        setContentView(list);
    }
}
