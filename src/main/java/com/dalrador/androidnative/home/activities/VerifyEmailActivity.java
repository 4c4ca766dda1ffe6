/*
 * Shows a message, built from a string resource, that includes the email address passed in, with
 * the first occurrence of that address made bold. The continue button returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.dalrador.androidnative.home.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.views.CustomButtonView;

public class VerifyEmailActivity extends BaseDalradorActivity {
    private static final String KEY_EMAIL = "email";

    private String mEmail;

    public static Intent newIntent(Context packageContext, String email) {
        Intent intent = new Intent(packageContext, VerifyEmailActivity.class);
        intent.putExtra(KEY_EMAIL, email);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_verify_email_activity));

        if (getIntent().hasExtra(KEY_EMAIL)) {
            mEmail = getIntent().getStringExtra(KEY_EMAIL);
        }

        initViews();
    }

    private void initViews() {
        TextView verifyEmailText = findViewById(R.id.verify_email_description_text);
        String verifyEmailMessage = String.format(getResources().getString(
            R.string.verify_email_description_message), mEmail);
        Spannable sbt = new SpannableString(verifyEmailMessage);
        int startIndex = verifyEmailMessage.indexOf(mEmail);
        int endIndex = verifyEmailMessage.indexOf(mEmail) + mEmail.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold style from spreading to text inserted at either
        // edge of the span.
        sbt.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        verifyEmailText.setText(sbt, TextView.BufferType.SPANNABLE);

        ((CustomButtonView) findViewById(R.id.verify_email_continue_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK is sent only through this button. Leaving the screen any other way
                // gives the caller the default result.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
