/*
 * Declares VideoPlayFragment, a class that has no fields or methods.
 */
package com.pririnex.krios.eventapp.mainone.fragments;

public class VideoPlayFragment
{
}
