package com.belrolin.mvp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kiki.android.R;

/**
 * Shows an untitled dialog with an image loaded through Glide while work runs. Only the caller can
 * close it, through dismiss.
 */
public final class LoadingDialog {

    private Activity activity;
    private Dialog dialog;

    /**
     * Constructor
     */
    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * méthode d'affichage, tout d'abord il faut instancier la classe en décrivant l'activité avec
     * LoadingDialog loadingDialog = new LoadingDialog(ActivityName.this); puis appeler cette méthode.
     */
    public final void show() {
        // Each call builds a new dialog. A dialog still showing from an earlier call is no longer
        // referenced, so dismiss only closes the latest one.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside taps cannot close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_loading);

        ImageView imageView = dialog.findViewById(R.id.custom_loading_imageView);
        Glide.with(activity).asBitmap().load(R.drawable.kikiii).into(imageView);

        dialog.show();
    }

    /**
     * ferme le chargement s'il est affiché
     */
    public final void dismiss() {
        // Does nothing if show was never called or the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
