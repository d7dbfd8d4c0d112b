/*
 * Shows the stored agency maps. When exactly one map is stored it appears as a single fragment in
 * main_frame; otherwise a tabbed ViewPager shows one page per map. onCreate inflates the layout
 * and calls loadImages. loadImages reads the map list from AppPreferences under MAPS_JSON, chooses
 * the single or pager path, and may move to a page named by the "pagerNo" extra. The agencyMaps
 * field is the shared state: the pager adapter reads it on each call, and findAgencyIndex searches
 * it by name.
 */
package com.mellavio.myttc.old.Activity;

import static com.mellavio.myttc.old.Util.AppPreferences.PrefKey.MAPS_JSON;

import app.base.BaseAdActivity;
import app.databinding.TabPagerBinding;
import app.fragment.MapImageFragment;
import locale.LocaleContextWrapper;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Model.Agency;

import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends BaseAdActivity {

    /**
     * Assigned in onCreate before loadImages runs, and every view access in this class goes
     * through it.
     */
    private TabPagerBinding binding;
    private MapImageFragment imageFragment;
    /**
     * Assigned in loadImages and set back to null in onDestroy.
     */
    private List<Agency.AgencyMap> agencyMaps;

    /**
     * The adapter reads the agencyMaps field on every call. That field must be assigned before
     * setAdapter, and replacing it changes what the pager sees.
     */
    public class AgencyPagerAdapter extends FragmentStatePagerAdapter {
        public AgencyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // An empty list gives zero pages, so the pager and its tabs show nothing.
            return agencyMaps.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return agencyMaps.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment built from the map's name. FragmentStatePagerAdapter
            // saves and destroys pages that leave the screen.
            return MapImageFragment.newInstance(agencyMaps.get(position).getName());
        }
    }

    /**
     * Searches linearly for an exact name match and returns the first matching index. When nothing
     * matches it returns 0, so an unknown name falls back to the first page. Example: with maps
     * named [a, ttc-ttcsubway.pdf], searching "ttc-ttcsubway.pdf" returns 1.
     */
    private int findAgencyIndex(String agencyName)
    {
        for (int i = 0; i < agencyMaps.size(); i++)
        {
            if (agencyMaps.get(i).getName().equals(agencyName))
                return i;
        }
        return 0;
    }

    private void showSingleImage()
    {
        try {

            // Hides the pager and tabs so that only the single fragment container is visible.
            binding.viewPager.setVisibility(View.GONE);
            binding.tabLayout.setVisibility(View.GONE);
            binding.mainFrame.setVisibility(View.VISIBLE);

            // A recreated activity keeps the fragment the system restored instead of adding another.
            FragmentManager fm = getSupportFragmentManager();
            imageFragment = (MapImageFragment) fm.findFragmentByTag("mImageFragment");
            if (imageFragment != null) return;

            // This is reached only when agencyMaps holds exactly one entry, so index 0 exists.
            imageFragment = MapImageFragment.newInstance(agencyMaps.get(0).getName());

            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.main_frame, imageFragment, "mImageFragment");
            ft.commit();

        }
        catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }

    }

    private void setupPager()
    {
        try {
            binding.viewPager.setAdapter(new AgencyPagerAdapter(getSupportFragmentManager()));
            // setupWithViewPager builds one tab per page, titled by the adapter's getPageTitle.
            binding.tabLayout.setupWithViewPager(binding.viewPager);
        }
        catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }


    public void loadImages() {

        try {

            UiHelper.applyWindowInsets(binding.appBar, binding.getRoot());

            setupToolbar(getString(R.string.maps_menu), "",true, false);
            agencyMaps = new ArrayList<>();

            // A stored list replaces the empty one just created. With none stored the empty list
            // stays and, like any size other than 1, takes the pager path.
            List<Agency.AgencyMap> storedMaps = AppPreferences.getAgencyMaps(this, MAPS_JSON);
            if (storedMaps != null)
                agencyMaps = storedMaps;

            if (agencyMaps.size() == 1) {
                showSingleImage();
            }
            else {
                setupPager();
            }

            // Values 1003, 1004 and 1005 are turned into a map index by file name. Any other
            // positive value is used directly as the page index, and zero or a negative value
            // leaves the pager on its first page. Example: pagerNo 1003 with "ttc-ttcsubway.pdf"
            // at index 2 gives page 2, and pagerNo 1 gives page 1.
            int page = getIntent().getIntExtra("pagerNo", 0);

            if (page > 0) {

                switch (page) {
                    case 1005:
                        page = findAgencyIndex("ttc-path.pdf");
                        break;

                    case 1003:
                        page = findAgencyIndex("ttc-ttcsubway.pdf");
                        break;

                    case 1004:
                        page = findAgencyIndex("ttc-ttcsystem.pdf");
                        break;
                }

                binding.viewPager.setCurrentItem(page);
            }

            binding.viewPager.setOffscreenPageLimit(0);

            // Runs on both the single-image and the pager path, after the content has been chosen.
            loadBannerAd(R.string.bannerAdUnitId3, false);

        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = TabPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        loadImages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.agency, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Dropping these references lets the fragment and the map list be collected. The two
            // gc calls only request a collection.
            imageFragment = null;
            agencyMaps = null;

            System.gc();
            Runtime.getRuntime().gc();

        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home button finishes the activity, but every item returns true.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }


}
