package com.dalrador.androidnative.core.models.walkthroughs;

import com.dalrador.androidnative.core.models.WalkthroughModule;

/**
 * An invites walkthrough module used for the walkthrough.
 */
public class InvitesWalkthroughModule extends WalkthroughModule {
}
