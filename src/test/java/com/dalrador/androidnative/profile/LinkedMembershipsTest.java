/*
 * Tests the linked membership flow with no screen around it. The form's view model is built
 * against the repository singleton and fetches the networks that can still be linked; fill then
 * picks the first network and submits it. Results are read from the view model's LiveData values
 * and from rows in the test server's store. The last test lists the member's linked memberships
 * through the repository and binds them to the adapter inside a bare activity.
 */
package com.dalrador.androidnative.profile;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.SelectorItem;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.profile.adapters.LFCLinkedMembershipsAdapter;
import com.dalrador.androidnative.profile.models.LFCLinkedMembership;
import com.dalrador.androidnative.profile.repositories.LFCLinkedMembershipRepository;
import com.dalrador.androidnative.profile.viewmodels.LFCCreateLinkedMembershipActivityViewModel;
import com.dalrador.stubs.Json;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Headers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Linked external memberships (no screen hosts them yet): the form's view model lists the networks
 * not linked yet and links one, the repository lists the linked ones, and the adapter shows them.
 */
public class LinkedMembershipsTest extends ProfileTestCase {

    private LFCCreateLinkedMembershipActivityViewModel form() {
        LFCCreateLinkedMembershipActivityViewModel form = new LFCCreateLinkedMembershipActivityViewModel();
        // init must come before fetchNetworkTypes so the view model has a repository to fetch
        // from.
        form.init(LFCLinkedMembershipRepository.getInstance());
        form.fetchNetworkTypes();
        // The fetch is asynchronous; the network types stay null until the server answers.
        waitFor(() -> form.getNetworkTypes().getValue() != null);
        return form;
    }

    private static List<String> names(SelectorItem[] items) {
        List<String> names = new ArrayList<>();
        for (SelectorItem item : items) {
            names.add(item.name);
        }
        return names;
    }

    private void fill(LFCCreateLinkedMembershipActivityViewModel form, String email, String password) {
        // Always picks the first network offered; in the first test that is "LFC Official
        // Membership", which the stored row records as network "lfc".
        form.setSelectedMembershipType(form.getNetworkTypes().getValue()[0]);
        form.setEmailText(email);
        form.setPasswordText(password);
        // Validation and sending both happen in this one call; the server's answer arrives later
        // on the success or error LiveData.
        form.validateFormAndSave();
    }

    @Test
    public void linksAnUnlinkedNetwork() {
        signIn();
        LFCCreateLinkedMembershipActivityViewModel form = form();
        assertEquals(List.of("LFC Official Membership", "Season Ticket Holder"), names(form.getNetworkTypes().getValue()));

        fill(form, "ada@example.com", "LFC-1001");
        // The success value stays null until the server has answered, so a non-null value marks
        // that the request has finished.
        waitFor(() -> form.getCreateMembershipIsSuccess().getValue() != null);
        assertTrue(form.getCreateMembershipIsSuccess().getValue());
        // Exactly one linked_accounts row exists for member 1 on "lfc", so a duplicate link would
        // also fail the test.
        assertEquals(1, server.store().count("linked_accounts", l -> Json.is(l, "membership_id", 1) && Json.is(l, "network", "lfc")));
        // A fresh form fetches the list again, and the network that was just linked is no longer
        // offered, leaving one choice.
        assertEquals(List.of("Season Ticket Holder"), names(form().getNetworkTypes().getValue()));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        signIn();
        LFCCreateLinkedMembershipActivityViewModel form = form();
        fill(form, "ada@example.com", "wrong");
        waitFor(() -> form.getCreateMembershipErrorMessage().getValue() != null);
        // The error text is the one the server sent for the rejected password, shown as it came.
        assertEquals("The supporter id or password is not correct.", form.getCreateMembershipErrorMessage().getValue());
        assertEquals(0, server.store().count("linked_accounts", l -> Json.is(l, "membership_id", 1)));
    }

    @Test
    public void anEmptyFormShowsItsErrorAndSendsNothing() {
        signIn();
        LFCCreateLinkedMembershipActivityViewModel form = form();
        fill(form, "", "");
        // Checked right away with no waiting, since the empty fields fail validation inside
        // validateFormAndSave.
        assertEquals(View.VISIBLE, (int) form.getErrorMessageVisibility().getValue());
        assertEquals(false, form.getIsEmailValid().getValue());
        assertEquals(false, form.getIsPasswordValid().getValue());
        // A null success value shows that no answer came back for this form.
        assertEquals(null, form.getCreateMembershipIsSuccess().getValue());
    }

    @Test
    public void showsTheLinkedMembershipsWithTheirUnlinkButton() {
        signIn("ben@example.com", "dalrador-ben");
        List<LFCLinkedMembership> linked = new ArrayList<>();
        LFCLinkedMembershipRepository.getInstance().getMembershipList(new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int status, Headers headers, String response) {
                // The body is a JSON array; only entries whose data is set are kept, and those are
                // what the adapter is given.
                for (LFCLinkedMembership membership : Dalrador.mGson.fromJson(response, LFCLinkedMembership[].class)) {
                    if (membership.data != null) {
                        linked.add(membership);
                    }
                }
            }

            // Failures are ignored here, so a failed listing shows up as the wait below running
            // out.
            @Override
            protected void onFailure(int status, Headers headers, String response) {
            }

            @Override
            protected void onFailureCompletion() {
            }
        });
        waitFor(() -> !linked.isEmpty());

        // A plain activity hosts the list, since no screen of the app hosts this adapter.
        AppCompatActivity host = show(AppCompatActivity.class, new Intent());
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new LFCLinkedMembershipsAdapter(linked));
        host.setContentView(list);
        // Exactly one row is expected, matching the single linked membership that ben's account
        // has in the store.
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).containsAll(Arrays.asList("LFC Official Membership", "ben@example.com", "Unlink")));
    }
}
