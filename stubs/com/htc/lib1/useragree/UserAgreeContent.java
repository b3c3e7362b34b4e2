// Stand-in for the user agreement library's dialog content: the title the dialog shows.
package com.htc.lib1.useragree;

public class UserAgreeContent {

    final String title;

    public UserAgreeContent(String title) {
        this.title = title;
    }
}
