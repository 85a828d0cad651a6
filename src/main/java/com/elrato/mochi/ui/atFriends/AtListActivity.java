/*
 * Rows are read once in onCreate, before the adapter is built. The adapter and the click listener
 * both use that same list, so a tapped position maps straight to the user put in the result.
 */
package com.elrato.mochi.ui.atFriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrato.mochi.R;
import com.elrato.mochi.model.FollowedUser;
import com.elrato.mochi.orm.DatabaseHelper;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.utils.ErrorReporter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the followed users kept in the local database, sorted by the pinyin of their names. A tap
 * returns RESULT_OK with the user in the "clickedUser" extra, for mentioning in a post.
 */
public class AtListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_list);
        setTitle("选择要＠的墨友");

        // Declared final so the listener can read it; it is the adapter's own backing list, so
        // list positions and indexes here stay in step.
        final List<FollowedUser> users = loadFollowedUsers();
        ListView listView = (ListView) findViewById(R.id.lv_at_users);
        // tv_empty replaces the list when it has no rows, which includes the empty list returned
        // after a failed query.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setAdapter(new ArrayAdapter<FollowedUser>(this, android.R.layout.simple_list_item_1, users) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The parent inflates or reuses the simple_list_item_1 TextView and fills it from
                // toString(); the name then overwrites that text.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getUserName());
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("clickedUser", users.get(position));
                setResult(RESULT_OK, data);
                // The caller gets the extra in onActivityResult.
                finish();
            }
        });
    }

    private List<FollowedUser> loadFollowedUsers() {
        try {
            // Sorted ascending on the stored "userNamePy" column, so the order comes from the
            // database and not from the names as shown.
            return DatabaseHelper.getHelper(this).getDao(FollowedUser.class)
                    .queryBuilder().orderBy("userNamePy", true).query();
        } catch (SQLException e) {
            // A failed query is logged and becomes an empty list, so the screen opens and shows
            // tv_empty instead of failing.
            ErrorReporter.log(e);
            return new ArrayList<>();
        }
    }
}
