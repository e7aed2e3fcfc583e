// A small stand-in for the Android-wheel library (kankan.wheel), which the Maven registry doesn't serve, written from this app's calls.
package kankan.wheel.widget.adapters;

import android.content.Context;

// The items a wheel shows, as text, and the text size (in sp) to draw them with
public class ArrayWheelAdapter<T> {
    private final Context context;
    private final T[] items;
    private int textSize = 24;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        return index < 0 || index >= getItemsCount() || items[index] == null ? "" : items[index].toString();
    }

    public Context getContext() {
        return context;
    }
}
