/*
 * Supplies a pager with one FeaturedScreenPagingFragment per advertisement, and gives the page
 * indicator a title taken from each ad's image path and no icon. The public advertisements array
 * must be assigned before the pager asks for the count or the pages.
 */
package com.evdafen.modules.featured;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evdafen.models.Advertisement;
import com.viewpagerindicator.IconPagerAdapter;

public class PagingFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
  public Advertisement[] advertisements;

  public PagingFragmentAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {
    FeaturedScreenPagingFragment fragment = new FeaturedScreenPagingFragment();
    // The modulo keeps the index inside the array. With 3 ads, position 2 maps to 2 and position 4
    // would map to 1.
    fragment.advertisement = advertisements[position % advertisements.length];
    return fragment;
  }

  @Override
  public int getCount() {
    return advertisements.length;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return advertisements[position % advertisements.length].adImagePath;
  }

  @Override
  public int getIconResId(int index) {
    // 0 means no icon resource for any page.
    return 0;
  }

}
