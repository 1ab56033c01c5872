// Stand-in for the ViewPagerIndicator library's com.viewpagerindicator.IconPagerAdapter.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    /** Drawable shown for the page in the indicator, or 0 for a plain dot. */
    int getIconResId(int index);

    int getCount();
}
