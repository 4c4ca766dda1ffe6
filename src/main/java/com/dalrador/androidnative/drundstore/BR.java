/*
 * These numbers must stay in step with DataBinderMapperImpl's BR lookup, which maps them to the
 * same names.
 */
package com.dalrador.androidnative.drundstore;

/**
 * Ids of the bindable properties the store layouts use, as the data binding compiler numbers them.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
