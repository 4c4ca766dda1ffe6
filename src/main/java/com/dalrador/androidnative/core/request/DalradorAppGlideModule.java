package com.dalrador.androidnative.core.request;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Application-level Glide module.
 */
public class DalradorAppGlideModule extends AppGlideModule {
}
