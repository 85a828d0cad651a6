/*
 * Shows a tutor's product images taken from the "tutor" parcelable extra, with no network request,
 * even though a progress dialog is briefly shown. A header view above the list shows the title
 * built from the tutor's name. Tapping an image opens AllImageViewPagerActivity, passing JSON with
 * the tapped URL and, when present, all of the tutor's product URLs.
 */
package com.elrato.mochi.ui.openCourse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrato.mochi.R;
import com.elrato.mochi.model.AuctionLargeImageBean;
import com.elrato.mochi.network.openCourse.OpenCourseViewRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.custom.NoneView;
import com.elrato.mochi.ui.openCourse.apapter.OpenCourseDetailImageAdapter;
import com.elrato.mochi.ui.publish.AllImageViewPagerActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;

public class OpenCourseTutorPostActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private NoneView mEmptyView;

    private ListView mListView;

    private OpenCourseViewRequest.Tutor tutor;

    private OpenCourseDetailImageAdapter mAdapter;

    private OpenCourseTutorPostHeaderView headerView;

    private MyProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_tutor_post);
        setTitle("作品欣赏");
        if (getIntent() != null) {
            tutor = (OpenCourseViewRequest.Tutor) getIntent().getParcelableExtra("tutor");
        }
        mEmptyView = (NoneView) findViewById(R.id.none_view);
        mEmptyView.setText("作品");
        mListView = (ListView) findViewById(R.id.open_course_tutor_post_lv);
        setHeaderView();
        mListView.setOnItemClickListener(this);
        mAdapter = new OpenCourseDetailImageAdapter(this);
        mListView.setAdapter(mAdapter);

        mProgressDialog = new MyProgressDialog(this);
        mProgressDialog.show();
        load();
    }

    private void setHeaderView() {
        headerView = new OpenCourseTutorPostHeaderView(this);
        mListView.addHeaderView(headerView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row, so adapter indexes are shifted by one. Example: tapping
        // the first image gives position 1, which maps to item 0.
        if (position == 0) return;
        String url = mAdapter.getItem(position - 1);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, AllImageViewPagerActivity.class);
            AuctionLargeImageBean auctionEditImageBean = new AuctionLargeImageBean();
            auctionEditImageBean.setCurrent(url);
            // The full URL list is attached only when the tutor has at least one product;
            // otherwise the bean carries only the tapped URL.
            if (tutor != null && tutor.getProducts() != null && tutor.getProducts().size() > 0) {
                auctionEditImageBean.setUrls(tutor.getProducts());
            }
            intent.putExtra("json", new Gson().toJson(auctionEditImageBean));
            intent.putExtra("entrance", 2);
            startActivity(intent);
        } else {
            Toast.makeText(this, "无法打开", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the header and list from the intent data alone. The dialog is dismissed in both
     * branches, so a missing tutor leaves the list empty.
     */
    private void load() {
        if (tutor != null) {
            headerView.setData(tutor);
            if (tutor.getProducts() != null) {
                mAdapter.clear();
                mAdapter.addAll(tutor.getProducts());
            }
            mProgressDialog.dismiss();
        } else {
            mProgressDialog.dismiss();
        }

    }
}
