/*
 * Fixed numeric ids for the bindable properties used by the forums layouts; _all is 0 and the
 * others count up from 1.
 */
package com.dalrador.androidnative.forums;

/**
 * Ids of the bindable properties the forums layouts use, as the data binding compiler numbers them.
 */
public class BR {
  public static final int _all = 0;

  public static final int discussion = 1;

  public static final int discussionViewModel = 2;

  public static final int viewModel = 3;
}
