// Stand-in for the BubbleNavigation library: a horizontal bar whose child views are the items.
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;

/**
 * Lays its items out as a horizontal LinearLayout, unlike the library's
 * BubbleNavigationConstraintView, which is a ConstraintLayout.
 */
public class BubbleNavigationConstraintView extends LinearLayout {
    public BubbleNavigationChangeListener navigationChangeListener;
    public int currentActiveItemPosition;

    public BubbleNavigationConstraintView(Context context) {
        this(context, null);
    }

    public BubbleNavigationConstraintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> {
            int position = indexOfChild(v);
            setCurrentActiveItem(position);
            if (navigationChangeListener != null) {
                navigationChangeListener.onNavigationChanged(v, position);
            }
        });
        setCurrentActiveItem(currentActiveItemPosition);
    }

    public void setNavigationChangeListener(BubbleNavigationChangeListener listener) {
        navigationChangeListener = listener;
    }

    public void setCurrentActiveItem(int position) {
        currentActiveItemPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setActivated(i == position);
        }
    }
}
