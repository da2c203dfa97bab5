// Stand-in for the com.stepstone.stepper library, which no registry serves: only the members this app calls.
package com.stepstone.stepper;

/** The result of a failed Step.verifyStep(); the app only passes it around. */
public class VerificationError {
}
