// Replacement for xUtils 2 (com.lidroid.xutils) written for this project: the app's second name for HttpUtils,
// with the same behaviour.
package com.lidroid.xutils;

public class HttpUtils_2 extends HttpUtils {
}
