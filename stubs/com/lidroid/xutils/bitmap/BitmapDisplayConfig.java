/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served): BitmapDisplayConfig.
 */
package com.lidroid.xutils.bitmap;

/**
 * How BitmapUtils shows a picture; passed to the load callbacks. The app sets nothing in it, so
 * pictures are shown as loaded.
 */
public class BitmapDisplayConfig {
}
