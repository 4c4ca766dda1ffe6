/*
 * Tests the account information screen, reached as a member reaches it: Home, the Profile tab, its
 * settings menu item, then Account information. open() sets mHome, which header() reads, so
 * header() is only usable after open(). Tests type into FormEditText fields and submit.
 * advanceUntil moves time until snackbar messages appear or go, then the test checks membership
 * row 1 in the fake store and the cached Dalrador membership. The avatar test writes a real PNG so
 * the cropper can decode it under native graphics.
 */
package com.dalrador.androidnative.base.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AccountInformationActivity;
import com.dalrador.androidnative.base.activities.ImageCropperActivity;
import com.dalrador.androidnative.base.activities.SettingsActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.views.FormEditText;
import com.dalrador.androidnative.home.activities.HomeActivity;
import com.dalrador.stubs.Json;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account information (the Profile tab's Settings > Account information): the member's fields
 * from the server, saving a change (a new name shows on the profile), the server's checks of
 * fields, and a new avatar cropped and uploaded.
 */
public class AccountInformationTest extends AccountTestCase {

    /**
     * Set by open() and read by header() to check the profile header after a save.
     */
    private HomeActivity mHome;

    /** As the member gets there: Home's Profile tab, its settings icon, then Account information. */
    private AccountInformationActivity open() {
        mHome = show(HomeActivity.class, new Intent(context, HomeActivity.class));
        ((ViewGroup) mHome.findViewById(R.id.home_bottom_navigation_view)).getChildAt(1).performClick();
        advanceUntil(() -> header().contains("Ada Lovelace"));
        menu(mHome, R.id.menu_profile_settings_item);
        SettingsActivity settings = show(SettingsActivity.class, startedBy(mHome));
        click(settings, "Account information");
        AccountInformationActivity screen = show(AccountInformationActivity.class, startedBy(settings));
        // The city field holding the server's value shows the form has loaded.
        waitFor(() -> "Leeds".equals(field(screen, R.id.account_information_city)));
        return screen;
    }

    private List<String> header() {
        return texts(mHome.findViewById(R.id.profile_fragment_header_view));
    }

    private static String field(Activity screen, int id) {
        // FormEditText wraps an EditText, and the value is read from that inner view as a string.
        return ((FormEditText) screen.findViewById(id)).getEditText().getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((FormEditText) screen.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void showsTheMembersInformationAndSavesAChangeOfNameButNoBlankName() {
        signIn();
        AccountInformationActivity screen = open();
        assertEquals("Ada", field(screen, R.id.account_information_first_name));

        // A blank first name is refused with the server's required-field message, and row 1 keeps
        // its old first name.
        type(screen, R.id.account_information_first_name, "");
        menu(screen, R.id.action_submit);
        advanceUntil(() -> screenTexts(screen).contains("This field is required."));
        assertEquals("Ada", Json.str(server.store().get("memberships", 1), "first_name"));
        // Material's SnackbarManager holds a snackbar that waits behind another only weakly, so a
        // garbage collection could drop the saved message: the refusal goes first, as it times out.
        advanceUntil(() -> !screenTexts(screen).contains("This field is required."));

        type(screen, R.id.account_information_first_name, "Augusta");
        type(screen, R.id.account_information_city, "York");
        menu(screen, R.id.action_submit);
        advanceUntil(() -> screenTexts(screen).contains("Your account information has been saved."));
        assertEquals("York", Json.str(server.store().get("memberships", 1), "city"));
        // A successful save updates both the server row and the in-memory membership. The Home
        // header then shows the new name.
        assertEquals("York", Dalrador.getMembership().membership.city);
        waitFor(() -> header().contains("Augusta Lovelace"));
    }

    @Test
    public void anInvalidWebsiteShowsTheServersMessageAndSavesNothing() {
        signIn();
        AccountInformationActivity screen = open();
        // One invalid field refuses the whole save, so the city change is not stored either.
        type(screen, R.id.account_information_url, "not a website");
        type(screen, R.id.account_information_city, "York");
        menu(screen, R.id.action_submit);
        advanceUntil(() -> screenTexts(screen).contains("Enter a valid URL."));
        assertEquals("Leeds", Json.str(server.store().get("memberships", 1), "city"));
    }

    @Test
    @Config(qualifiers = "ar-rEG")
    public void aPhoneInArabicSavesTheInformationWithTheBirthday() {
        signIn();
        AccountInformationActivity screen = open();
        type(screen, R.id.account_information_city, "York");
        menu(screen, R.id.action_submit);
        advanceUntil(() -> screenTexts(screen).contains("Your account information has been saved."));
        assertEquals("York", Json.str(server.store().get("memberships", 1), "city"));
        assertEquals("1990-12-10", Json.str(server.store().get("memberships", 1), "birthday"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoIsCroppedSquareAndBecomesTheAvatar() throws IOException {
        signIn();
        AccountInformationActivity screen = open();

        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CursorMediaContent picked = new CursorMediaContent(1, "image/png", Uri.fromFile(photo), photo.length(), 0, 0, "Camera", 0, "photo.png");
        // The picked item is sent as a JSON list under "data". onActivityResult is called directly
        // with the SELECT_PROFILE_PHOTO_AND_CROP code.
        Intent gallery = new Intent().putExtra("data", Dalrador.mGson.toJson(Collections.singletonList(picked)));
        screen.onActivityResult(RequestCodes.SELECT_PROFILE_PHOTO_AND_CROP.getCode(), Activity.RESULT_OK, gallery);

        Intent crop = startedBy(screen);
        ImageCropperActivity cropper = show(ImageCropperActivity.class, crop);
        Bitmap cropped = ((BitmapDrawable) ((ImageView) cropper.findViewById(R.id.image_cropper_image)).getDrawable()).getBitmap();
        // From a wider-than-tall photo, the cropper shows a bitmap with equal width and height.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        menu(cropper, R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());

        // There is no avatar before the crop result is delivered, so the upload that follows comes
        // from that result.
        assertNull(Json.child(server.store().get("memberships", 1), "avatar"));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // Once the cached avatar is set, its large value must equal the one the server stored.
        waitFor(() -> Dalrador.getMembership().membership.avatar != null);
        assertEquals(Json.str(Json.child(server.store().get("memberships", 1), "avatar"), "large"),
                Dalrador.getMembership().membership.avatar.large);
    }
}
