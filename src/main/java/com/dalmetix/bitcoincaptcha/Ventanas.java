/*
 * Shows a maintenance alert that back presses and outside touches cannot dismiss; its single
 * button finishes the activity held in the static field.
 */
package com.dalmetix.bitcoincaptcha;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Ventanas {
    /**
     * Overwritten on each call, so the button finishes the most recently passed activity, not
     * necessarily the one that showed that dialog.
     */
    public static Activity activity;

    public static void ventanaMantenimiento(Activity activity){
        Ventanas.activity = activity;
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Ups!")
                .setMessage(Text.mantenimiento)
                .setPositiveButton(Text.salir, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Ventanas.activity.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
