/*
 * Horizontally scrolling tab strip: the constructors inflate a container layout, setTabLayout
 * fills its tab row with one inflated tab per label, and tapping a tab or calling setSelection
 * goes through one method that bolds and marks the chosen tab, clears the others and then notifies
 * the listener. The tabViews list, the stored listener and the optional padding are state shared
 * by these steps. setTabPadding only affects tabs built by a later setTabLayout call, and
 * setSelection relies on setTabLayout having stored a listener first. A right-hand text button can
 * be revealed with setRightButton.
 */
package com.evdafen.modules.browse;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdafen.R;

import java.util.ArrayList;

public class TabBarView extends HorizontalScrollView
{
    /**
     * Position codes passed to getTabViewLayout to pick the left, center or right background
     * drawable; only the right one also hides the divider.
     */
    private static final int LEFTMOST_TAB = 1;
    private static final int NORMAL_TAB = 2;
    private static final int RIGHTMOST_TAB = 3;

    private TabSelectedListener tabSelectedListener;
    /**
     * Tab views in the order they were added, each tagged with its index; selection styling walks
     * this list.
     */
    private ArrayList<View> tabViews;
    /**
     * While false, tabs keep the padding their layout gives them; setTabPadding sets it true and
     * supplies the four values.
     */
    private boolean isPaddingSet = false;
    private int paddingTop,paddingBottom,paddingLeft,paddingRight;
    private View defaultView;

    public TabBarView(Context context)
    {
        super(context);
        tabViews = new ArrayList<View>();
        initView();
    }

