/*
 * Callback for a click; the implementer receives the View that was clicked.
 */
package com.pririnex.krios.eventapp.mainone.util;

import android.view.View;

public interface FragmentClickListener {
    void buttonClicked(View eView);
}
