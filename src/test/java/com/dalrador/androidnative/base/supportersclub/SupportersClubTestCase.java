/*
 * This shared base for the supporters club tests provides fixed ids for three seeded clubs and a
 * way to open pager screens already laid out. It also has lookups that build a club, or read a
 * membership status, straight from the stub server's store. Screens opened through showLaidOut are
 * kept and torn down after each test.
 */
package com.dalrador.androidnative.base.supportersclub;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalrador.androidnative.base.CommunityContentTestCase;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.stubs.CoreRoutes;
import com.dalrador.stubs.Json;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Supporters club screens: the seeded clubs (stubs/data/base.json) handed over as a club list
 * hands them on.
 */
public abstract class SupportersClubTestCase extends CommunityContentTestCase {

    /**
     * These are group ids in the store, used both as club(id, viewer) arguments and as
     * status(groupId, member) arguments.
     */
    protected static final int LEEDS = 701;
    protected static final int HARROGATE = 702;
    protected static final int YORK = 703;

    /**
     * Controllers from showLaidOut are kept in opening order, so closeLaidOut can end them newest
     * first.
     */
    private final List<ActivityController<? extends Activity>> mLaidOut = new ArrayList<>();

    /**
     * Opens a screen whose pager builds its pages on the first layout, laying it out before it
     * resumes: on a device that first layout comes before any network answer the resumed screen
     * waits for, while Robolectric only lays out when its clock moves on.
     */
    protected <T extends Activity> T showLaidOut(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).create().start().postCreate(null).visible();
        mLaidOut.add(screen);
        View decor = screen.get().getWindow().getDecorView();
        // The window is measured at exactly 1080 by 1920 px and laid out at that size, so the
        // first layout has a real size to work with.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return screen.resume().get();
    }

    @After
    public void closeLaidOut() {
        // Newest first, so a screen started from another is destroyed before the one that started
        // it.
        for (int i = mLaidOut.size() - 1; i >= 0; i--) {
            mLaidOut.get(i).pause().stop().destroy();
        }
    }

    /** The club as the club list shows it to the viewer. */
    protected Group club(int id, int viewerId) {
        // This runs the stub's club route for the given viewer and parses its JSON with the app's
        // own Gson. The Group is then built as the app builds it from a server answer.
        return Dalrador.mGson.fromJson(CoreRoutes.group(server.store(), server.store().get("groups", id), viewerId).toString(), Group.class);
    }

    protected String status(int groupId, int membershipId) {
        // Returns the status field of the stub's member record. The tests read null as no
        // membership.
        return Json.str(CoreRoutes.groupMember(server.store(), groupId, membershipId), "status");
    }
}
