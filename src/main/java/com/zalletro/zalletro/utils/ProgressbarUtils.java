/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.zalletro.zalletro.utils;

public class ProgressbarUtils {

}
