// Stand-in for the common-controls divider controller: tells a list which rows get a divider
// (type 0 means none).
package com.htc.lib1.cc.widget;

public interface IDividerController {
    int getDividerType(int position);
}
