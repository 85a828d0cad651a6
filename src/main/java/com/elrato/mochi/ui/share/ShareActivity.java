/*
 * Screen with three buttons for recommending the app. onCreate builds one ShareUtils for SINA, QQ
 * and WEIXIN and sets its content once: a title, a text naming the current user, the app link from
 * Config and a remote logo. Each button then calls performShare with its own platform.
 */
package com.elrato.mochi.ui.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.elrato.mochi.R;
import com.elrato.mochi.core.Config;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.model.User;
import com.elrato.mochi.ui.base.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareActivity extends BaseActivity {
    private ShareUtils shareUtils;
    /**
     * The targets handed to ShareUtils, matching the three buttons wired in onCreate.
     */
    private SHARE_MEDIA[] shares = new SHARE_MEDIA[]{SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        User user = LocalSession.getInstance().getCurrentUser();
        // Stays empty when no user is signed in, so the quoted search name in the message is then
        // blank.
        String userName = "";
        if(user != null){
            userName = user.getName();
        }
        UMImage icon = new UMImage(this, "http://cdn.example/images/logo_100.png");
        shareUtils = ShareUtils.newInstance(this, shares);
        // Content must be set before any button is tapped, because performShare shares whatever
        // was set here.
        shareUtils.setShareContent("为你推荐应用 墨池",
                "墨池是书法专用应用，让写字不再是孤单的修行，下载APP搜索“"+userName+"”关注。", Config.getShareAppUrl(), icon);
        ((LinearLayout) findViewById(R.id.share_btn_xinlang)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.performShare(SHARE_MEDIA.SINA);
            }
        });
        ((LinearLayout) findViewById(R.id.share_btn_qq)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.performShare(SHARE_MEDIA.QQ);
            }
        });
        ((LinearLayout) findViewById(R.id.share_btn_weixin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.performShare(SHARE_MEDIA.WEIXIN);
            }
        });


    }

    /**
     * Replaces the action bar's home and title with the actionbar_back layout stretched across the
     * bar. It shows the given title there, and tapping the back row closes the activity. Nothing
     * happens when there is no action bar.
     */
    private void setActionBaerLayout(String title) {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater mInflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View mCustomView = mInflater.inflate(R.layout.actionbar_back, null);
            actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));
            TextView titleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_tv_title);
            titleTextView.setText(title);
            ((LinearLayout) mCustomView.findViewById(R.id.actionbar_ll_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


}
