/*
 * Home screen with two tabs, Gratitude and Affirmations, in a ViewPager. It also has a navigation
 * drawer, a floating button that opens the add screen for the current tab, and a refresh item that
 * reloads the current tab's list from the database. Tab fragments are created once and kept in
 * TabPagerAdapter, and refreshList reaches the list through the current fragment's view. The tab
 * position is written to preferences in onPause and restored in onResume, which then reloads the
 * list. The how-to fragment is added until the "user_closed_how_to" preference reads true, and a
 * loaded ad moves the pager and button up.
 */
package np.com.ozi.theawesomenesstrainingapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import np.com.ozi.theawesomenesstrainingapp.R;
import np.com.ozi.theawesomenesstrainingapp.adapter.EntryAdapter;
import np.com.ozi.theawesomenesstrainingapp.database.DatabaseHelper;
import np.com.ozi.theawesomenesstrainingapp.fragments.AffirmationFragment;
import np.com.ozi.theawesomenesstrainingapp.fragments.GratitudeFragment;
import np.com.ozi.theawesomenesstrainingapp.fragments.HowToFragment;
import np.com.ozi.theawesomenesstrainingapp.utils.PreferenceUtils;
import np.com.ozi.theawesomenesstrainingapp.utils.RateMyApp;

public class MainActivity extends AppCompatActivity {

  ViewPager viewPager;
  TabPagerAdapter pagerAdapter;
  /**
   * View of the fragment on the current tab; getView is null until that fragment has created its
   * view.
   */
  View currentView;
  /**
   * Spinner inside the Gratitude tab; it stays null until refreshList has run while that tab's
   * view existed.
   */
  AppCompatSpinner timeSpinner;

  FloatingActionButton fab;
  LinearLayout adHolder;

  private DrawerLayout drawerLayout;

  private DatabaseHelper database;

  /**
   * The order of addFragment fixes the positions, 0 Gratitude and 1 Affirmations, which
   * refreshList and the button's switch depend on.
   */
  private void setupViewPager(ViewPager viewPager) {
    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    pagerAdapter.addFragment(new GratitudeFragment(), "Gratitude");
    pagerAdapter.addFragment(new AffirmationFragment(), "Affirmations");

    viewPager.setAdapter(pagerAdapter);
  }

