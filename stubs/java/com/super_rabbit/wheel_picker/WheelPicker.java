package com.super_rabbit.wheel_picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the wheel library's picker: the value above, the current value and the value
 * below. Tapping the value above or below turns the wheel one step and tells the listener;
 * scrollTo and setAdapter move it silently.
 */
public class WheelPicker extends LinearLayout {

    private final TextView above;
    private final TextView current;
    private final TextView below;
    private WheelAdapter adapter;
    private OnValueChangeListener listener;
    private int index;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        above = row(22, Color.GRAY);
        current = row(40, Color.BLACK);
        below = row(22, Color.GRAY);
        above.setOnClickListener(v -> turn(-1));
        below.setOnClickListener(v -> turn(1));
    }

    private TextView row(int textSize, int color) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setTextColor(color);
        view.setPadding(0, 12, 0, 12);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        show(index);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void scrollTo(int index) {
        show(index);
    }

    public String getCurrentItem() {
        return adapter.getValue(index);
    }

    private void turn(int step) {
        String oldValue = getCurrentItem();
        if (!show(index + step)) {
            return;
        }
        if (listener != null) {
            listener.onValueChange(this, oldValue, getCurrentItem());
        }
    }

    /** Shows the value at the index, kept inside the adapter's range; false when it did not move. */
    private boolean show(int newIndex) {
        int previous = index;
        index = Math.max(adapter.getMinIndex(), Math.min(adapter.getMaxIndex(), newIndex));
        above.setText(index > adapter.getMinIndex() ? adapter.getValue(index - 1) : "");
        current.setText(adapter.getValue(index));
        below.setText(index < adapter.getMaxIndex() ? adapter.getValue(index + 1) : "");
        return index != previous;
    }
}
