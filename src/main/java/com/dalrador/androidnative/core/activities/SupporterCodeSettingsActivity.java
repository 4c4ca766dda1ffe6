/*
 * Shows the signed-in member's supporter code and lets the user copy it to the clipboard by
 * tapping its container. onCreate inflates the layout and installs the toolbar as the action bar.
 * Only when the membership chain down to supporterCode is present and non-empty does it fill the
 * text view and attach the copy listener. Otherwise the text keeps its layout content and taps do
 * nothing.
 */
package com.dalrador.androidnative.core.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.views.CustomFrameLayout;

public class SupporterCodeSettingsActivity extends BaseDalradorActivity {
  /**
   * Builds the explicit intent that callers use to open this screen; it carries no extras.
   */
  public static Intent newIntent(Context context) {
    Intent intent = new Intent(context, SupporterCodeSettingsActivity.class);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_supporter_code_settings);

    setSupportActionBar((Toolbar) findViewById(R.id.supporter_code_settings_activity_toolbar));

    TextView codeText = (TextView) findViewById(R.id.supporter_code_settings_activity_code_text);
    // Each link in the chain is checked before the next is read, so a missing membership or an
    // empty code skips the whole block rather than throwing.
    if (Dalrador.getMembership() != null
        && Dalrador.getMembership().membership != null
        && Dalrador.getMembership().membership.supporterCode != null
        && !Dalrador.getMembership().membership.supporterCode.isEmpty()) {
      codeText.setText(Dalrador.getMembership().membership.supporterCode);

      CustomFrameLayout codeContainer =
          (CustomFrameLayout) findViewById(R.id.supporter_code_settings_activity_code_container);
      codeContainer.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          ClipboardManager clipboard =
              (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
          // The code is read again when the user taps, not captured in onCreate, so the copy holds
          // the membership value current at that moment.
          ClipData clip = ClipData.newPlainText(getString(R.string.registration_referral_code_header),
              Dalrador.getMembership().membership.supporterCode);
          clipboard.setPrimaryClip(clip);
          // The short toast confirms the copy, since setting the clip gives no visible feedback on
          // its own.
          Toast.makeText(SupporterCodeSettingsActivity.this,
              R.string.supporter_codes_settings_activity_text_copied_alert_message,
              Toast.LENGTH_SHORT).show();
        }
      });
    }
  }
}
