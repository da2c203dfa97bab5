/*
 * Holds the server endpoint, built once at class load from UserFunctions.mString_URL plus the API
 * path, and the action and extra key that displayMessage uses to broadcast text.
 */
package com.pririnex.krios.eventapp.mainone.util;

import android.content.Context;
import android.content.Intent;

public class CommonUtilities
{

    // server url
	public static final String SERVER_URL =UserFunctions.mString_URL+"WS/event_apis.php";

    public static final String SENDER_ID = "YOUR_SENDER_ID";

    public static final String DISPLAY_MESSAGE_ACTION =
            "DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // A receiver gets the text only if it registered for this action and reads it under
        // EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
