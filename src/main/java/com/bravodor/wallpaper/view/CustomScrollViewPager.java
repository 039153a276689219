/*
 * A ViewPager subclass that adds no behaviour. Its two constructors pass the context and XML
 * attributes straight to the parent.
 */
package com.bravodor.wallpaper.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CustomScrollViewPager extends ViewPager {

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