  /**
   * Each call runs a fresh query and sets a new EntryAdapter on the list; while the fragment has
   * no view yet, nothing happens.
   */
  private void refreshList() {
    RecyclerView recyclerView;
    currentView = pagerAdapter.getItem(viewPager.getCurrentItem()).getView();
    switch (viewPager.getCurrentItem()) {
      case 0: // Gratitude
        if (currentView != null) {

          recyclerView = (RecyclerView) currentView.findViewById(R.id.list_gratitude);
          timeSpinner = (AppCompatSpinner) currentView.findViewById(R.id.time_selector_spinner);

          // Spinner positions map 0 to today's entries, 1 to entries for the current time and 2 to
          // all entries; any other position leaves the adapter as it was.
          switch (timeSpinner.getSelectedItemPosition()) {
            case 0:
              recyclerView.setAdapter(new EntryAdapter(this, database.getTodayGratitudeEntries()));
              break;

            case 1:
              recyclerView.setAdapter(
                  new EntryAdapter(this, database.getGratitudeEntriesForCurrentTime()));
              break;

            case 2:
              recyclerView.setAdapter(new EntryAdapter(this, database.getGratitudeEntries()));
              break;
          }
        }
        break;

      case 1: // Affirmations
        if (currentView != null) {
          recyclerView = (RecyclerView) currentView.findViewById(R.id.list_affirmation);
          recyclerView.setAdapter(new EntryAdapter(this, database.getAffirmationEntries()));
        }
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);

    RateMyApp.onAppLaunched(this);

    adHolder = (LinearLayout) findViewById(R.id.ad_holder_layout);

    AdView adView = (AdView) findViewById(R.id.adView);
    AdRequest request =
        new AdRequest.Builder().addTestDevice("4DDBA22F6F1124CE9D48E327ED3F9671").build();
    adView.loadAd(request);

    adView.setAdListener(new AdListener() {
      @Override public void onAdLoaded() {
        // Unlike DetailActivity, the ad holder is made visible before the margins change, and the
        // superclass is called last.
        adHolder.setVisibility(View.VISIBLE);
        int margin60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
            getResources().getDisplayMetrics());
        int margin16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
            getResources().getDisplayMetrics());
        int margin50 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
            getResources().getDisplayMetrics());
        CoordinatorLayout.LayoutParams fabParams =
            (CoordinatorLayout.LayoutParams) fab.getLayoutParams();

        // The cast assumes the pager's parent is a RelativeLayout, while the button's parent must
        // be a CoordinatorLayout.
        RelativeLayout.LayoutParams viewPagerParams =
            (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        viewPagerParams.setMargins(0, 0, 0, margin50);
        viewPager.setLayoutParams(viewPagerParams);

        fabParams.setMargins(0, 0, margin16, margin60);
        fab.setLayoutParams(fabParams);
        super.onAdLoaded();
      }
    });

    database = new DatabaseHelper(this);

    final Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
    setSupportActionBar(toolbar);

    ActionBar supportActionBar = getSupportActionBar();
    supportActionBar.setTitle(R.string.app_title);
    supportActionBar.setHomeButtonEnabled(true);

    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

    NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);

    assert navigationView != null;
    navigationView.setNavigationItemSelectedListener(
        new NavigationView.OnNavigationItemSelectedListener() {
      @Override public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Each tap flips the item's checked state.
        if (menuItem.isChecked()) {
          menuItem.setChecked(false);
        } else {
          menuItem.setChecked(true);
        }

        // The drawer closes first, so any dialog or new screen appears over the main content.
        drawerLayout.closeDrawers();

        // A new builder is made for each selection; only the help and about items use it.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MainActivity.this);

        switch (menuItem.getItemId()) {
          case R.id.drawer_backup:
            Toast.makeText(MainActivity.this, "Coming Soon...", Toast.LENGTH_LONG).show();
            break;

          case R.id.drawer_restore:
            Toast.makeText(MainActivity.this, "Coming Soon...", Toast.LENGTH_LONG).show();
            break;


          case R.id.drawer_feedback:
            // The market scheme opens the store listing for this app's package.
            Intent intent =
                new Intent(Intent.ACTION_VIEW,
                    Uri.parse(
                        "market://details?id=np.com.ozi.theawesomenesstrainingapp"));
            startActivity(intent);
            break;

          case R.id.drawer_help:
            alertBuilder.setTitle("Help");
            alertBuilder.setView(LayoutInflater.from(getBaseContext()).inflate(R.layout.help_layout, null));
            alertBuilder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {

              }
            });
            alertBuilder.show();
            break;

          case R.id.drawer_aboout:
            alertBuilder.setTitle("About TAT");
            alertBuilder.setView(
                LayoutInflater.from(getBaseContext()).inflate(R.layout.about_tat, null));
            alertBuilder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {

              }
            });
            alertBuilder.show();
            break;

          case R.id.drawer_notification:
            Intent uintent = new Intent(MainActivity.this, NotificationSettingActivity.class);
            startActivity(uintent);
            break;

          default:
            break;
        }
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
      }
    });

    ActionBarDrawerToggle drawerToggle =
        new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close) {
          @Override public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
          }

          @Override public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
          }
        };

    // Registering the toggle lets it animate the toolbar's drawer icon, and syncState matches that
    // icon to the drawer's current open or closed state.
    drawerLayout.setDrawerListener(drawerToggle);
    drawerToggle.syncState();
    viewPager = (ViewPager) findViewById(R.id.viewpager);
    setupViewPager(viewPager);

    TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
    tabLayout.setupWithViewPager(viewPager);

    // Stored as text; Boolean.valueOf returns true only for "true", ignoring case, so a missing
    // preference ("false") shows the how-to.
    boolean isHowToShown = Boolean.valueOf(
        PreferenceUtils.getPreference(this, "user_closed_how_to", "false"));

    if (!isHowToShown) {
      Fragment fragment = new HowToFragment();
      // The how-to fragment goes into its own container, separate from the pager.
      getSupportFragmentManager().beginTransaction().add(R.id.how_to_gratitude_main, fragment).commit();
    }

    fab = (FloatingActionButton) findViewById(R.id.fab);

    assert fab != null;
    fab.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

        Intent intent = null;

        // Positions match the order set in setupViewPager; the pager holds only those two tabs.
        switch (viewPager.getCurrentItem()) {
          case 0:
            intent = new Intent(MainActivity.this, AddGratitudeActivity.class);
            break;

          case 1:
            intent = new Intent(MainActivity.this, AddAffirmationActivity.class);
            break;
        }

        startActivity(intent);
      }
    });

    // getView returns null until the fragment has created its view; refreshList reads currentView
    // again from the tab shown at that moment.
    currentView = pagerAdapter.getItem(viewPager.getCurrentItem()).getView();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {

    //Inflate the menu resorces to the actionbar
    getMenuInflater().inflate(R.menu.appbar, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    database.close();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean executed = false;
    switch (item.getItemId()) {
      case R.id.appbar_menu_refresh:
        refreshList();
        executed = true;
        break;
    }

    // The refresh item is consumed here; every other item, including the drawer toggle, goes to
    // the superclass.
    return (executed) ? true : super.onOptionsItemSelected(item);
  }

  @Override protected void onPause() {

    super.onPause();
    // Stored as text, for example "1" for the Affirmations tab, and parsed back in onResume.
    PreferenceUtils.setPreference(this, "current_tab_position",
        viewPager.getCurrentItem() + "");
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override protected void onResume() {
    super.onResume();

    // The tab is restored before refreshList, so the reload covers the restored tab; on the first
    // resume the fragment view may not exist yet and the reload does nothing.
    if (viewPager != null) {
      String s_position =
          PreferenceUtils.getPreference(this, "current_tab_position", "0");
      int position = Integer.parseInt(s_position);
      viewPager.setCurrentItem(position);
      refreshList();
    }
    // The spinner is set after refreshList, so this reload uses whatever selection the spinner
    // already had.
    if (timeSpinner != null) {
      String s_index =
          PreferenceUtils.getPreference(this, "current_spinner_item", "0");
      int index = Integer.parseInt(s_index);
      timeSpinner.setSelection(index);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);
  }

  /**
   * Holds the tab fragments and their titles in two lists added together, so index i of one
   * matches index i of the other.
   */
  class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Returns the same instance that was added, which refreshList relies on to reach the
     * fragment's view.
     */
    @Override public Fragment getItem(int position) {
      return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
      fragments.add(fragment);
      titles.add(title);
    }

    @Override public int getCount() {
      return fragments.size();
    }

    @Override public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }
  }
}
