/*
 * Builds the app's five fixed tabs. Each fragment is created once up front and kept in a final
 * array that the pager adapter indexes by position. The TabLayout takes its labels from TITLES
 * through getPageTitle, and since both arrays are read with the same index, their order must
 * match.
 */
package com.ixdafen.app;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ixdafen.app.Fragment.HomeFragment;
import com.ixdafen.app.Fragment.MeFragment;
import com.ixdafen.app.Fragment.MinVideoFragment;
import com.ixdafen.app.Fragment.VideoFragmentNEW;
import com.ixdafen.app.HomeFragment.SuFragment;

/**
 * The start: five tabs in a ViewPager. The pager's adapter tells each fragment when it becomes
 * visible, which is when the News and Video tabs load.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Tab labels in pager order. This array must be at least as long as fragments, or getPageTitle
     * goes out of bounds.
     */
    private static final String[] TITLES = {"首页", "新闻", "小视频", "视频", "我的"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Fragment[] fragments = new Fragment[5];
        fragments[0] = HomeFragment.newInstance(TITLES[0]);
        // The news tab is a SuFragment configured only through its arguments: label text, id 1 and
        // fragmentIndex 1, which matches its slot in the array.
        Bundle news = new Bundle();
        news.putString("text", TITLES[1]);
        news.putInt("id", 1);
        news.putInt("fragmentIndex", 1);
        fragments[1] = new SuFragment();
        fragments[1].setArguments(news);
        fragments[2] = MinVideoFragment.newInstance(TITLES[2]);
        fragments[3] = new VideoFragmentNEW();
        fragments[4] = MeFragment.newInstance(TITLES[4]);

        ViewPager pager = findViewById(R.id.main_pager);
        // The limit equals the tab count, 5, and no two pages are more than 4 apart, so every page
        // stays alive once created.
        pager.setOffscreenPageLimit(fragments.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(pager);
    }
}
