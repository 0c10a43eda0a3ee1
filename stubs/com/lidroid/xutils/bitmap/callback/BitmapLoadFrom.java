/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served): BitmapLoadFrom.
 */
package com.lidroid.xutils.bitmap.callback;

/**
 * Where a picture came from: BitmapUtils' memory cache, or its address.
 */
public enum BitmapLoadFrom {
    MEMORY_CACHE, URI
}
