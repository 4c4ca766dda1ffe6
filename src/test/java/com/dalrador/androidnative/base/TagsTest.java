/*
 * Checks the hashtag screens against the test server. It covers the community list ordered by use,
 * a tag opening search, and reporting a tag through its options and confirmation dialogs. It also
 * covers the lists scoped to a group and to a member. A report is verified by counting rows in the
 * store's flags collection.
 */
package com.dalrador.androidnative.base;

import android.content.Intent;
import android.view.View;

import com.dalrador.androidnative.base.activities.MembershipTagsActivity;
import com.dalrador.androidnative.base.activities.SearchActivity;
import com.dalrador.androidnative.base.activities.TagsActivity;
import com.dalrador.androidnative.base.views.TagView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Hashtags of the community (More > Tags), of a group and of a member; a tag opens the search and
 * is reported from its options.
 */
public class TagsTest extends CommunityContentTestCase {

    @Test
    public void listsTheCommunityTagsMostUsedFirstAndSearchesOne() {
        signIn();
        TagsActivity tags = show(TagsActivity.class, TagsActivity.newIntent(context));
        waitFor(() -> screenTexts(tags).contains("#training"));
        List<String> texts = screenTexts(tags);
        // The indexOf order encodes the ranking: #matchday is used most, then #awaydays, then
        // #training.
        assertTrue(texts.indexOf("#matchday") < texts.indexOf("#awaydays"));
        assertTrue(texts.indexOf("#awaydays") < texts.indexOf("#training"));
        // #rides appears only in the group's list below, not in the community list.
        assertFalse(texts.contains("#rides"));

        click(tags, "#matchday");
        // Clicking a tag starts the search screen, confirmed by the target class of the started
        // intent.
        assertEquals(SearchActivity.class.getName(), startedBy(tags).getComponent().getClassName());
    }

    @Test
    public void aTagIsReportedByItsName() {
        signIn();
        TagsActivity tags = show(TagsActivity.class, TagsActivity.newIntent(context));
        waitFor(() -> screenTexts(tags).contains("#matchday"));
        // find returns the label, and climbing its parents up to the enclosing TagView reaches the
        // row that owns the options button.
        View row = find(tags.getWindow().getDecorView(), "#matchday");
        while (!(row instanceof TagView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tag_view_content_options).performClick();
        // Two dialogs open in turn: first the options list, then the confirmation.
        click(latestDialog(), context.getString(R.string.content_options_report_hashtag));
        click(latestDialog(), context.getString(R.string.action_confirm));
        // The flag stores content type hashtags, with the tag minus its leading '#' as the content
        // id, and exactly one flag is expected.
        waitFor(() -> server.store().count("flags", f -> Json.is(f, "content_type", "hashtags") && Json.is(f, "content_id", "matchday")) == 1);
        waitFor(() -> context.getString(R.string.content_options_hashtag_reported_toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGroupsTagsAreThoseUsedInTheGroup() {
        signIn();
        // The group is built from JSON and passed as a JSON string in the "group" extra, which
        // scopes the screen to group 201's tags.
        Group group = Dalrador.mGson.fromJson("{\"id\": 201, \"display_name\": \"Weekend Riders\"}", Group.class);
        TagsActivity tags = show(TagsActivity.class, new Intent(context, TagsActivity.class).putExtra("group", Dalrador.mGson.toJson(group)));
        waitFor(() -> screenTexts(tags).contains("#rides"));
        assertFalse(screenTexts(tags).contains("#matchday"));
    }

    @Test
    public void aMembersTagsAreThoseTheyUsed() {
        signIn();
        // Member 3's tags include #training but not #awaydays.
        MembershipTagsActivity tags = show(MembershipTagsActivity.class, MembershipTagsActivity.newIntent(context, 3));
        waitFor(() -> screenTexts(tags).contains("#training"));
        assertFalse(screenTexts(tags).contains("#awaydays"));
    }
}
