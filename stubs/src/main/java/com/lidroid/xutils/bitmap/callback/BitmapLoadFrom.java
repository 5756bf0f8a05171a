// Replacement for xUtils 2 (com.lidroid.xutils) written for this project: where a displayed bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}
