package com.elrato.mochi.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.elrato.mochi.model.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * CommonTabLayout that also shows tab icons given as URLs: a TabEntity with a selected or
 * unselected icon URL gets that picture, loaded with Glide, in place of its resource icon, which
 * stays shown while the picture loads or when it fails.
 */
public class MyCommonTabLayout extends CommonTabLayout {

    private ArrayList<CustomTabEntity> tabEntities;

    public MyCommonTabLayout(Context context) {
        super(context);
    }

    public MyCommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        tabEntities = tabEntitys;
        super.setTabData(tabEntitys);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        showIconUrls();
    }

    @Override
    public void setCurrentTab(int currentTab) {
        super.setCurrentTab(currentTab);
        showIconUrls();
    }

    private void showIconUrls() {
        // The tab layout can be asked to select a tab before it has any tab data.
        if (tabEntities == null) {
            return;
        }
        for (int i = 0; i < tabEntities.size(); i++) {
            if (!(tabEntities.get(i) instanceof TabEntity)) {
                continue;
            }
            TabEntity entity = (TabEntity) tabEntities.get(i);
            boolean selected = i == getCurrentTab();
            String url = selected ? entity.getSelectedIconUrl() : entity.getUnSelectedIconUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            Glide.with(getContext()).load(url).placeholder(icon).error(icon).into(getIconView(i));
        }
    }
}
