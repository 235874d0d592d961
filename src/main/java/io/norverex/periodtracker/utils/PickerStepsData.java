/*
 * Builds the three onboarding picker steps as parallel lists, where index i of each list describes
 * step i. From the strings, the steps ask for cycle length, menses length and age, with defaults
 * 28, 5 and 18 inside the ranges 0–50, 0–10 and 8–115. Only the third step is flagged mandatory.
 * All six lists must keep the same length and order.
 */
package io.norverex.periodtracker.utils;

import android.content.res.Resources;

import io.norverex.periodtracker.R;

import java.util.ArrayList;
import java.util.List;

public class PickerStepsData {

    public List<String> title;
    public List<String> subTitle;
    public List<Integer> numberMinRange;
    public List<Integer> numberDefaultRange;
    public List<Integer> numberMaxRange;
    public List<Boolean> mandatoryFlag;

    public PickerStepsData() {
        title = new ArrayList<>();
        subTitle = new ArrayList<>();
        numberMinRange = new ArrayList<>();
        numberDefaultRange = new ArrayList<>();
        numberMaxRange = new ArrayList<>();
        mandatoryFlag = new ArrayList<>();
        // Strings come through App.getContext(), so that context must already be set before this
        // constructor runs.
        Resources resources = App.getContext().getResources();
        title.add(resources.getString(R.string.how_long_does_your_cycle));
        title.add(resources.getString(R.string.how_long_is_your_menes));
        title.add(resources.getString(R.string.how_old_are_you));

        subTitle.add(resources.getString(R.string.set_the_length));
        subTitle.add(resources.getString(R.string.set_the_length));
        subTitle.add(resources.getString(R.string.set_your_age));

        numberMinRange.add(0);
        numberMinRange.add(0);
        numberMinRange.add(8);

        mandatoryFlag.add(false);
        mandatoryFlag.add(false);
        mandatoryFlag.add(true);

        numberDefaultRange.add(28);
        numberDefaultRange.add(5);
        numberDefaultRange.add(18);

        numberMaxRange.add(50);
        numberMaxRange.add(10);
        numberMaxRange.add(115);
    }
}
