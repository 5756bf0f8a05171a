/*
 * Declares an empty public class that has no fields or methods.
 */
package com.zalletro.zalletro.fragment;

public class normalfragment {}
