// Stand-in for the com.stepstone.stepper library, which no registry serves: only the members this app calls.
package com.stepstone.stepper;

/** A page of the stepper; the registration fragments implement it. */
public interface Step {

    /** Returns null when the user may go on, an error otherwise. */
    VerificationError verifyStep();

    void onSelected();

    void onError(VerificationError error);
}
