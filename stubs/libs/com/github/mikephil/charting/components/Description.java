package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description: own code written from the app's calls. The app only
 * switches it off; this stand-in's chart draws no description text.
 */
public class Description extends ComponentBase {
}
