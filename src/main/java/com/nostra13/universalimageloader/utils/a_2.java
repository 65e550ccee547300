package com.nostra13.universalimageloader.utils;

import java.io.File;

import cachestore.FileCache;

public final class a_2 {

	private a_2() {
	}

	/** Returns {@link File} of cached image. Can return <b>null</b> if image was not cached in disk cache */
	public static File a(String imageUri, FileCache diskCache) {
		File file = diskCache.getFile(imageUri);
		if (file != null && file.exists()) {
			return file;
		}
		return null;
	}

	/** Removes cached image file from disk cache. */
	public static boolean b(String imageUri, FileCache diskCache) {
		File file = diskCache.getFile(imageUri);
		return file != null && file.exists() && file.delete();
	}
}
