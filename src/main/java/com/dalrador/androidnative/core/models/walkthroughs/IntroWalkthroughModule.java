package com.dalrador.androidnative.core.models.walkthroughs;

import com.dalrador.androidnative.core.models.WalkthroughModule;

/**
 * The intro module for the walkthrough that we can use for the walkthrough
 * that just contains the standard text as the body.
 */
public class IntroWalkthroughModule extends WalkthroughModule {
}
