/*
 * Names executor threads "ImageFileLoadHelper #1", "#2" and so on; the atomic counter keeps
 * concurrent calls from sharing a number.
 */
package com.htc.showme.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class ImageFileLoadThreadFactory implements ThreadFactory {

	private final AtomicInteger	threadNumber	= new AtomicInteger(1);

	@Override
	public Thread newThread(final Runnable runnable) {
		return new Thread(runnable, "ImageFileLoadHelper #" + threadNumber.getAndIncrement());
	}
}
