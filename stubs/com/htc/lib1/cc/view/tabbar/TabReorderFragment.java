// Stand-in for the common-controls tab reorder screen: here only its adapter interface, through
// which such a screen reads the tabs and hands back moves, visibility changes and the decision
// to keep or drop them.
package com.htc.lib1.cc.view.tabbar;

import android.app.Fragment;
import android.database.DataSetObserver;

public class TabReorderFragment extends Fragment {
    public interface TabReorderAdapter {
        int getCount();

        void notifyDataChanged();

        void registerDataSetObserver(DataSetObserver observer);

        void unregisterDataSetObserver(DataSetObserver observer);

        CharSequence getPageTitle(int position);

        int getPageCount(int position);

        boolean isAutomotiveMode();

        boolean isVisible(int position);

        boolean isRemoveable(int position);

        boolean isCNMode();

        void onMove(int from, int to);

        void onExit(boolean apply);

        boolean onVisibilityChanged(int position, boolean visible);
    }
}
