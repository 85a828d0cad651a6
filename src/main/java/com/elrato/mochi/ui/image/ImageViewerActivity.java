/*
 * Shows the images of one post full screen in a swipeable pager, with a row of indicator dots
 * below it. onCreate reads the post list and the starting page from saved state or the launching
 * intent, and takes the first post. It then builds one ImageViewerFragmentNew and one dot per
 * image and hands the fragments to the inner adapter. The adapter attaches each fragment when the
 * pager first needs that page and uses the fragment's root view as the page object. On each page
 * change it pauses and resumes fragments, redraws the dots and writes the index back to
 * selectedPageIndex, which onSaveInstanceState persists.
 */
package com.elrato.mochi.ui.image;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrato.mochi.R;
import com.elrato.mochi.model.ImageItem;
import com.elrato.mochi.model.Post;
import com.elrato.mochi.ui.base.BaseFragmentActivity;
import com.elrato.mochi.ui.custom.JazzyViewPager;
import com.elrato.mochi.ui.custom.OutlineContainer;
import com.elrato.mochi.utils.Dip2Px;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerActivity extends BaseFragmentActivity implements ImageViewerFragmentNew.onExtraListener{

    private static final String TAG = ImageViewerActivity.class.getSimpleName();

    private ArrayList<Post> posts;
    /**
     * Index of the image page being shown. On launch it comes from the intent key
     * "selectedMultiIndex", but it is saved and restored under "selectedPageIndex".
     */
    private int selectedPageIndex;
    /**
     * Called from whenViewerFinished with the current post, but only when it is non-null.
     */
    private onImageViewerFinishListener finishListener;
    private JazzyViewPager viewPager;
    private LinearLayout viewGroup_index;
    /**
     * One indicator dot per image, at the same index as its fragment and pager page.
     */
    private ImageView[] tips;
    private Post curPostData;

    public interface onImageViewerFinishListener {
        void onFinish(Post post);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide ActionBar
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // set full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.large_image_viewer);

        if (savedInstanceState != null) {
            posts = savedInstanceState.getParcelableArrayList("postListData");
            selectedPageIndex = savedInstanceState.getInt("selectedPageIndex");
        }

        viewPager = findViewById(R.id.image_viewer_imagePager);

        viewGroup_index = findViewById(R.id.viewGroup_index);

        // get data from intent
        final Intent intent = getIntent();
        // The intent is read only on a fresh launch, so a recreated activity keeps the page the
        // user had reached instead of the launch index.
        if (savedInstanceState == null) {
            posts = intent.getParcelableArrayListExtra("postListData");
            selectedPageIndex = intent.getIntExtra("selectedMultiIndex", 0);
        }
        final String fromUserName = intent.getStringExtra("fromUserName");

        // An empty or null list, or a negative index, finishes the activity. The returns stop the
        // setup below from running on an activity that is already finishing.
        if (posts != null && posts.size() > 0) {
            if (selectedPageIndex < 0) {
                finish();
                return;
            } else {
                // Only the first post's images are paged, and curPostData is what the finish
                // listener receives.
                curPostData = posts.get(0);
                viewGroup_index.removeAllViews();
            }
        } else {
            finish();
            return;
        }
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

        List<ImageItem> imageItemList = curPostData.getImages();

        // The dot size is 8dp converted to pixels, while the 20 left margin below is in raw
        // pixels.
        int imageIndicatorSize = Dip2Px.dip2px(this, 8);
        tips = new ImageView[imageItemList.size()];
        for (int imageIndex = 0; imageIndex < imageItemList.size(); imageIndex++) {
            ImageViewerFragmentNew imageViewerFragmentNew = new ImageViewerFragmentNew();
            imageViewerFragmentNew.setImageItem(imageItemList.get(imageIndex));
            fragmentArrayList.add(imageViewerFragmentNew);

            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageIndicatorSize, imageIndicatorSize);
            layoutParams.setMargins(20, 0, 0, 0);

            imageView.setLayoutParams(layoutParams);

            tips[imageIndex] = imageView;
            // The dot at the start index gets the unfocused drawable and every other dot gets the
            // focused one, the same mapping setImageBackground uses on page change.
            if (imageIndex == selectedPageIndex) {
                tips[imageIndex].setBackgroundResource(R.drawable.viewpage_indicator_unfocused);
            } else {
                tips[imageIndex].setBackgroundResource(R.drawable.viewpage_indicator_focused);
            }
            viewGroup_index.addView(imageView);
        }
        // With a single image the dot row is emptied, but tips keeps its one entry so
        // setImageBackground still has a view to update.
        if(tips.length == 1) {
            viewGroup_index.removeAllViews();
        }

        // The adapter's constructor already sets itself as the pager's adapter and page listener,
        // so the next line sets the same adapter again.
        FragmentViewPagerAdapter pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, fragmentArrayList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(selectedPageIndex, true);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("postListData", posts);
        outState.putInt("selectedPageIndex", selectedPageIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate and reassigns the same two values onCreate already read from
        // the bundle.
        posts = savedInstanceState.getParcelableArrayList("postListData");
        selectedPageIndex = savedInstanceState.getInt("selectedPageIndex");
    }

    /**
     * For example, with three dots and selectItems 1, dot 1 gets the unfocused drawable and dots 0
     * and 2 get the focused one.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.viewpage_indicator_unfocused);
            } else {
                tips[i].setBackgroundResource(R.drawable.viewpage_indicator_focused);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed and runs the finish path; other keys go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here, so the listener is told before the activity finishes.
            whenViewerFinished();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives event when a fragment displays its extra view.
     */
    @Override
    public void onShowExtraView() {
        // A fragment showing its extra view closes the whole viewer, without notifying
        // finishListener.
        finish();
    }

    /**
     * Receives event when a fragment hides its extra view.
     */
    @Override
    public void onHideExtraView() {

    }

    private void whenViewerFinished() {
        if (finishListener != null)
            finishListener.onFinish(curPostData);
        finish();
    }

    /**
     * Pages are the fragments' root views, and the fragments are added to the FragmentManager
     * without a container. The adapter doubles as the pager's page-change listener.
     */
    public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * This is the last selected page, used to pause the outgoing fragment. It starts at 0
         * whatever page the pager opens on.
         */
        private int currentPageIndex = 0;
        private List<Fragment> fragments;

        private FragmentManager fragmentManager;

        private JazzyViewPager pager;

        public FragmentViewPagerAdapter(FragmentManager fragmentManager, JazzyViewPager pager, List<Fragment> fragments) {
            this.fragments = fragments;
            this.fragmentManager = fragmentManager;
            this.pager = pager;
            pager.setAdapter(this);
            pager.setOnPageChangeListener(this);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // pages may be wrapped in an OutlineContainer
            if (view instanceof OutlineContainer) {
                // JazzyViewPager can wrap a page in an OutlineContainer, so the page object is
                // compared with the wrapper's first child.
                return ((OutlineContainer) view).getChildAt(0) == o;
            } else {
                return view == o;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is looked up through the position map filled in instantiateItem. Only the
            // view leaves the pager; the fragment stays added to the FragmentManager.
            container.removeView(pager.findViewFromObject(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Fragment fragment = fragments.get(position);
            // No transaction is started while the activity is finishing. commitAllowingStateLoss
            // lets the add go through even after state has been saved.
            if (!isFinishing() && !fragment.isAdded()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(fragment, fragment.getClass().getSimpleName());
                transaction.commitAllowingStateLoss();

                // 立即执行挂起的 fragment 事务。
                fragmentManager.executePendingTransactions();
            }

            // The parent check avoids adding a view that is already attached. A page removed by
            // destroyItem has no parent again and is re-added here.
            if (fragment.getView() != null && fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }

            // This registers the view so findViewFromObject can map the position back to it, which
            // destroyItem relies on.
            pager.setObjectForPosition(fragment.getView(), position);
            return fragment.getView();
        }

        public int getCurrentPageIndex() {
            return currentPageIndex;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Every scroll callback resets curPostData to the first post.
            curPostData = posts.get(0);
            if (position < posts.size() - 1) {
                Post post = posts.get(0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Fragment lifecycle methods are called directly here, not through the
            // FragmentManager. onResume runs only on fragments that are already added.
            fragments.get(currentPageIndex).onPause();
            currentPageIndex = position;

            setImageBackground(position);

            if (fragments.get(position).isAdded()) {
                fragments.get(position).onResume();
            }
            curPostData = posts.get(0);
            // The last-page toast shows only when arriving from another page. With four pages,
            // moving from 2 to 3 shows it; selecting 3 again while selectedPageIndex is already 3
            // does not.
            if (position == getCount() - 1 && selectedPageIndex != (getCount() - 1)) {
                Toast.makeText(ImageViewerActivity.this, "已经到最后一页了", Toast.LENGTH_LONG).show();
            }
            // This is updated after the check above, so the comparison sees the previous page.
            selectedPageIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }
}
