/*
 * Hosts the complaint screen and gives its code a network check, long toasts and a modal loading
 * dialog. On a fresh start it adds a ComplaintFragment titled "Make a Complaint" to the container.
 * The dialog lives in one field: showLoading replaces it, and hideLoading dismisses it. onDestroy
 * calls hideLoading so a dialog is not left attached to a window that is going away.
 */
package com.garreren.khusbooapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.garreren.khusbooapplication.main.ComplaintFragment;

public class MainActivity extends FragmentActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ComplaintFragment.newInstance("Make a Complaint"))
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and then this returns false.
        return info != null && info.isConnected();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showSnackBar(String message) {
        showMessage(message);
    }

    public void showLoading() {
        // The dialog is indeterminate and not cancelable. Each call overwrites the field, so
        // hideLoading only reaches the latest dialog.
        progressDialog = ProgressDialog.show(this, null, "Loading...", true, false);
    }

    public void hideLoading() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
