// Stand-in for the common-controls marker of a text piece inside a list row.
package com.htc.lib1.cc.widget;

public interface IHtcListItemTextComponent {
}
