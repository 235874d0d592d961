package com.super_rabbit.wheel_picker;

/** Stand-in for the wheel library's listener: told the old and new shown values when the user moves the wheel. */
public interface OnValueChangeListener {

    void onValueChange(WheelPicker picker, String oldVal, String newVal);
}
