/*
 * Lets the user write an affirmation with an optional picture and stores it through DatabaseHelper
 * when the save button is pressed. The menu starts either the camera, which writes into temp.jpg
 * through a FileProvider URI, or a gallery pick. onActivityResult then copies the image at JPEG
 * quality 40 into affirmation<c>.jpg, where c comes from the image_counter preference, and records
 * that file in imageFile. saveAffirmation stores imageFile's path with the new entry.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import np.com.ozi.theawesomenesstrainingapp.R;
import np.com.ozi.theawesomenesstrainingapp.database.DatabaseHelper;
import np.com.ozi.theawesomenesstrainingapp.utils.DateUtils;
import np.com.ozi.theawesomenesstrainingapp.utils.PreferenceUtils;

public class AddAffirmationActivity extends AppCompatActivity
{
    AppCompatEditText titleInput;
    AppCompatEditText descriptionInput;
    ImageView featuredImage;

    DatabaseHelper database;
    /**
     * Null until an image is saved, and replaced by each later successful capture or pick, so only
     * the last picture goes with the entry.
     */
    File imageFile;
    Bitmap bitmap;

    private void saveAffirmation()
    {
        String t = titleInput.getText().toString();
        String d = descriptionInput.getText().toString();
        // The literal string "null", not a null reference, marks an entry without a picture;
        // EntryAdapter hides the thumbnail when it sees it.
        String path = "null";
        // An entry is stored when either field has text, and only exactly empty strings count as
        // empty, so a title of one space is saved.
        if (!t.equals("") || !d.equals(""))
        {
            if (imageFile!=null){
                path = imageFile.getAbsolutePath();
            }
            database.insertEntry(t,d, DateUtils.getCurrentDate(), DateUtils.getCurrentTime(),
                    path, "affirmation");
        }
        // Runs whether or not anything was inserted; onDestroy calls close again later.
        database.close();
    }

    // Request code 1888: camera capture, 1889: gallery pick
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The camera wrote into temp.jpg, which is re-encoded at quality 40 into
        // affirmation<c>.jpg and then deleted. After that, imageFile points at the new file.
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            // The counter is stored as a string: for "3" the picture becomes affirmation3.jpg and
            // the counter is set to "4". A non-numeric value makes parseInt throw
            // NumberFormatException.
            int c = Integer.parseInt(PreferenceUtils.getPreference(this, "image_counter", "0"));
            String path = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.folder_name);
            File savedImageFile = new File(path, "/affirmation" + c + ".jpg");
            // Named here again, as this activity may have been recreated while the camera ran.
            File tempFile = new File(path, "/" + "temp" + ".jpg");
            // The stream is closed on every exit, including the IOException thrown for an
            // undecodable temp file.
            try (OutputStream fOut = new FileOutputStream(savedImageFile.getAbsolutePath())) {

                // decodeFile returns null for an unreadable file, which counts as a failed write.
                Bitmap b = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                if (b == null) throw new IOException("Cannot decode " + tempFile);
                b.compress(Bitmap.CompressFormat.JPEG, 40, fOut);
                tempFile.delete();

                bitmap = b;
                imageFile = savedImageFile;
            } catch (IOException e) {
                e.printStackTrace();
            }

            // These steps also run after a failure, when the view shows the previous bitmap or
            // none. The counter advances either way, so this branch does not hand out the same
            // number twice.
            featuredImage = ((ImageView) findViewById(R.id.edit_featured_image));
            featuredImage.setImageBitmap(bitmap);
            PreferenceUtils.setPreference(this, "image_counter", (c + 1) + "");
        } else if (requestCode == 1889 && resultCode == RESULT_OK) {
            Uri selectedImageUri = data.getData();
            Bitmap bm = null;
            try {
                int c = Integer.parseInt(PreferenceUtils.getPreference(this, "image_counter", "0"));
                String path = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.folder_name);
                // imageFile is assigned only after the write, so after an IOException it keeps its
                // earlier value.
                File pickedImageFile = new File(path, "/affirmation" + c + ".jpg");

                // getBitmap throws IOException when the URI cannot be read, which skips the write,
                // the imageFile update and the counter increment.
                bm = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                OutputStream fOut = new FileOutputStream(pickedImageFile.getAbsolutePath());
                bm.compress(Bitmap.CompressFormat.JPEG, 40, fOut);
                fOut.close();
                imageFile = pickedImageFile;

                PreferenceUtils.setPreference(this, "image_counter", (c + 1) + "");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // On failure bm is still null, so the image view is cleared even though imageFile
            // keeps its earlier picture.
            bitmap = bm;
            featuredImage = ((ImageView) findViewById(R.id.edit_featured_image));
            featuredImage.setImageBitmap(bitmap);
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activiry_add);
        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(t);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        titleInput = (AppCompatEditText) findViewById(R.id.edit_title);
        descriptionInput = (AppCompatEditText) findViewById(R.id.edit_description);
        database = new DatabaseHelper(this);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.add_save_fab);
        assert fab != null;
        // Saving closes the database before finish(). With both fields empty it still closes it
        // and leaves without storing anything.
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveAffirmation();
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        database.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent cameraIntent;
        String path;
        switch (item.getItemId()) {
            // The camera writes straight into temp.jpg under the app folder, so the result branch
            // can read it back under the same name.
            case R.id.add_menu_camera:try {
                    path = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.folder_name);
                    // imageFile changes only once the camera's picture has been saved.
                    File tempFile = new File(path, "/" + "temp" + ".jpg");

                    cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // getUriForFile requires tempFile to lie under a path configured for this
                    // provider authority; otherwise it throws IllegalArgumentException.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "np.com.ozi.theawesomenesstrainingapp.provider", tempFile));

                    // Every activity that could handle the capture intent gets read and write
                    // access to the URI, because the chosen camera writes the picture through it.
                    for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY))
                    {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName,
                                FileProvider.getUriForFile(this, "np.com.ozi.theawesomenesstrainingapp.provider", tempFile)
                                , Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // This throws ActivityNotFoundException when no camera activity exists, and
                    // the catch below turns that into a toast.
                    startActivityForResult(cameraIntent, 1888);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(this, "Your device dosen't support capturing images.", Toast.LENGTH_LONG).show();
                }
                break;
        // The gallery is the last case, so it needs no break; its result arrives with request code
        // 1889.
        case R.id.add_menu_gallery:cameraIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(cameraIntent, 1889);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
