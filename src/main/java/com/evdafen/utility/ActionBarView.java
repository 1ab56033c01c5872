/*
 * Custom title bar for screens. It inflates action_bar_view into itself and finds the title and
 * the two buttons. Screens can then set the title and show either button with a label and a click
 * listener.
 */
package com.evdafen.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdafen.R;

/**
 * Title bar drawn by the screens themselves: a centred title with an optional button on each
 * side. Its content comes from action_bar_view; both buttons stay hidden until set.
 */
public class ActionBarView extends RelativeLayout
{
    private TextView titleTextView;
    private Button leftButton;
    private Button rightButton;

    public ActionBarView(Context context)
    {
        super(context);
        initView();
    }

    public ActionBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView()
    {
        // Inflating with this view as the parent attaches the layout's children directly to it;
        // every constructor calls this, so the fields are set whichever one the inflater uses.
        inflate(getContext(), R.layout.action_bar_view, this);
        titleTextView = findViewById(R.id.action_bar_title_textview);
        leftButton = findViewById(R.id.action_bar_left_button);
        rightButton = findViewById(R.id.action_bar_right_button);
    }

    public void setTitle(String title)
    {
        titleTextView.setText(title);
    }

    /**
     * Shows the left button with this text and click listener.
     */
    public void setLeftButton(String text, OnClickListener onClickListener)
    {
        leftButton.setText(text);
        leftButton.setOnClickListener(onClickListener);
        // Calling this again replaces the earlier text and listener.
        leftButton.setVisibility(VISIBLE);
    }

    /**
     * Shows the right button with this text and click listener.
     */
    public void setRightButton(String text, OnClickListener onClickListener)
    {
        rightButton.setText(text);
        rightButton.setOnClickListener(onClickListener);
        rightButton.setVisibility(VISIBLE);
    }

    /**
     * Hides the right button and drops its listener.
     */
    public void removeRightButton()
    {
        // Only the right button can be hidden again; once shown, the left one stays visible.
        rightButton.setOnClickListener(null);
        rightButton.setVisibility(GONE);
    }
}
