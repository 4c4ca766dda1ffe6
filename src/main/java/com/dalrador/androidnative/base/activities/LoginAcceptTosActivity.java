/*
 * Shows the terms acceptance screen: a message with a tappable terms link, a checkbox, and submit
 * and decline buttons. Submit posts the acceptance with the terms version and device info, then
 * finishes with RESULT_OK on success. Decline logs out. The terms URL and version both come from
 * the current membership, and each is used only when it and every object leading to it are present
 * and non-empty.
 */
package com.dalrador.androidnative.base.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.classes.TOSDeviceInfo;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomButtonView;
import com.dalrador.androidnative.core.views.OverlayLoader;

import java.util.HashMap;

import okhttp3.Headers;

public class LoginAcceptTosActivity extends BaseDalradorActivity {
  private TextView mAcceptTextView;
  private AppCompatCheckBox mAcceptCheckBox;
  private CustomButtonView mSubmitButton;
  private CustomButtonView mDeclineButton;
  private OverlayLoader mOverlayLoader;

  public static Intent newIntent(Context context) {
    return new Intent(context, LoginAcceptTosActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_login_accept_tos);

    mAcceptCheckBox = (AppCompatCheckBox) findViewById(R.id.accept_tos_accept_checkbox);
    mAcceptTextView = (TextView) findViewById(R.id.accept_tos_accept_text);
    mSubmitButton = (CustomButtonView) findViewById(R.id.accept_tos_submit_button);
    mDeclineButton = (CustomButtonView) findViewById(R.id.accept_tos_decline_button);
    mOverlayLoader = (OverlayLoader) findViewById(R.id.accept_tos_overlay_loader);

    String placeholderText = getResources()
            .getString(R.string.terms_of_service__login_alert__accept_message_span_placeholder);
    String termsSpan = getResources()
            .getString(R.string.terms_of_service__login_alert__accept_message_span_terms_copy);
    // The placeholder resource is a format string filled with the terms copy. The styled range is
    // found by locating that copy in the result: copy 16 characters long starting at index 10
    // gives the range 10 to 26.
    String acceptText = String.format(placeholderText, termsSpan);
    int termsSpanStartIndex = acceptText.indexOf(termsSpan);
    int termsSpanEndIndex = termsSpanStartIndex + termsSpan.length();
    Spannable spannableText = new SpannableString(acceptText);

    // If the copy is not found in the formatted text, indexOf returns -1 and the message is shown
    // without the link styling.
    if (termsSpanStartIndex != -1 && termsSpanEndIndex > 0) {
      spannableText.setSpan(
              new StyleSpan(Typeface.BOLD),
              termsSpanStartIndex,
              termsSpanEndIndex,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableText.setSpan(
              new UnderlineSpan(),
              termsSpanStartIndex,
              termsSpanEndIndex,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // Tapping opens the membership's terms URL with ACTION_VIEW. With no membership, community,
      // terms or URL, or an empty URL, the tap does nothing.
      spannableText.setSpan(
              new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                  DalradorMembership membership = Dalrador.getMembership();
                  if (membership != null && membership.community != null && membership.community.terms != null && membership.community.terms.url != null && !membership.community.terms.url.isEmpty()) {
                    LoginAcceptTosActivity.this.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(membership.community.terms.url)));
                  }
                }
              },
              termsSpanStartIndex,
              termsSpanEndIndex,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableText.setSpan(
              new ForegroundColorSpan(getResources().getColor(R.color.login_primary_text)),
              termsSpanStartIndex,
              termsSpanEndIndex,
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
    mAcceptTextView.setMovementMethod(LinkMovementMethod.getInstance());
    mAcceptTextView.setText(spannableText, TextView.BufferType.SPANNABLE);

    mSubmitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without the checkbox ticked, a toast is shown and no request is sent.
        if (!mAcceptCheckBox.isChecked()) {
          Toast.makeText(LoginAcceptTosActivity.this,
                  R.string.terms_of_service__login_alert__terms_not_accepted_error,
                  Toast.LENGTH_SHORT).show();
          return;
        }

        // The loader is hidden only in onFailureCompletion; on success the activity finishes
        // instead.
        mOverlayLoader.show();

        HashMap<String, Object> params = new HashMap<>();

        DalradorMembership membership = Dalrador.getMembership();
        // "terms_version" is left out when the membership has no version, while "accept" and
        // "extra" are always sent.
        if (membership != null && membership.community != null && membership.community.terms != null && membership.community.terms.version != null && !membership.community.terms.version.isEmpty()) {
          params.put("terms_version", membership.community.terms.version);
        }

        params.put("accept", true);
        // Device info built from this activity is sent as a JSON string under "extra".
        params.put("extra", Dalrador.mGson.toJson(new TOSDeviceInfo(LoginAcceptTosActivity.this)));

        Request.post(
                LoginAcceptTosActivity.this,
                Endpoints.Companion.acceptTos(),
                params,
                new CustomHttpResponseHandler() {
                  @Override
                  protected void onSuccess(int statusCode, Headers headers, String response) {
                    Toast.makeText(
                            LoginAcceptTosActivity.this,
                            R.string.terms_of_service__login_alert__accept_tos_success_message,
                            Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the calling screen that the terms were accepted.
                    setResult(RESULT_OK);
                    finish();
                  }

                  @Override
                  protected void onFailure(int statusCode, Headers headers, String response) {
                    // This English text goes to the log and the error report, while the user sees
                    // the localized toast.
                    String errorMessage = "There was an error accepting the Terms of Service";
                    Toast.makeText(
                            LoginAcceptTosActivity.this,
                            R.string.terms_of_service__login_alert__accept_tos_error,
                            Toast.LENGTH_LONG).show();
                    DLog.e(errorMessage + ": " + response);

                    // The raw server response is attached to the report under "server_error".
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("server_error", response);
                    RavenUtils.reportError(new Exception(errorMessage), extra);
                  }

                  @Override
                  protected void onFailureCompletion() {
                    mOverlayLoader.hide();
                  }
                }
        );
      }
    });

    mDeclineButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Declining sets no result and hands off to the base class logout.
        logout();
      }
    });
  }
}
