/*
 * Helpers over a string-keyed memory cache whose keys begin with an image URI: they list, fetch or
 * remove every entry whose key starts with a given URI, build such a key from a URI and a target
 * size, and compare keys by the part before their last underscore.
 */
package com.nostra13.universalimageloader.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class e_2 {

	private static final String a = "_";
	private static final String b = "";

	private e_2() {
	}

	/**
	 * A key without an underscore makes lastIndexOf return -1 and substring throw
	 * StringIndexOutOfBoundsException; "x_1_2" and "x_1_9" compare equal because both reduce to
	 * "x_1".
	 */
	public static Comparator<String> a() {
		return new Comparator<String>() {
			public int compare(String lhs, String rhs) {
				String srhs = rhs.substring(0, rhs.lastIndexOf("_"));
				String slhs = lhs.substring(0, lhs.lastIndexOf("_"));
				return slhs.compareTo(srhs);
			}
		};
	}

	public static List<String> b(String imageUri, com.nostra13.universalimageloader.cache.memory.c_2 memoryCache) {
		List<String> keys = new ArrayList<String>();
		Collection<String> allKeys = memoryCache.o();
		for (String k : allKeys) {
			// Plain prefix matching also picks up keys of longer URIs, e.g. "a/1" matches
			// "a/10_...".
			if (k.startsWith(imageUri)) {
				keys.add(k);
			}
		}
		return keys;
	}

	public static List<Bitmap> c(String imageUri, com.nostra13.universalimageloader.cache.memory.c_2 memoryCache) {
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		Collection<String> allKeys = memoryCache.o();
		for (String k : allKeys) {
			if (k.startsWith(imageUri)) {
				bitmaps.add(memoryCache.get(k));
			}
		}
		return bitmaps;
	}

	public static String d(String uri, com.nostra13.universalimageloader.core.assist.e_2 targetSize) {
		return new StringBuilder(uri).append(a).append(targetSize.b()).append(b).append(targetSize.a()).toString();
	}

	public static void e(String imageUri, com.nostra13.universalimageloader.cache.memory.c_2 memoryCache) {
		List<String> keys = new ArrayList<String>();
		Collection<String> allKeys = memoryCache.o();
		for (String k : allKeys) {
			if (k.startsWith(imageUri)) {
				keys.add(k);
			}
		}

		// Removal runs only after the scan, so the collection returned by o() is never modified
		// while it is being iterated.
		for (String key : keys) {
			memoryCache.remove(key);
		}
	}
}
