// A small stand-in for the FancyShowCaseView library (me.toptas.fancyshowcase), which the Maven registry doesn't serve, written from this app's calls.
package me.toptas.fancyshowcase;

public enum FocusShape {
    ROUNDED_RECTANGLE
}
