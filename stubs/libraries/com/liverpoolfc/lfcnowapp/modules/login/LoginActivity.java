// Stand-in for the Liverpool FC host app's sign-in screen, which is not part of this code: on the
// Liverpool brand BrandUtils.openSignInFlow starts it by this name. A plain e-mail and password form
// that signs in through core's LoginUtils against the API server as the app's own login does, then
// opens the "pending_intent" it was given (Home when none) and closes.
package com.liverpoolfc.lfcnowapp.modules.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.interfaces.OAuthInterface;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.securepreferences.SecurePreferences;

public class LoginActivity extends Activity implements OAuthInterface {

    private EditText mEmail;
    private EditText mPassword;
    private TextView mError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        mEmail = new EditText(this);
        mEmail.setHint("E-mail");
        mPassword = new EditText(this);
        mPassword.setHint("Password");
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mError = new TextView(this);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> LoginUtils.attemptLogin(this, Endpoints.Companion.loginOauth(),
                mEmail.getText().toString(), mPassword.getText().toString(), Dalrador.getCommunityId(), this,
                new SecurePreferences(this)));
        form.addView(mEmail);
        form.addView(mPassword);
        form.addView(signIn);
        form.addView(mError);
        setContentView(form);
    }

    @Override
    public void onOAuthLoginSuccess(String response) {
        Dalrador.setMembership(LoginUtils.getDefaultMembership(response));
        Intent next = getIntent().getParcelableExtra("pending_intent");
        if (next == null) {
            next = new Intent().setComponent(new ComponentName(this, ModuleUtils.ExplicitIntents.HOME_ACTIVITY));
        }
        startActivity(next);
        finish();
    }

    @Override
    public void onOAuthLoginFailure(String response, int statusCode) {
        mError.setText("Sign-in failed");
    }
}
