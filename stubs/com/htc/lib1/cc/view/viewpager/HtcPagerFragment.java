// Stand-in for the common-controls pager fragment: its view is a TabBar over an HtcViewPager
// (in an HtcOverlapLayout), and the pager's adapter comes from onCreateAdapter.
package com.htc.lib1.cc.view.viewpager;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.view.tabbar.TabBar;
import com.htc.lib1.cc.widget.HtcOverlapLayout;

public abstract class HtcPagerFragment extends Fragment {
    private HtcViewPager pager;
    private TabBar tabBar;
    private HtcPagerAdapter adapter;

    protected abstract HtcPagerAdapter onCreateAdapter(Context context);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        HtcOverlapLayout root = new HtcOverlapLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        root.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tabBar = new TabBar(context);
        tabBar.setId(R.id.tab);
        column.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        pager = new HtcViewPager(context);
        pager.setId(R.id.view_pager);
        column.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        tabBar.linkWithParent(pager);
        adapter = onCreateAdapter(context);
        pager.setAdapter(adapter);
        return root;
    }

    public HtcViewPager getPager() {
        return pager;
    }

    public HtcPagerAdapter getAdapter() {
        return adapter;
    }

    public TabBar getTabBar() {
        return tabBar;
    }
}
