package com.dalrador.androidnative.base.modules.lfc.profile.activities;

import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;

/**
 * List screen built on RecyclerDalradorActivity; paging is a no-op, so only the first page is ever
 * shown.
 */
public class BadgesListActivity extends RecyclerDalradorActivity {

	@Override
	public void onNextPage() {

	}
}
