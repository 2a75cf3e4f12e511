/*
 * Base activity that carries out the MvpView calls the presenters make and gives subclasses small
 * view helpers. It owns at most one loading dialog: showRefreshing replaces any earlier one,
 * hideRefreshing dismisses it, and onDestroy dismisses it before the activity goes. showApiError
 * ends the screen and restarts the app at sign-up in a fresh task.
 */
package com.belrolin.mvp.ui.base;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belrolin.mvp.data.network.retrofit.ApiError;
import com.belrolin.mvp.ui.LoadingDialog;
import com.belrolin.mvp.ui.dialog.CustomAlertDialog;
import com.belrolin.mvp.ui.signup.SignUpActivity;
import com.belrolin.mvp.util.ToastUtil;

import timber.log.Timber;

/**
 * Base of every screen: the MvpView side the presenters talk to, and the helpers the screens
 * share.
 */
public abstract class BaseActivity extends AppCompatActivity implements MvpView {

    /**
     * Null whenever no loading dialog is showing.
     */
    private LoadingDialog loadingDialog;

    /**
     * Every given view gets the same listener; with no views nothing happens.
     */
    public void setClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    public void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void hide(View view) {
        // GONE rather than INVISIBLE, so the view also stops taking layout space.
        view.setVisibility(View.GONE);
    }

    public void showFieldError(EditText field, int resId) {
        // Focus moves to the field so the error shows where the user types next.
        field.setError(getString(resId));
        field.requestFocus();
    }

    public void showShortToast(String message) {
        ToastUtil.showToast(this, message);
    }

    public void showConfirmDialog(String title, String image, String message, String yes, String no,
                                  CustomAlertDialog.DialogCallbacks.ButtonListener listener) {
        new CustomAlertDialog.Builder(this)
                .setTitle(title)
                .setImage(image)
                .setMessage(message)
                .setPositiveButton(yes, listener)
                .setNegativeButton(no)
                .show();
    }

    /**
     * The loading dialog already shows the work in progress; nothing more is shown.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void showRefreshing() {
        // Dismissing first means repeated calls never leave an earlier dialog on screen with no
        // reference left to dismiss it.
        hideRefreshing();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideRefreshing() {
        // Does nothing when no dialog is showing, so calling it more than once has no effect.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Reached for a 401: the session has ended, so the user signs up again.
     */
    @Override
    public void showApiError(ApiError apiError) {
        // apiError must not be null here, since its message is read directly.
        showMessage(apiError.getMessage());
        startActivity(new Intent(this, SignUpActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Only logs; nothing is shown to the user.
     */
    public void showError(Throwable error) {
        Timber.e(error);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the destroyed
        // activity.
        hideRefreshing();
        super.onDestroy();
    }
}
