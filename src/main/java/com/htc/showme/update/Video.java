/*
 * Plain mutable holder for a title, a stream id and a size.
 */
package com.htc.showme.update;

public class Video {
	public String mTitle = null;
	public String mStreamId = null;
	public long mSize = 0;
}
