/*
 * Shows a one-button message dialog on the given context with the given title and message; the OK
 * listener is empty, so tapping OK only closes the dialog through AlertDialog's own button
 * handling.
 */
package com.pririnex.krios.eventapp.mainone.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pririnex.krios.eventapp.mainone.R;

public class AlertDialogManagerMaxheal {

    public void showAlertDialog(final Context context, String title, String message, Boolean status)
    {
        AlertDialog alertDialog=new AlertDialog.Builder(context).create();

        alertDialog.setTitle(title);

        alertDialog.setMessage(message);
        // Only null is tested: TRUE and FALSE both add the icon.
        if(status != null)
            alertDialog.setIcon(R.drawable.change_ct_logo_new);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        alertDialog.show();
    }
}
