/*
 * Hosts three pages, calendar, main and profile, in a ViewPager that changes only through the
 * bottom bar, and marks the selected bar item by its alpha. Page 1, the main page, is both the
 * start page and the target of back: back from another page returns to it, and back on it leaves
 * the activity. Each page change calls the inherited increaseInterstitialCounter, and every resume
 * refreshes the calendar page once its adapter exists.
 */
package io.norverex.periodtracker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.adapter.CustomizePagerAdapter;
import io.norverex.periodtracker.fragment.CalendarFragment;
import io.norverex.periodtracker.fragment.MainFragment;
import io.norverex.periodtracker.fragment.ProfileFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ImageView calendarIcon, todayIcon, profileIcon;
    private TextView calendarText, todayText, profileText;
    private CustomizePagerAdapter customizePagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.calendar).setOnClickListener(this);
        findViewById(R.id.middle).setOnClickListener(this);
        findViewById(R.id.profile).setOnClickListener(this);
        calendarIcon = findViewById(R.id.calendar_button);
        todayIcon = findViewById(R.id.add_button);
        profileIcon = findViewById(R.id.profile_button);
        calendarText = findViewById(R.id.calendar_text);
        todayText = findViewById(R.id.add_text);
        profileText = findViewById(R.id.profile_text);
        initViewPager();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Index 0 is the calendar page, as added in createPagerAdapter. The refresh runs only once
        // the fragment's recycler adapter is set, so a resume before the fragment has built its
        // views skips it.
        CalendarFragment fragment = (CalendarFragment) customizePagerAdapter.getItem(0);
        if (fragment != null) {
            if (fragment.calendarRecyclerAdapter != null) {
                fragment.refreshCalendar();
            }
        }
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(createPagerAdapter());
        // With three pages and a limit of 2, every page stays alive whichever one is shown.
        viewPager.setOffscreenPageLimit(2);
        // The main page is selected before the listener is added, so this first selection does not
        // reach onPageSelected.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(this);
        // Swiping is disabled; pages change only through the bottom bar
        viewPager.setOnTouchListener((view, motionEvent) -> true);
    }

    /**
     * The order of addFragment fixes the indices that onClick, onResume and setMainFragment rely
     * on: 0 is the calendar, 1 the main page, 2 the profile.
     */
    private CustomizePagerAdapter createPagerAdapter() {
        customizePagerAdapter = new CustomizePagerAdapter(getSupportFragmentManager());
        customizePagerAdapter.addFragment(CalendarFragment.newInstance());
        customizePagerAdapter.addFragment(MainFragment.newInstance());
        customizePagerAdapter.addFragment(ProfileFragment.newInstance());
        return customizePagerAdapter;
    }

    @Override
    public void onBackPressed() {
        // For example, back on the profile page (2) goes to the main page, while back on page 1
        // closes the activity.
        if (viewPager.getCurrentItem() != 1) {
            setMainFragment();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.calendar:
                // The selected bar item gets full alpha 1.0 and the other two get 0.5.
                viewPager.setCurrentItem(0);
                calendarIcon.setAlpha(1.0f);
                calendarText.setAlpha(1.0f);
                todayIcon.setAlpha(0.5f);
                todayText.setAlpha(0.5f);
                profileIcon.setAlpha(0.5f);
                profileText.setAlpha(0.5f);
                break;
            case R.id.middle:
                setMainFragment();
                break;
            case R.id.profile:
                viewPager.setCurrentItem(2);
                calendarIcon.setAlpha(0.5f);
                calendarText.setAlpha(0.5f);
                todayIcon.setAlpha(0.5f);
                todayText.setAlpha(0.5f);
                profileIcon.setAlpha(1.0f);
                profileText.setAlpha(1.0f);
                break;

        }
    }

    /**
     * onMiddleClick runs only when arriving from another page, so tapping the middle button on the
     * main page just reapplies the highlight.
     */
    private void setMainFragment() {
        if (viewPager.getCurrentItem() != 1) {
            ((MainFragment) customizePagerAdapter.getItem(1)).onMiddleClick();
        }
        viewPager.setCurrentItem(1);
        calendarIcon.setAlpha(0.5f);
        calendarText.setAlpha(0.5f);
        todayIcon.setAlpha(1.0f);
        todayText.setAlpha(1.0f);
        profileIcon.setAlpha(0.5f);
        profileText.setAlpha(0.5f);

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {
        // ViewPager reports a selection only when the page actually changes, so tapping the
        // current tab does not raise the counter, but back presses that switch pages do.
        increaseInterstitialCounter();
    }
}
