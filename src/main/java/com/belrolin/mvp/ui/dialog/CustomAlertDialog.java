/*
 * Builds and shows a confirmation dialog from a custom layout. The Builder setters only record
 * texts, listeners and the cancel flag. show then inflates the layout, hides each part whose value
 * is unset, wires the buttons and displays the dialog. Each button dismisses the dialog before
 * calling its listener, and each call to show creates a new AlertDialog that is stored in the
 * builder.
 */
package com.belrolin.mvp.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kiki.android.R;

public final class CustomAlertDialog {


    /**
     * The fluent setters each return this, so calls chain and end with show.
     */
    public static final class Builder {
        private final Context context;
        private final LayoutInflater inflater;
        private DialogCallbacks.DismissListener dismissListener;
        private DialogCallbacks.CancelListener cancelListener;
        DialogCallbacks.ButtonListener positiveListener;
        DialogCallbacks.ButtonListener negativeListener;

        private CharSequence title;
        private CharSequence message;
        private CharSequence imageText;
        private CharSequence positiveText;
        private CharSequence negativeText;
        /**
         * Starts as true in the constructor, and only setNotCancelable turns it off.
         */
        private boolean cancelable;

        /**
         * Written by show and read by the button handlers at click time, so they dismiss the
         * dialog this builder created last.
         */
        AlertDialog alertDialog;
        private AlertDialog.Builder alertBuilder;

        public Builder(Context context) {
            this.context = context;
            cancelable = true;
            // The inflater is fetched once here and reused by show for the dialog layout.
            inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Only whether this is set matters, because show then displays the delete icon, not the
         * text.
         */
        public final Builder setImage(CharSequence imageText) {
            this.imageText = imageText;
            return this;
        }

        public final Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public final Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public final Builder setPositiveButton(CharSequence text, DialogCallbacks.ButtonListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Clears any negative listener, so this button only dismisses the dialog.
         */
        public final Builder setNegativeButton(CharSequence text) {
            this.negativeText = text;
            negativeListener = null;
            return this;
        }

        /**
         * Blocks cancelling by the back button and by touching outside, because show applies this
         * flag to both.
         */
        public final Builder setNotCancelable() {
            cancelable = false;
            return this;
        }

        public final AlertDialog show() {
            alertBuilder = new AlertDialog.Builder(context);
            final View dialogView = inflater.inflate(R.layout.dialog_custom_alert, null);
            // custom content view without spacing
            alertBuilder.setView(dialogView);
            // Created before the views are wired, because the click handlers dismiss this
            // instance.
            alertDialog = alertBuilder.create();

            TextView txtTitle = dialogView.findViewById(R.id.tvTitle);
            TextView txtMessage = dialogView.findViewById(R.id.tvMessage);
            Button btnNo = dialogView.findViewById(R.id.btnNegative);
            Button btnYes = dialogView.findViewById(R.id.btnPositive);
            ImageView imageTextImg = dialogView.findViewById(R.id.tvImageDelete);

            if (this.title != null) {
                txtTitle.setText(this.title);
            } else {
                // A null title hides the view, while a null message leaves the message view as it
                // was inflated.
                txtTitle.setVisibility(View.GONE);
            }

            if (message != null) {
                txtMessage.setText(message);
            }

            // Only null hides the positive button. Unlike the negative button below, an empty text
            // still shows it, with a blank label.
            if (positiveText != null) {
                btnYes.setText(this.positiveText);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick();
                        }
                    }
                });

            } else {
                btnYes.setVisibility(View.GONE);
            }

            // Example: null or the String "null" hides the icon, and any other text, even an empty
            // one, shows ic_delete_big.
            if (this.imageText != null && !this.imageText.equals("null")) {
                imageTextImg.setImageResource(R.drawable.ic_delete_big);
                imageTextImg.setVisibility(View.VISIBLE);
            } else {
                imageTextImg.setVisibility(View.GONE);
            }

            if (this.negativeText != null && !this.negativeText.toString().isEmpty()) {
                btnNo.setText(this.negativeText);
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick();
                        }
                    }
                });
            } else {
                btnNo.setVisibility(View.GONE);
            }

            // Example: after setNotCancelable both calls get false, so only a button closes the
            // dialog; by default both get true.
            alertDialog.setCancelable(this.cancelable);
            alertDialog.setCanceledOnTouchOutside(this.cancelable);

            if (cancelListener != null) {
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                });
            }

            if (dismissListener != null) {
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });
            }

            // Returned after showing, so the caller can dismiss or inspect the same instance.
            alertDialog.show();
            return alertDialog;
        }
    }

    /**
     * Listener types the builder uses. Only ButtonListener declares a method, and it takes no
     * arguments.
     */
    public interface DialogCallbacks {
        interface ButtonListener {
            void onClick();
        }

        interface CancelListener{

        }

        interface DismissListener{

        }

    }
}
