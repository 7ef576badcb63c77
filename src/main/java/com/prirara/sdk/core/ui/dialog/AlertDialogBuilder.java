/*
 * Thin wrapper around AlertDialog.Builder that adds a coloured title and an outside-touch setting.
 * Most setters forward straight to the platform builder. The title is also remembered so that
 * setTitleColor can restyle it. The outside-touch flag is held until create because it belongs to
 * the Dialog, not to the builder.
 */
package com.prirara.sdk.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class AlertDialogBuilder {

    private static final String TAG = AlertDialogBuilder.class.getName();

    private final AlertDialog.Builder builder;
    private CharSequence title;
    /**
     * Defaults to false, so unless it is set, the dialog ignores touches outside it.
     */
    private boolean canceledOnTouchOutside;

    public AlertDialogBuilder(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        builder.setTitle(title);
        return this;
    }

    /**
     * Colours the title set before.
     */
    public AlertDialogBuilder setTitleColor(int color) {
        // Requires setTitle first. The span covers the whole text, from 0 to its length, and a
        // later setTitle replaces this coloured title with the plain one.
        SpannableString text = new SpannableString(title);
        text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setTitle(text);
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public Dialog create() {
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}
