/*
 * Registers a new account with email and password through Firebase Authentication, optionally with
 * a cropped profile picture. Tapping the picture starts an image pick. The pick's result starts a
 * crop, and the cropped bitmap is resized and kept in profileImg. Tapping sign up validates the
 * fields, then creates the user with or without uploading that image to Firebase Storage,
 * depending on whether profileImg is set. Each successful creation ends in createUserProfile,
 * which sets the display name and photo and opens email verification; the match, invitation, room
 * type and game extras received on launch are passed on to the next screen.
 */
package com.game.common.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.game.common.domain.Constants;
import com.game.common.firebase.FirebaseStorageDao;
import com.game.common.multiplayer.RoomType;
import com.game.common.util.IOUtils;
import com.game.common.util.LoggingUtil;
import com.game.ludo.main.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {


    EditText editTextEmail,editTextPassword,editTextRepeatedPassword;
    EditText name;
    /**
     * Read from the launch intent in onCreate and copied into the intent that launchSignInActivity
     * builds.
     */
    String matchId,game,roomType;
    boolean invitation=false;
    private ImageView profilePic;
    private FirebaseAuth mAuth;
    /**
     * Only logs sign-in and verification state; it is added in onCreate and removed in onDestroy
     * so the shared FirebaseAuth instance stops calling into this activity once it is destroyed.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Set only by compressResizeImage after a successful crop; registerUser treats a non-null
     * value as the signal to take the upload path.
     */
    private Bitmap profileImg;
    /**
     * Content URI returned by the image picker, handed on to the crop intent.
     */
    private Uri imagePath;

    /**
     * Request codes that let onActivityResult tell a crop result from a picker result.
     */
    private int CROP_IMAGE = 1;
    private int PICK_IMAGE_REQUEST = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up);

        name=findViewById(R.id.name);
        editTextEmail=findViewById(R.id.editTextEmail);
        editTextPassword=findViewById(R.id.editTextPassword);
        editTextRepeatedPassword= findViewById(R.id.editTextRepeatedPassword);
        mAuth=FirebaseAuth.getInstance();
        mAuthListener=new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user=firebaseAuth.getCurrentUser();
                if(user!=null){
                    boolean emailVerified = user.isEmailVerified();
                    LoggingUtil.log("TAG",emailVerified?"User is signed in and email is verified":"Email is not verified");
                }
                else {
                    LoggingUtil.log("TAG","onAuthStateChanged:signed_out");
                }
            }
        };
        mAuth.addAuthStateListener(mAuthListener);

        findViewById(R.id.buttonSignUp).setOnClickListener(this);
        findViewById(R.id.textViewSignIn).setOnClickListener(this);

        // Room type falls back to the public Ludo room and the invitation flag to false when
        // absent; match id and game stay null if missing.
        Bundle extras= getIntent().getExtras();

        invitation=extras.getBoolean(Constants.KEY_INVITATION,false);
        matchId= extras.getString(Constants.KEY_MATCH_ID);
        roomType=extras.getString(Constants.KEY_ROOM_TYPE,RoomType.LUDO_PUBLIC.toString());
        game=extras.getString(Constants.KEY_GAME);
        profilePic= findViewById(R.id.profile_pic);
        profilePic.setOnClickListener(this);


    }

    /**
     * Checks run in a fixed order and stop at the first failure, putting the error and focus on
     * that field: email present, email well formed, password present and at least 6 characters,
     * repeat present and at least 6, then equality. Both passwords are trimmed first, so leading
     * or trailing spaces never become part of the password.
     */
    private void registerUser()
    {
        String email=editTextEmail.getText().toString().trim();
        String password=editTextPassword.getText().toString().trim();
        String repeatedPassword=editTextRepeatedPassword.getText().toString().trim();
        if(email.isEmpty())
        {
            editTextEmail.setError("Email is required");
            editTextEmail.requestFocus();
            return;
        }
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
        if(password.length()<6){
            editTextPassword.setError("Minimum lenght of password should be 6");
            editTextPassword.requestFocus();
            return;

        }
        if(repeatedPassword.isEmpty()){
            editTextRepeatedPassword.setError("Password is required");
            editTextRepeatedPassword.requestFocus();
            return;
        }
        if(repeatedPassword.length()<6){
            editTextRepeatedPassword.setError("Minimum lenght of password should be 6");
            editTextRepeatedPassword.requestFocus();
            return;

        }

        if(!password.equals(repeatedPassword))
        {
            editTextRepeatedPassword.setError("Passwords do not match");
            editTextRepeatedPassword.requestFocus();
            return;
        }
        else
        {
            // The dialog is hidden by the failure branches of the create methods, or by
            // createUserProfile once the profile update completes.
            showProgressDialog("Signing up.Please wait");
            if(profileImg!=null) {
                createUserWithPic(email, password);
            }
            else{
                createUser(email,password);
            }

        }
    }
    /**
     * Routes taps from the three views registered in onCreate: the sign-up button, the sign-in
     * link and the profile picture.
     */
    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.buttonSignUp:
                registerUser();
                break;
            case R.id.textViewSignIn:
                launchSignInActivity();
                break;
            case R.id.profile_pic:
                chooseImage();
                break;
        }

    }

    /**
     * Asks any app that serves image content to return one picture; the result arrives in
     * onActivityResult under PICK_IMAGE_REQUEST.
     */
    private void chooseImage(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    protected  void onActivityResult(int requestCode,int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // A cancelled pick or crop, or one without data, is ignored and leaves any earlier picture
        // in place.
        if(requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null )
        {
            imagePath = data.getData();
            cropImage();
        }
        else if(requestCode==CROP_IMAGE && resultCode == RESULT_OK && data!=null && data.getExtras()!=null){

            Bundle extras = data.getExtras();
            // The crop activity returns the bitmap itself under the data extra because cropImage
            // asks for return-data.
            Bitmap bitmap= extras.getParcelable("data");
            if(bitmap!=null) {
                Bitmap resizedImg= compressResizeImage(bitmap);
                profilePic.setImageBitmap(resizedImg);
            }
        }

    }

    /**
     * Starts the system crop action on the picked image, asking for a 200 by 200 square at a 1:1
     * aspect with the bitmap returned inline. If no app handles the action, a toast appears and no
     * picture is set, so sign-up continues without one.
     */
    protected  void cropImage(){
        try{
            Intent intent=new Intent("com.android.camera.action.CROP");

            intent.setDataAndType(imagePath, "image/*");

            intent.putExtra("crop","true");
            intent.putExtra("outputX",200);
            intent.putExtra("outputY",200);
            intent.putExtra("aspectX",1);
            intent.putExtra("aspectY",1);
            intent.putExtra("scaleUpIfNeeded",true);
            intent.putExtra("return-data",true);

            startActivityForResult(intent,CROP_IMAGE);

        }catch(ActivityNotFoundException ex){

            String errorMessage="unkown error";
            Toast toast=Toast.makeText(this,errorMessage,Toast.LENGTH_SHORT);
            toast.show();

        }

    }

    /**
     * Scales the image to the profile view's current width, keeping its aspect ratio. It then
     * round-trips the result through JPEG at quality 100 and stores the decoded bitmap in
     * profileImg. For a 200 by 200 crop and a view 300 pixels wide the factor is 1.5, giving 300
     * by 300; a 200 by 100 image would become 300 by 150.
     */
    public Bitmap compressResizeImage(Bitmap image){
        int width=image.getWidth();
        int height=image.getHeight();
        int targetWidth=profilePic.getWidth();
        int targetHeight=profilePic.getHeight();

        double scaleFactor=(double)targetWidth/(double)width;
        int adjustedHeight=(int)Math.floor((double)height*scaleFactor);
        Bitmap bitmap=Bitmap.createScaledBitmap(image,targetWidth,adjustedHeight,true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        profileImg = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        return profileImg;


    }

    /**
     * Creates the account without a photo; on success the new user is signed in, which
     * createUserProfile relies on when it reads the current user. A collision exception means the
     * email already has an account, and any other failure gets a generic retry message.
     */
    private void createUser(String email,String password){

        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {

                        if(task.isSuccessful()) {
                            createUserProfile(null);
                        }
                        else{

                            hideProgressDialog();
                            if(task.getException() instanceof FirebaseAuthUserCollisionException){
                                showCustomToast("Email:" + email + " is already registered");
                            }
                            else {
                                showCustomToast("Error signing up. Please try again");
                            }
                        }
                    }
                });
    }

    /**
     * Same account creation as createUser, but the completion listener is scoped to this activity
     * and is dropped when the activity stops.
     */
    private void createUserWithPic(final String email, String password) {
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {

                        if(!task.isSuccessful()) {
                            hideProgressDialog();
                            if(task.getException() instanceof FirebaseAuthUserCollisionException){
                                showCustomToast(email+" is already registered");
                            }
                            else {
                                showCustomToast("Error signing up. Please try again");
                            }

                        }
                        else{

                            // The image is first saved locally under the new user's uid, and that
                            // local file is then uploaded to the storage path for the same uid.
                            String uid = task.getResult().getUser().getUid();
                            final Uri imgUri= IOUtils.saveImage(getApplicationContext(),profileImg,uid);
                            FirebaseStorageDao instance= FirebaseStorageDao.getInstance();
                            final StorageReference filepath = instance.getPath(uid);
                            UploadTask  uploadTask = filepath.putFile(imgUri);

                            uploadTask.addOnPausedListener(new OnPausedListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {

                                }
                            }
                            ).addOnFailureListener(new OnFailureListener() {
                                // A failed upload does not block sign-up: the profile is created
                                // without a photo.
                                @Override
                                public void onFailure(Exception e) {
                                    createUserProfile(null);

                                }
                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                    // The download URL, not the storage path, becomes the profile
                                    // photo; if fetching it fails, the profile is still created
                                    // without a photo.
                                    filepath.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri downloadUrl) {
                                            createUserProfile(downloadUrl);
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            createUserProfile(null);
                                        }
                                    });

                                }
                            });


                        }
                    }
                });
    }


    /**
     * Sets the display name from the name field, which may be empty, and the photo URI, which is
     * null when no picture was uploaded. The next step runs on completion whether or not the
     * update succeeded. It hides the progress dialog and opens EmailVerificationActivity with all
     * of this activity's launch extras plus the SIGN_UP verification reason.
     */
    private void createUserProfile(Uri uri)
    {
        String userName=name.getText().toString().trim();
        UserProfileChangeRequest profileUpdate = new UserProfileChangeRequest.Builder().setDisplayName(userName)
                .setPhotoUri(uri).build();
        mAuth.getCurrentUser().updateProfile(profileUpdate).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                {
                    hideProgressDialog();
                    Intent emailVerificationIntent = new Intent(SignUpActivity.this, EmailVerificationActivity.class);
                    emailVerificationIntent.putExtras(getIntent());
                    emailVerificationIntent.putExtra(Constants.VERIFICATION_REASON,Constants.SIGN_UP);

                    startActivity(emailVerificationIntent);                }

            }
        });

    }

    /**
     * Sends the same four launch extras back to the sign-in screen; finishAffinity closes this
     * activity and those below it in the task before the new one starts.
     */
    private void launchSignInActivity()
    {
        Intent intent=new Intent(getApplicationContext(),SignInActivity.class);
        intent.putExtra(Constants.KEY_MATCH_ID,matchId);
        intent.putExtra(Constants.KEY_INVITATION,invitation);
        intent.putExtra(Constants.KEY_ROOM_TYPE,roomType);
        intent.putExtra(Constants.KEY_GAME,game);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finishAffinity();
        finish();
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        mAuth.removeAuthStateListener(mAuthListener);
        super.onDestroy();
    }

}
