/*
 * Validates the typed email and password, signs in with Firebase Auth, reloads the account to see
 * its current verification state, and only then reads or creates the account's User record. The
 * invitation extras read in onCreate travel unchanged along every exit: to SignUpActivity, to
 * EmailVerificationActivity through putExtras, and finally into MainMenuActivity.joinIntent. The
 * progress dialog shown at the start is hidden on each path that ends an attempt: failed sign-in,
 * unverified account, loaded user or cancelled read.
 */
package com.game.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.game.common.domain.Constants;
import com.game.common.enums.PlayerType;
import com.game.common.firebase.FirebaseDao;
import com.game.common.multiplayer.User;
import com.game.common.util.IOUtils;
import com.game.common.util.LoggingUtil;
import com.game.ludo.main.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Sign-in screen. An unverified account goes to EmailVerificationActivity; a verified one gets its
 * User from /users/<uid> (created on the first sign-in), kept locally, then goes on to the
 * invitation's room or to the menu.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {

    EditText editTextEmail,editTextPassword;
    /**
     * Copied from the starting intent; all three stay null when the screen was opened from a menu
     * entry.
     */
    String matchId,game,roomType;
    /**
     * Defaults to false, so an intent without KEY_INVITATION ends at the menu rather than at a
     * room.
     */
    boolean invitation=false;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        editTextEmail=findViewById(R.id.editTextEmail);
        editTextPassword=findViewById(R.id.editTextPassword);
        mAuth=FirebaseAuth.getInstance();
        findViewById(R.id.buttonSignIn).setOnClickListener(this);
        findViewById(R.id.textViewSignUp).setOnClickListener(this);

        // The invitation extras come from the menu's link or SignUpActivity; the menu's own
        // entries send none.
        Intent intent=getIntent();
        invitation=intent.getBooleanExtra(Constants.KEY_INVITATION,false);
        matchId=intent.getStringExtra(Constants.KEY_MATCH_ID);
        roomType=intent.getStringExtra(Constants.KEY_ROOM_TYPE);
        game=intent.getStringExtra(Constants.KEY_GAME);
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.buttonSignIn:
                signIn();
                break;
            case R.id.textViewSignUp:
                Intent intent=new Intent(this,SignUpActivity.class);
                // The invitation is passed on so that an account created from here can still reach
                // the invited room.
                intent.putExtra(Constants.KEY_INVITATION,invitation);
                intent.putExtra(Constants.KEY_MATCH_ID,matchId);
                intent.putExtra(Constants.KEY_ROOM_TYPE,roomType);
                intent.putExtra(Constants.KEY_GAME,game);
                startActivity(intent);
                break;
        }
    }

    private void signIn()
    {
        // Both fields are trimmed, so a password typed with leading or trailing spaces is sent
        // without them.
        String email=editTextEmail.getText().toString().trim();
        String password=editTextPassword.getText().toString().trim();
        if(email.isEmpty())
        {
            editTextEmail.setError("Email is required");
            editTextEmail.requestFocus();
            return;
        }
        // The checks run as email empty, email format, password empty; only the first failing
        // field gets an error and the focus.
        if(!Patterns.EMAIL_ADDRESS.matcher(email).matches())
        {
            editTextEmail.setError("Please enter a valid email");
            editTextEmail.requestFocus();
            return;
        }
        if(password.isEmpty()){
            editTextPassword.setError("Password is required");
            editTextPassword.requestFocus();
            return;
        }
        // Shown before the asynchronous sign-in; each completion path below hides it.
        showProgressDialog("Signing in.Please wait");
        mAuth.signInWithEmailAndPassword(email,password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                // Any failed sign-in task shows this one message, whatever the cause.
                if(!task.isSuccessful()){
                    hideProgressDialog();
                    showCustomToast("Wrong email or password");
                    return;
                }
                // Reloaded so that a verification done since the last sign-in counts.
                mAuth.getCurrentUser().reload().addOnCompleteListener(SignInActivity.this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if(mAuth.getCurrentUser().isEmailVerified()){
                            loadUser();
                        }
                        else{
                            hideProgressDialog();
                            Intent intent=new Intent(SignInActivity.this,EmailVerificationActivity.class);
                            // putExtras copies this screen's invitation extras, so the
                            // verification screen can hand them back to a new SignInActivity.
                            intent.putExtras(getIntent());
                            // VERIFICATION_REASON carries the text the verification screen shows
                            // as the reason.
                            intent.putExtra(Constants.VERIFICATION_REASON,Constants.PENDING_EMAIL_VERIFICATION);
                            startActivity(intent);
                            // This screen is finished; the verification screen starts a fresh
                            // SignInActivity when the user asks to sign in again.
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * FirebaseDao keeps the user it found when it loaded, so it is refreshed first.
     */
    private void loadUser()
    {
        final FirebaseDao dao=FirebaseDao.getInstance();
        dao.updateUser();
        dao.buildUsersQuery().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A null value means there is no record under this account's id yet, that is, its
                // first sign-in.
                User user=snapshot.getValue(User.class);
                if(user==null){
                    // createNewUser returns a User at once while its write completes later; a
                    // write error is only logged, and the flow goes on with the returned object.
                    user=dao.createNewUser(PlayerType.MANUAL, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError error, DatabaseReference ref) {
                            if(error!=null){LoggingUtil.log("createNewUser",error.toString());}
                        }
                    });
                }
                // Saved locally before leaving, because MainMenuActivity loads the user from
                // IOUtils by uid, not from the database.
                IOUtils.instance.saveUserDetails(SignInActivity.this,user);
                dao.updateLastActiveDate(user);
                hideProgressDialog();
                if(invitation){
                    // An invitation ends at the participant screen chosen by joinIntent; the menu
                    // is not started on this path.
                    startActivity(MainMenuActivity.joinIntent(SignInActivity.this,user,matchId,roomType,game));
                }
                else{
                    Intent intent=new Intent(SignInActivity.this,MainMenuActivity.class);
                    // CLEAR_TOP removes any activities above an existing MainMenuActivity in the
                    // task, so the sign-in screens do not stay in the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read leaves the account signed in to Firebase but nothing saved
                // locally, and the screen stays open for another try.
                hideProgressDialog();
                showCustomToast("Something went wrong.");
            }
        });
    }
}
