/*
 * Shows one stored entry, looked up by the id passed in the launching intent, with its title,
 * text, date, time and picture in a collapsing app bar. The floating button opens
 * EditUserDataActivity for the same id. The delete menu item asks for confirmation, then removes
 * the entry and its picture file and closes the screen. onCreate binds the views and fills them,
 * and onResume reads the entry again so that changes saved in the edit screen appear on return.
 * When the ad loads, the listener moves the scroll view and button up to make room for it.
 */
package np.com.ozi.theawesomenesstrainingapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

import np.com.ozi.theawesomenesstrainingapp.R;
import np.com.ozi.theawesomenesstrainingapp.database.DatabaseHelper;
import np.com.ozi.theawesomenesstrainingapp.models.Entry;

public class DetailActivity extends AppCompatActivity {

  TextView titleView;
  TextView descriptionView;
  TextView dateView;
  TextView timeView;
  ImageView imageView;

  FloatingActionButton fab;
  NestedScrollView scrollView;
  LinearLayout adHolder;
  private AppBarLayout appBar;

  DatabaseHelper database;

  Entry item;

  /**
   * Set only when the stored path is not the literal text "null", whether or not the file exists;
   * the delete handler uses it to remove the picture along with the entry.
   */
  File imageFile;

  /**
   * Parsed from a String extra here, but passed on to the edit screen as an int extra.
   */
  int itemId;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_detail_v2);

    appBar = (AppBarLayout) findViewById(R.id.appBarLayout);
    // The app bar starts collapsed and is expanded later only when the entry's picture file exists
    // on disk.
    if (appBar != null) {
      appBar.setExpanded(false);
    }
    scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
    fab = (FloatingActionButton) findViewById(R.id.detail_fab);
    adHolder = (LinearLayout) findViewById(R.id.ad_holder_layout);

    AdView adView = (AdView) findViewById(R.id.adView);
    AdRequest request =
        new AdRequest.Builder().addTestDevice("4DDBA22F6F1124CE9D48E327ED3F9671").build();
    adView.loadAd(request);

    // Margins change only after an ad has loaded, so content uses the full height while no ad is
    // shown; the 50 dp bottom margin clears the ad strip and the button is lifted to 60 dp.
    adView.setAdListener(new AdListener() {
      @Override public void onAdLoaded() {
        super.onAdLoaded();
        // applyDimension scales dp by screen density and the cast truncates; at density 2.0, 16 dp
        // gives 32 px and 60 dp gives 120 px.
        int margin16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
            getResources().getDisplayMetrics());
        int margin60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
            getResources().getDisplayMetrics());
        int margin50 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
            getResources().getDisplayMetrics());
        // The cast assumes the scroll view's parent is a CoordinatorLayout; any other parent
        // throws ClassCastException.
        CoordinatorLayout.LayoutParams
            scrollParams =
            (CoordinatorLayout.LayoutParams) scrollView.getLayoutParams();
        scrollParams.bottomMargin = margin50;
        scrollView.setLayoutParams(scrollParams);
        CoordinatorLayout.LayoutParams fabParams =
            (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        fabParams.setMargins(0, 0, margin16, margin60);
        fab.setLayoutParams(fabParams);
        adHolder.setVisibility(View.VISIBLE);
      }
    });
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionbar = getSupportActionBar();
    actionbar.setDisplayHomeAsUpEnabled(true);

    database = new DatabaseHelper(this);

    Bundle bundle = getIntent().getExtras();
    // The id arrives as text; parseInt throws NumberFormatException when the extra is missing or
    // not a number.
    String string_id = bundle.getString("id");
    itemId = Integer.parseInt(string_id);

    item = database.getEntryById(itemId);
    CollapsingToolbarLayout collapsingToolbarLayout =
        (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
    collapsingToolbarLayout.setTitle(item.getTitle());

    actionbar.setTitle(item.getTitle());
    // Date D and time T are shown as "D@T".
    actionbar.setSubtitle(item.getDate() + "@" + item.getTime());

    titleView = (TextView) findViewById(R.id.detail_title);
    descriptionView = (TextView) findViewById(R.id.detail_description);
    dateView = (TextView) findViewById(R.id.detail_date);
    timeView = (TextView) findViewById(R.id.detail_time);
    imageView = (ImageView) findViewById(R.id.detail_featured_image);

    //Populate the views
    titleView.setText(item.getTitle());
    descriptionView.setText(item.getContent());
    dateView.setText(item.getDate());
    timeView.setText(item.getTime());
    // The text "null" is stored when an entry has no picture, so this compares against that string
    // rather than a null reference.
    if (!item.getImagePath().equals("null")) {
      imageFile = new File(item.getImagePath());
      if (imageFile.exists()) {
        appBar.setExpanded(true);
        Glide.with(this).load(imageFile).into(imageView);
      } else {
        Glide.with(this).load(R.drawable.holder).into(imageView);
      }
    } else {
      Glide.with(this).load(R.drawable.holder).into(imageView);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {

    //Inflate the menu resources into the action bar
    getMenuInflater().inflate(R.menu.detail_activity, menu);

    // Returning true makes the inflated menu appear.
    return true;
  }

  public void fabOnClick(View view) {
    Intent intent = new Intent(this, EditUserDataActivity.class);
    // EditUserDataActivity reads this with getInt, so it must stay an int extra.
    intent.putExtra("id", itemId);
    startActivity(intent);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    //Navigator for the menu items
    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
    // Only the delete item is handled here; the up button and any other items go straight to the
    // superclass.
    switch (item.getItemId()) {
      case R.id.detail_menu_delete: {
        //Show alerdialog for the confirmation
        alertBuilder.setTitle("Are you sure you want to delete?");
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {

            //Delete the entry from database
            database.deleteEntry(itemId);
            // Check if the entry contains image, If so delete the image too
            if (imageFile != null) {
              // finish follows the deletion, so onResume does not query an id that no longer
              // exists.
              imageFile.delete();
            }
            finish();
          }
        });
        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {

          }
        });

        // show does not block; the method returns at once and the deletion runs later from the OK
        // handler.
        alertBuilder.show();
      }
      break;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected void onResume() {
    // These views are set in onCreate, so this check passes on every resume, including the first,
    // which reloads the entry right after onCreate; returning from the edit screen is what makes
    // the reload show new values.
    if (titleView != null && descriptionView != null && dateView != null && timeView != null) {
      item = database.getEntryById(itemId);
      ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar)).setTitle(item.getTitle());
      getSupportActionBar().setTitle(item.getTitle());
      getSupportActionBar().setSubtitle(item.getDate() + "@" + item.getTime());
      titleView.setText(item.getTitle());
      descriptionView.setText(item.getContent());
      dateView.setText(item.getDate());
      timeView.setText(item.getTime());


      if (!item.getImagePath().equals("null")) {
        // imageFile is replaced so that a later delete removes the picture now recorded for the
        // entry.
        imageFile = new File(item.getImagePath());

        if (imageFile.exists()) {
          appBar.setExpanded(true);
          Glide.with(this).load(imageFile).into(imageView);
        } else {
          Glide.with(this).load(R.drawable.holder).into(imageView);
        }
      } else {
        Glide.with(this).load(R.drawable.holder).into(imageView);
      }
    }

    super.onResume();
  }
}
