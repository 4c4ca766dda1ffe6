/*
 * Hosts the community switcher screen: it sets the toolbar as the action bar, finds the switcher
 * fragment declared in the layout, and starts that fragment's first load after a fixed one-second
 * delay.
 */
package com.dalrador.androidnative.base.modules.communityswitcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;

public class CommunitySwitcherActivity extends BaseDalradorActivity {

  /**
   * Builds an explicit intent for this activity with no extras.
   */
  public static Intent newIntent(Context context) {
    Intent intent;

    intent = new Intent(context, CommunitySwitcherActivity.class);

    return intent;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_community_switcher);

    /* Set up toolbar */
    Toolbar toolbar;
    toolbar = findViewById(R.id.toolbar_community_switcher_activity);
    setSupportActionBar(toolbar);

    /* Initialize fragment */
    final CommunitySwitcherFragment mFragment;
    FragmentManager fragmentManager;
    fragmentManager = getSupportFragmentManager();
    // findFragmentById returns null when the layout has no fragment with this id, so the delayed
    // task below checks for null.
    mFragment = (CommunitySwitcherFragment) fragmentManager.findFragmentById(
        R.id.community_switcher_fragment);

    /* Initialize the fragment after a one second delay */
    new Handler().postDelayed(new Runnable() {
      public void run() {
        if (mFragment != null) {
          mFragment.initialize();
        }
      }
    }, 1000);
  }
}
