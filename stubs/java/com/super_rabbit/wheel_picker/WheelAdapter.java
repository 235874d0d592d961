package com.super_rabbit.wheel_picker;

/** Stand-in for the wheel library's adapter: the values the wheel shows, by index. */
public interface WheelAdapter {

    String getValue(int position);

    int getPosition(String value);

    String getTextWithMaximumLength();

    int getMaxIndex();

    int getMinIndex();
}
