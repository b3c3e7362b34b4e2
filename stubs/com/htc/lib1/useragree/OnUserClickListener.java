// Stand-in for the user agreement library's answer callback: result 1 means agreed, 0 declined.
package com.htc.lib1.useragree;

public interface OnUserClickListener {
    void onUserClick(int result);
}
