/*
 * Bindable property ids for the profile layouts; 0 stands for all properties.
 */
package com.dalrador.androidnative.profile;

/**
 * Ids of the bindable properties the profile layouts use, as the data binding compiler numbers them.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
