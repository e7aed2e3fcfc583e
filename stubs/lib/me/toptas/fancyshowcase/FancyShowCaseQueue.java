// A small stand-in for the FancyShowCaseView library (me.toptas.fancyshowcase), which the Maven registry doesn't serve, written from this app's calls.
package me.toptas.fancyshowcase;

// Only named as a field type by the older Login.java; it calls no member
public class FancyShowCaseQueue {
}
