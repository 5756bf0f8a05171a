/*
 * Declares an empty class in the view package, with no fields or methods.
 */
package com.zalletro.zalletro.view;

public class MyReleaseView {
}