    public TabBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        tabViews = new ArrayList<View>();
        initView();
    }

    public TabBarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        tabViews = new ArrayList<View>();
        initView();
    }

    private void initView()
    {
        // Inflated without a parent and added as the single child a HorizontalScrollView allows;
        // fill viewport stretches it to the full width when the tabs are narrower than the view.
        defaultView=inflate(getContext(),R.layout.tab_bar_layout,null);
        addView(defaultView);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
    }

    /**
     * This function is to set the tab labels
     *
     * @param listOfTabs List off tabs labels
     * @param tabSelectedListener Tab Selection listener
     */
    public void setTabLayout(ArrayList<String> listOfTabs,final TabSelectedListener tabSelectedListener)
    {
        // Stored so setSelection can later notify the same listener.
        this.tabSelectedListener=tabSelectedListener;
        LinearLayout tabLayout=findViewById(R.id.tab_layout);
        // Removes the old tab views from the row before the new ones are added.
        tabLayout.removeAllViews();
        for(int i=0;i<listOfTabs.size();i++) {
            View view;
            // The first tab is selected and bolded here without calling the listener; a list of
            // one label therefore gets only the leftmost style, and its divider stays visible.
            if (i==0)
            {
                view=getTabViewLayout(LEFTMOST_TAB,listOfTabs,i);
                view.setSelected(true);
                setTextViewStyle(view,true);
            }
            else if(i==(listOfTabs.size()-1)) {
                view=getTabViewLayout(RIGHTMOST_TAB,listOfTabs,i);
            }
            else {
                view=getTabViewLayout(NORMAL_TAB,listOfTabs,i);
            }
            // The tag holds the position so OnTextViewSelected can match tabs by index; labels
            // ["All","New","Top"] give tags 0, 1 and 2.
            view.setTag(i);
            tabViews.add(view);
            // Copied into an effectively final local so the anonymous click listener captures this
            // iteration's index.
            final int finalIndex = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnTextViewSelected(tabSelectedListener,finalIndex);
                }
            });
            tabLayout.addView(view);
        }
    }

    /**
     * This function is to show the right button
     *
     * @param okText Button text
     * @param onClickListener On Click listener
     */

    public void setRightButton(String okText, OnClickListener onClickListener)
    {
        // Makes the container's right-hand text view visible, labels it and sets its handler;
        // calling again replaces both the text and the handler.
        TextView okButton=findViewById(R.id.ok_textview);
        okButton.setVisibility(VISIBLE);
        okButton.setText(okText);
        okButton.setOnClickListener(onClickListener);
    }

    /**
     * This function is to set the selected tab
     *
     * @param tabSelectedListener TabSelectedListener instance
     * @param selectedIndex Selected index of the tab
     */
    private void OnTextViewSelected(TabSelectedListener tabSelectedListener, int selectedIndex)
    {
        for(int i=0;i<tabViews.size();i++)
        {
            // Unboxes the Integer tag set in setTabLayout; with three tabs and index 2, tab 2
            // becomes selected and bold while tabs 0 and 1 turn plain.
            if(((Integer)tabViews.get(i).getTag())==selectedIndex)
            {
                tabViews.get(i).setSelected(true);
                setTextViewStyle(tabViews.get(i),true);
            }
            else
            {
                tabViews.get(i).setSelected(false);
                setTextViewStyle(tabViews.get(i),false);
            }
        }
        // Called after restyling, so the listener sees the strip already showing the new
        // selection; it is called even when the index matches no tab.
        tabSelectedListener.onTabSelected(selectedIndex);
    }

    public void setSelection(int selectedIndex)
    {
        // Depends on setTabLayout having run first to store the listener.
        OnTextViewSelected(tabSelectedListener, selectedIndex);
    }

    /**
     * This function is to set the style of the tab
     *
     * @param view View on which style need to apply
     * @param isBold Boolean value, make letters bold or not
     */
    private void setTextViewStyle(View view, boolean isBold)
    {
        // Expects each tab root to be a RelativeLayout whose first child is the label text view;
        // with no children the style is left unchanged.
        TextView textView=(TextView)(((RelativeLayout)view).getChildAt(0));
        if(textView==null)
        {
            return;
        }
        if(isBold)
        {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else
        {
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * This function is to get the tab view from xml
     *
     * @param type which tabbed index  where we need to place
     * @param listOfTabs list off tabs
     * @param index index of the tab
     */
    @SuppressWarnings("deprecation")
    private View getTabViewLayout(int type, ArrayList<String> listOfTabs,int index)
    {
        // Each call inflates a fresh tab, sets its label, applies the stored padding if any, then
        // picks the background by position: for three labels, index 0 gets the left drawable, 1
        // the center and 2 the right.
        View view=inflate(getContext(),R.layout.browse_tab_textview_layout,null);
        TextView tabTextView=view.findViewById(R.id.tab_textview);
        tabTextView.setText(listOfTabs.get(index));
        if(isPaddingSet)tabTextView.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
        if(type==NORMAL_TAB)
        {
            tabTextView.setBackground(getContext().getResources().getDrawable(R.drawable.browser_tab_center_view));
        }
        else if(type==LEFTMOST_TAB)
        {
            tabTextView.setBackground(getContext().getResources().getDrawable(R.drawable.browser_tab_left_view));
        }
        else if(type==RIGHTMOST_TAB)
        {
            tabTextView.setBackground(getContext().getResources().getDrawable(R.drawable.browser_tab_right_view));
            // The rightmost tab hides its divider because no tab follows it.
            View dividerView=view.findViewById(R.id.divider_view);
            dividerView.setVisibility(GONE);
        }
        return view;
    }

    /**
     * Only stores the values; existing tabs keep their padding until setTabLayout rebuilds them.
     * Arguments come as top, bottom, left, right but are applied in the left, top, right, bottom
     * order setPadding takes.
     */
    public void setTabPadding(int paddingTop,int paddingBottom,int paddingLeft, int paddingRight)
    {
        isPaddingSet=true;
        this.paddingTop=paddingTop;
        this.paddingBottom=paddingBottom;
        this.paddingLeft=paddingLeft;
        this.paddingRight=paddingRight;
    }

    /**
     * Callback receiving the zero-based position of the tab just selected, whether by a tap or by
     * setSelection.
     */
    public interface TabSelectedListener
    {
        void onTabSelected(int tabIndex);
    }

}
