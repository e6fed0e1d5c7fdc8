/*
 * Lets the user pick an accessory. The list position of a tapped category becomes the adapter's
 * type and redraws the grid. A tapped grid item is returned with RESULT_OK under the extra key
 * com.ixranix.accessories.SER_KEY, and the screen closes.
 */
package com.ixranix.utils.accessories;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.ixranix.base.BaseActivity;

/**
 * Lists the accessory categories, in the order of AccessoryAdapter.setAccessoriesType, beside a
 * grid of the chosen one. A tapped accessory goes back to the caller as its drawable id.
 */
public class AccessoriesActivity extends BaseActivity {

    /**
     * Shared by the grid and by the category listener, which changes its type.
     */
    private AccessoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Crashlytics.log(Log.DEBUG, "AccessoriesActivity", "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessories);

        adapter = new AccessoryAdapter(this);

        ListView categories = (ListView) findViewById(R.id.categories);
        // The category names come from R.array.accessory_categories. Their positions are passed as
        // types, so the array's order must match what the adapter expects.
        categories.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.accessory_categories)));
        categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Crashlytics.log(Log.DEBUG, "AccessoriesActivity", "category: " + position);
                adapter.setAccessoriesType(position);
                // Without this call the grid keeps showing the previous category.
                adapter.notifyDataSetChanged();
            }
        });

        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Crashlytics.log(Log.DEBUG, "AccessoriesActivity", "accessory: " + position);
                Intent result = new Intent();
                // The adapter's item is cast to Integer, so getItem must return a boxed drawable
                // id here.
                result.putExtra("com.ixranix.accessories.SER_KEY", (Integer) adapter.getItem(position));
                // The result is set before finish so that the caller receives it.
                setResult(RESULT_OK, result);
                finish();
            }
        });

        initialize();
    }
}
