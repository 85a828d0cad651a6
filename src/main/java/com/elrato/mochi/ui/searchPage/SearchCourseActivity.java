/*
 * Runs a course search screen: a custom action bar holds the search field, a clear button and a
 * text button that closes the screen, while a SearchCourseFragment fills the container below.
 * setCustomActionBar wires the field's listeners and passes the field to the fragment before the
 * fragment is committed. Typing shows or hides the clear button, and emptying the field resets the
 * fragment. An editor action sends the text to the fragment's changeQuery. Clearing, closing and
 * Back presses are recorded through Stat or MobclickAgent.
 */
package com.elrato.mochi.ui.searchPage;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elrato.mochi.R;
import com.elrato.mochi.core.Stat;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.searchPage.fragment.SearchCourseFragment;
import com.elrato.mochi.utils.Dip2Px;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SearchCourseActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Created with the activity so the action bar listeners and setSearchEt can use it before any
     * fragment transaction runs.
     */
    private SearchCourseFragment courseFragment = new SearchCourseFragment();
    private EditText searchEt;
    private FragmentManager supportFragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.search_course);
        // Runs before the fragment transaction, so the fragment already holds the search field
        // when it is attached.
        setCustomActionBar(R.layout.actionbar_searchpager_title);
        supportFragmentManager = getSupportFragmentManager();
        // commit() only schedules the replace, so the fragment is not added yet; the isAdded()
        // checks in the listeners depend on this.
        replaceFragmentData(courseFragment);
    }

    private void setCustomActionBar(int layout) {
        ActionBar aBar = getSupportActionBar();
        // Without a support action bar, searchEt stays null and no search listeners are set.
        if (aBar != null) {
            aBar.setDisplayHomeAsUpEnabled(false);
            aBar.setDisplayShowHomeEnabled(false);
            aBar.setDisplayShowTitleEnabled(true);
            aBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent, so the MATCH_PARENT params below decide its size in the
            // action bar.
            View v = inflator.inflate(layout, null);
            ActionBar.LayoutParams layout0 =
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.MATCH_PARENT);
            aBar.setCustomView(v, layout0);
            final View cancelView = v.findViewById(R.id.btn_cancel);

            RelativeLayout linearLayout = v.findViewById(R.id.rl_search);
            // Adds 8dp of top and bottom space, converted to pixels for this screen's density.
            setMargins(linearLayout, 0, Dip2Px.dip2px(this , 8), 0, Dip2Px.dip2px(this , 8));
            TextView textView = v.findViewById(R.id.tv_search_go);
            textView.setOnClickListener(this);

            searchEt = v.findViewById(R.id.acltv_search_text);
            searchEt.setHint("书体、碑帖、课程名称或导师名称");
            searchEt.addTextChangedListener(new TextWatcher(){
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Uses the full untrimmed text, so a lone space has length 1 and still shows
                    // the clear button.
                    String trim = searchEt.getText().toString();
                    int length = trim.length();
                    if(length > 0){
                        cancelView.setVisibility(View.VISIBLE);
                    }else{
                        cancelView.setVisibility(View.GONE);
                        // Skips the reset if the fragment transaction has not run yet.
                        if(courseFragment.isAdded()){
                            courseFragment.refreshDefault();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Reacts to every editor action, whatever its actionId, and returns true to consume
            // it.
            searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    textContentChangeToSearchInfo();
                    ((InputMethodManager) getSystemService("input_method")).toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
            });

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text also fires the text watcher, which hides this button.
                    searchEt.getText().clear();
                    if(courseFragment.isAdded()){
                        courseFragment.refreshDefault();
                    }
                    Stat.event(SearchCourseActivity.this, "搜索课程", "清空搜索");
                }
            });

            if(courseFragment != null){
                courseFragment.setSearchEt(searchEt);
            }
        }
    }

    /**
     * Does nothing when the view's params are not margin params; requestLayout makes new margins
     * take effect.
     */
    public void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // tv_search_go is the only view given this listener, and tapping it closes the screen.
        if(id == R.id.tv_search_go){
            Stat.event(SearchCourseActivity.this, "搜索课程", "取消搜索");
            finish();
        }
    }

    private void textContentChangeToSearchInfo() {
        // Passes the untrimmed text, which may be empty.
        String info = searchEt.getText() .toString();
        if(courseFragment.isAdded()){
            courseFragment.changeQuery(info);
        }
    }


    private void replaceFragmentData(Fragment fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fm_main_search, fragment).commit();
    }


    /**
     * Counts only Back presses. The default handling still runs afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按键时统计取消查询次数
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("取消查询", "取消查询的次数");
            // Each Back press adds a value of 1 to the "openSearch" event.
            MobclickAgent.onEventValue(this, "openSearch", params, 1);
        }
        // Passing the key on keeps the default Back handling.
        return super.onKeyDown(keyCode, event);
    }
}
