/*
 * Binding classes compare these ids in setVariable; _all means every property changed.
 */
package com.dalrador.androidnative.explore;

/**
 * Ids of the bindable properties the explore layouts use, as the data binding compiler numbers them.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
