// Stand-in for android-wheel's WheelViewAdapter (not served by any registry): the items a WheelView shows, as text.
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
