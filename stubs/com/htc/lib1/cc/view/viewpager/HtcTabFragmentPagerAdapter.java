// Stand-in for the common-controls tab pager adapter: pages are tabs, each a TabSpec under a tag
// and shown by the android.app.Fragment that getItem(tag) makes. The fragments live in the host
// fragment's child fragment manager; a page left is detached and attached again when it comes
// back.
package com.htc.lib1.cc.view.viewpager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class HtcTabFragmentPagerAdapter extends HtcPagerAdapter {
    public static class TabSpec {
        CharSequence title;
        int pageCount = 1;
        boolean visible = true;
        boolean removable = true;
        Drawable background;
        String tag;
        Fragment fragment;

        public TabSpec(CharSequence title) {
            this.title = title;
        }

        public TabSpec setRemovable(boolean removable) {
            this.removable = removable;
            return this;
        }

        /** The background the pager shows behind this tab's page. */
        public TabSpec setBackground(Drawable background) {
            this.background = background;
            return this;
        }
    }

    final Context context;
    final Map<String, TabSpec> tabSpecs = new HashMap<String, TabSpec>();
    final List<String> orderedTabs = new ArrayList<String>();
    final List<String> visibleTabs = new ArrayList<String>();
    /** Tabs whose pages are made again at the next data change. */
    final Collection<String> changedTabs = new HashSet<String>();
    private final Fragment host;
    private FragmentTransaction curTransaction;
    private TabSpec primarySpec;
    private String currentTab;

    public HtcTabFragmentPagerAdapter(Fragment fragment) {
        host = fragment;
        context = fragment.getActivity();
    }

    public abstract Fragment getItem(String tag);

    /** Called when another tab becomes the one shown; previousTab is null the first time. */
    public void onTabChanged(String previousTab, String currentTab) {
    }

    /** Adds the tab after the others, or puts the spec in place of the tab's old one. */
    public void addTab(String tag, TabSpec spec) {
        spec.tag = tag;
        if (tabSpecs.put(tag, spec) == null) {
            orderedTabs.add(tag);
        } else {
            changedTabs.add(tag);
        }
        visibleTabs.clear();
        for (String key : orderedTabs) {
            if (tabSpecs.get(key).visible) {
                visibleTabs.add(key);
            }
        }
        notifyDataSetChanged();
    }

    public int getPagePosition(String tag) {
        return visibleTabs.indexOf(tag);
    }

    public String getPageTag(int position) {
        return position >= 0 && position < visibleTabs.size() ? visibleTabs.get(position) : null;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        changedTabs.clear();
    }

    @Override
    public int getCount() {
        return visibleTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabSpecs.get(visibleTabs.get(position)).title;
    }

    @Override
    public int getItemPosition(Object object) {
        TabSpec spec = (TabSpec) object;
        if (changedTabs.contains(spec.tag) || tabSpecs.get(spec.tag) != spec) {
            return POSITION_NONE;
        }
        int position = visibleTabs.indexOf(spec.tag);
        return position >= 0 ? position : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Fragment fragment = ((TabSpec) object).fragment;
        return fragment != null && fragment.getView() == view;
    }

    private FragmentManager fragmentManager() {
        return host.getChildFragmentManager();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TabSpec spec = tabSpecs.get(visibleTabs.get(position));
        if (curTransaction == null) {
            curTransaction = fragmentManager().beginTransaction();
        }
        String name = "htc:pager:" + container.getId() + ":" + spec.tag;
        Fragment fragment = fragmentManager().findFragmentByTag(name);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(spec.tag);
            curTransaction.add(container.getId(), fragment, name);
        }
        if (primarySpec == null || fragment != primarySpec.fragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        spec.fragment = fragment;
        return spec;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        TabSpec spec = (TabSpec) object;
        if (spec.fragment != null) {
            if (curTransaction == null) {
                curTransaction = fragmentManager().beginTransaction();
            }
            curTransaction.detach(spec.fragment);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        TabSpec spec = (TabSpec) object;
        if (spec != primarySpec) {
            if (primarySpec != null && primarySpec.fragment != null && primarySpec.fragment != spec.fragment) {
                primarySpec.fragment.setMenuVisibility(false);
                primarySpec.fragment.setUserVisibleHint(false);
            }
            if (spec.fragment != null) {
                spec.fragment.setMenuVisibility(true);
                spec.fragment.setUserVisibleHint(true);
            }
            primarySpec = spec;
            if (spec.background != null) {
                container.setBackground(spec.background);
            }
        }
        if (!TextUtils.equals(currentTab, spec.tag)) {
            String previousTab = currentTab;
            currentTab = spec.tag;
            onTabChanged(previousTab, currentTab);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            FragmentTransaction transaction = curTransaction;
            curTransaction = null;
            transaction.commitNowAllowingStateLoss();
        }
    }

    /** Shows or hides the options menu of the tab's page: hidden tabs never show theirs. */
    void refreshTabMenu(TabSpec spec, boolean hidden) {
        if (spec.fragment != null) {
            spec.fragment.setMenuVisibility(!hidden && spec == primarySpec);
        }
    }

    /** True in a car's UI mode. */
    boolean isAutomotiveMode() {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_CAR;
    }

    /** True when the device's locale is for mainland China. */
    boolean isCNMode() {
        return Locale.CHINA.getCountry().equals(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }
}
