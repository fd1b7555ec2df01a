/*
 * Builds and shows alert dialogs with one or two buttons on the context it was given. showDialog
 * is the common case with OK and Cancel labels and delegates to showDialogWithButtonName. That
 * method wires each button to dismiss the dialog and then run its listener. The negative button
 * exists only when isCancelable is true.
 */
package com.fentevo.millVenture.CommonClasses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows the app's message and confirmation dialogs. When isCancelable is true the dialog offers a
 * negative button and may be dismissed with Back; otherwise only the positive button closes it.
 * A null listener just closes the dialog.
 */
public class AlertDialogManager {

    private final Context context;

    public AlertDialogManager(Context context) {
        this.context = context;
    }

    public void showDialog(String title, String message, boolean isCancelable,
                           ICustomClickListener positiveListener, ICustomClickListener negativeListener) {
        showDialogWithButtonName("OK", "Cancel", title, message, isCancelable, positiveListener, negativeListener);
    }

    public void showDialogWithButtonName(String positiveText, String negativeText, String title, String message,
                                         boolean isCancelable, final ICustomClickListener positiveListener,
                                         final ICustomClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(isCancelable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before the listener runs, so the dialog closes whatever the
                        // listener does, even if the listener throws.
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick();
                        }
                    }
                });
        // With isCancelable false the dialog has only the positive button and Back does nothing,
        // so the user must tap it; negativeListener is then never called.
        if (isCancelable) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick();
                    }
                }
            });
        }
        // show creates and displays the dialog at once; the context must be an activity that is
        // still showing, since a dialog needs a window token.
        builder.show();
    }
}
