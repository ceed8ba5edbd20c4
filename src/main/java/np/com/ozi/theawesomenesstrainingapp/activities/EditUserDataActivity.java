/*
 * Edits an existing entry whose int id comes from the launching intent: onCreate fills the title,
 * description and picture from the database, and the save button writes them back with updateEntry
 * and closes the screen. A picture can come from the camera (request 1888) or the gallery (request
 * 1889), and onActivityResult makes the result the current imageFile. Both sources name files in
 * an app folder on external storage using a counter kept in preferences. captureFile is kept in
 * the saved instance state so a camera result can still be matched after this activity is
 * recreated.
 */
package np.com.ozi.theawesomenesstrainingapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import np.com.ozi.theawesomenesstrainingapp.R;
import np.com.ozi.theawesomenesstrainingapp.database.DatabaseHelper;
import np.com.ozi.theawesomenesstrainingapp.models.Entry;
import np.com.ozi.theawesomenesstrainingapp.utils.PreferenceUtils;

public class EditUserDataActivity extends AppCompatActivity {

  AppCompatEditText titleEdit;
  AppCompatEditText descriptionEdit;
  ImageView imageView;
  DatabaseHelper database;
  /**
   * The bitmap currently shown in the preview.
   */
  Bitmap bitmap;
  /**
   * The picture whose absolute path is saved with the entry; it comes from the stored entry, a
   * camera capture or a gallery copy.
   */
  File imageFile;
  /**
   * The file the pending camera capture writes into.
   */
  File captureFile;
  Entry item;
  int itemId;

  /**
   * Writes the edited fields over the entry with id itemId; when both fields are empty nothing is
   * written and the stored entry stays as it was.
   */
  private void saveEntry() {
    String title = titleEdit.getText().toString();
    String description = descriptionEdit.getText().toString();

    // The text "null" marks no picture; DetailActivity and onCreate check for the same string.
    String imagePath = "null";

    // Only both fields empty skips the update; a title without a description, or the reverse, is
    // still saved.
    if (title.equals("") && description.equals("")) { // Don't save anything

    } else {
      if (imageFile != null) {
        imagePath = imageFile.getAbsolutePath();
        Log.d(getLocalClassName(), "Image file path :" + imagePath);
      }
      database.updateEntry(itemId, title, description, imagePath);
    }

    database.close();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The camera writes into captureFile, which was set before the capture intent was started, so
    // decoding that path reads the new photo. A cancelled capture leaves imageFile as it was.
    if (requestCode == 1888 && resultCode == RESULT_OK) {
      imageFile = captureFile;
      bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
      imageView.setImageBitmap(bitmap);
    } else if (requestCode == 1889 && resultCode == RESULT_OK) {
      // ACTION_PICK returns the chosen image as a content Uri in data.
      Uri selectedImage = data.getData();
      Bitmap selectedImageBmp = null;
      try {
        // A counter kept in preferences keeps file names distinct. For example, "3" gives
        // gratitude3.jpg, and "4" is then saved. The counter only advances, and imageFile only
        // changes, after the file has been written and closed.
        int imageCounter =
            Integer.parseInt(PreferenceUtils.getPreference(this, "image_counter", "0"));
        // The picked image is copied into the app folder so the entry stores a plain file path
        // rather than a content Uri; if the folder cannot be written, the stream fails with an
        // IOException caught below and imageFile stays unchanged.
        String path = Environment.getExternalStorageDirectory().toString();
        path = path + "/" + getString(R.string.folder_name);
        File pickedImageFile = new File(path, "/gratitude" + imageCounter + ".jpg");
        selectedImageBmp = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
        OutputStream fOut = new FileOutputStream(pickedImageFile.getAbsolutePath());
        // Re-encoded as JPEG at quality 90, whatever the source format was.
        selectedImageBmp.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
        fOut.close();
        imageFile = pickedImageFile;
        PreferenceUtils.setPreference(this, "image_counter", "" + (imageCounter + 1));
      } catch (IOException e) {
        e.printStackTrace();
      }
      bitmap = selectedImageBmp;
      imageView = (ImageView) findViewById(R.id.edit_featured_image);
      imageView.setImageBitmap(bitmap);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activiry_add);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar supportActionBar = getSupportActionBar();
    supportActionBar.setTitle("");
    supportActionBar.setDisplayHomeAsUpEnabled(true);

    titleEdit = (AppCompatEditText) findViewById(R.id.edit_title);
    descriptionEdit = (AppCompatEditText) findViewById(R.id.edit_description);
    imageView = (ImageView) findViewById(R.id.edit_featured_image);

    // getInt returns 0 when the extra is absent.
    itemId = getIntent().getExtras().getInt("id");

    database = new DatabaseHelper(this);
    // Restoring the target lets onActivityResult read the photo after the activity was recreated
    // while the camera was open.
    if (savedInstanceState != null) {
      // The camera may still be writing into this file, if this activity was recreated meanwhile.
      captureFile = (File) savedInstanceState.getSerializable("capture_file");
    }

    item = database.getEntryById(itemId);

    titleEdit.setText(item.getTitle());
    descriptionEdit.setText(item.getContent());
    // When the recorded file is missing, the preview keeps its layout default but imageFile still
    // holds the path, so saving keeps the old path.
    if (!item.getImagePath().equals("null")) {
      imageFile = new File(item.getImagePath());
      if (imageFile.exists()) {
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        imageView.setImageBitmap(bitmap);
      }
    }

    FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.add_save_fab);
    assert fab != null;
    fab.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Saving happens before finish, so the screen that opened this one sees the update when it
        // resumes.
        saveEntry();
        finish();
      }
    });
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {

    getMenuInflater().inflate(R.menu.add_activity, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.add_menu_camera: {
        try {
          // The counter advances before the camera starts, so a cancelled capture still uses up a
          // number; "5" names gratitude5.jpg and stores "6".
          int imageCounter =
              Integer.parseInt(PreferenceUtils.getPreference(this, "image_counter", "0"));
          String path = Environment.getExternalStorageDirectory().toString();
          path = path + "/" + getString(R.string.folder_name);
          captureFile = new File(path, "/gratitude" + imageCounter + ".jpg");
          PreferenceUtils.setPreference(this, "image_counter", "" + (imageCounter + 1));
          Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          // getUriForFile needs this authority to match a FileProvider declared for the app, or it
          // throws IllegalArgumentException.
          intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
              "np.com.ozi.theawesomenesstrainingapp.provider", captureFile));

          // The camera app writes into a file owned by this app, so every activity that can handle
          // the capture intent gets read and write access to the Uri.
          List<ResolveInfo> resInfoList =
              getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
          for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, FileProvider.getUriForFile(this,
                "np.com.ozi.theawesomenesstrainingapp.provider", captureFile),
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
          }
          startActivityForResult(intent, 1888);
        } catch (ActivityNotFoundException e) {
          Toast.makeText(this, "Your device dosen't support capturing images.", Toast.LENGTH_LONG)
              .show();
        }
        break;
      }

      case R.id.add_menu_gallery: {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 1889);
      }
      break;

    }

    // The superclass is also called after a handled item, and its result is returned.
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onStop() {
    super.onStop();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // File is Serializable, so the pending target survives recreation; it may be null when no
    // capture was started.
    outState.putSerializable("capture_file", captureFile);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    database.close();
  }
}
