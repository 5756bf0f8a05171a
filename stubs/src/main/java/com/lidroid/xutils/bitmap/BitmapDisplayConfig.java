// Replacement for xUtils 2 (com.lidroid.xutils) written for this project: the display settings handed to
// BitmapLoadCallBack; the app sets none, so it holds nothing.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
