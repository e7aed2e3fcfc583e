// A small stand-in for the Android-wheel library (kankan.wheel), which the Maven registry doesn't serve, written from this app's calls.
package kankan.wheel.widget;

// Told when the user starts and stops dragging a wheel
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
