package com.game.common.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * The base of every screen: a short message and a progress dialog that at most one shows at once.
 */
public class BaseActivity extends Activity {

    private ProgressDialog progressDialog;

    public void showCustomToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showProgressDialog(String message) {
        hideProgressDialog();
        progressDialog = ProgressDialog.show(this, null, message, true, false);
    }

    /**
     * Does nothing when no dialog shows.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
