/*
 * Shows the area codes read from an asset file and returns the one tapped. loadAreaCodes reads the
 * whole asset into memory, decodes it as UTF-8 and parses it with JsonUtils into AreaCode objects.
 * onCreate binds that list to a two-line ArrayAdapter, and the click listener indexes the same
 * list by row position to build the result.
 */
package com.elrato.mochi.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrato.mochi.R;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.utils.ErrorReporter;
import com.elrato.mochi.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone area codes shipped in assets/area_codes.json. A tap returns RESULT_OK with the
 * picked code, without "+", in the "code" extra.
 */
public class AreaCodeListActivity extends BaseActivity {

    /**
     * One entry of area_codes.json.
     */
    static class AreaCode {
        String name;
        String code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_code_list);
        setTitle("选择国家和地区");

        final List<AreaCode> areaCodes = loadAreaCodes();
        ListView listView = (ListView) findViewById(R.id.lv_area_code);
        // The adapter fills text1 by itself, but getView then overwrites it, so each row shows the
        // name on top and the code with "+" in front of it below.
        listView.setAdapter(new ArrayAdapter<AreaCode>(this, android.R.layout.simple_list_item_2, android.R.id.text1, areaCodes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                AreaCode areaCode = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(areaCode.name);
                ((TextView) view.findViewById(android.R.id.text2)).setText("+" + areaCode.code);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position maps straight into areaCodes because the adapter holds that same
                // list and the ListView has no header rows.
                data.putExtra("code", areaCodes.get(position).code);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private List<AreaCode> loadAreaCodes() {
        // try-with-resources closes the asset stream whether the read succeeds or throws.
        try (InputStream in = getAssets().open("area_codes.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return JsonUtils.fromJson(out.toString("UTF-8"), new TypeToken<List<AreaCode>>() {}.getType());
        } catch (IOException e) {
            ErrorReporter.log(e);
            return new ArrayList<>();
        }
    }
}
