package com.game.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.common.domain.Constants;
import com.game.ludo.main.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Shows why verification is asked (the VERIFICATION_REASON extra) and sends the verification email
 * to the signed-in account. "Sign in" signs out, so the next sign-in sees the verified state, and
 * hands the invitation extras it was given on to SignInActivity.
 */
public class EmailVerificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification);

        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        ((TextView) findViewById(R.id.textViewReason)).setText(getIntent().getStringExtra(Constants.VERIFICATION_REASON));
        ((TextView) findViewById(R.id.textViewEmail)).setText("Verify your email " + user.getEmail() + " through the link we send, then sign in.");
        user.sendEmailVerification().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                showCustomToast(task.isSuccessful() ? "Verification email sent to " + user.getEmail() : "Could not send the verification email");
            }
        });

        findViewById(R.id.buttonSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth.getInstance().signOut();
                startActivity(new Intent(EmailVerificationActivity.this, SignInActivity.class).putExtras(getIntent()));
                finish();
            }
        });
    }
}
