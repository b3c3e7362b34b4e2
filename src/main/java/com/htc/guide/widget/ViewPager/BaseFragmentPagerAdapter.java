package com.htc.guide.widget.ViewPager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.view.viewpager.HtcPagerAdapter;
import com.htc.lib1.cc.view.viewpager.HtcViewPager;

import java.util.ArrayList;

/**
 * Pages a fixed list of fragments in an HtcViewPager, with one tab title per page. A page the
 * pager gives back is detached, not removed, so its fragment keeps its state until it is shown
 * again. The adapter is also the pager's page-change listener.
 */
public class BaseFragmentPagerAdapter extends HtcPagerAdapter implements HtcViewPager.OnPageChangeListener {

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> tabTitles;
    private FragmentTransaction curTransaction = null;
    private Fragment currentPrimaryItem = null;

    public BaseFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> tabTitles) {
        this.fragmentManager = fm;
        this.fragments = (fragments != null) ? fragments : new ArrayList<Fragment>();
        this.tabTitles = (tabTitles != null) ? tabTitles : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position >= 0 && position < tabTitles.size()) {
            return tabTitles.get(position);
        }
        return null;
    }

    /**
     * A fragment the manager already holds under this page's tag (one restored after the
     * activity was recreated, or one detached earlier) is attached again and takes the list's
     * place; otherwise the list's fragment is added to the pager.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        String name = makeFragmentName(container.getId(), position);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.attach(fragment);
            fragments.set(position, fragment);
        } else {
            fragment = fragments.get(position);
            curTransaction.add(container.getId(), fragment, name);
        }

        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        curTransaction.detach((Fragment) object);
    }

    /**
     * Only the shown page's fragment has its menu and user-visible hint on.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * The page events need no work of their own: the pager hands the selected page to
     * setPrimaryItem, which moves the menu and the user-visible hint to it.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Drops the fragments, titles and manager. Called from the activity's onDestroy, when the
     * manager takes no more transactions, so nothing is committed here.
     */
    public void release() {
        fragments.clear();
        tabTitles.clear();
        currentPrimaryItem = null;
        curTransaction = null;
        fragmentManager = null;
    }

    private static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }
}
