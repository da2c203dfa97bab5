// Stand-in for the com.stepstone.stepper library, which no registry serves: only the members this app calls.
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** The stepper view. Here it only holds the current step position. */
public class StepperLayout extends LinearLayout {

    /** Callbacks of the stepper, implemented by the hosting activity. */
    public interface StepperListener {

        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    private int currentStepPosition;

    public StepperLayout(Context context) {
        super(context);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentStepPosition(int currentStepPosition) {
        this.currentStepPosition = currentStepPosition;
    }
}
