// A small stand-in for the Android-wheel library (kankan.wheel), which the Maven registry doesn't serve, written from this app's calls.
package kankan.wheel.widget;

// Told which item of a wheel the user tapped
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
