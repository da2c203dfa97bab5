/*
 * Shows at most one blocking progress dialog at a time for the whole app. The dialog lives in a
 * static field, so every helper instance sees and replaces the same one, while each instance
 * builds new dialogs on its own activity.
 */
package com.pririnex.krios.eventapp.mainone.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogHelper
{
    private static ProgressDialog dialog;
    private Activity activity;

    public ProgressDialogHelper(Activity activity){
        this.activity = activity;
    }

    /**
     * Uses cancel, which also fires any cancel listener before dismissing. A dialog that is
     * already hidden keeps its reference until the next showPD replaces it.
     */
    @SuppressWarnings("deprecation")
    public void dismissPD(){
        if (dialog != null && dialog.isShowing()){
            dialog.cancel();
            dialog = null;
        }
    }

    public boolean isPDVisible(){
        return (dialog != null && dialog.isShowing());
    }

    public void showPD(String message)
    {
        // Each overload closes the current dialog first, so no earlier dialog keeps showing.
        dismissPD();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        // Not cancelable, so the back key and outside touches don't close it; only dismissPD does.
        dialog.setCancelable(false);
        dialog.setIndeterminate(false);
        dialog.show();
    }

    public void showPD(String title, String message)
    {
        dismissPD();
        dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setIndeterminate(false);
        dialog.show();
    }

    public void showPD(String title, String message,int icon) {
        dismissPD();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setIcon(icon);
        dialog.setCancelable(false);
        dialog.setIndeterminate(false);
        dialog.show();
    }
}
