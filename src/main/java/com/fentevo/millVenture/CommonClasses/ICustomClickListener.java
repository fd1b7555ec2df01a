/*
 * Argument-free callback that AlertDialogManager runs after dismissing its dialog on a button tap.
 */
package com.fentevo.millVenture.CommonClasses;

/**
 * Action run when the user taps a button of an AlertDialogManager dialog.
 */
public interface ICustomClickListener {
    void onClick();
}
