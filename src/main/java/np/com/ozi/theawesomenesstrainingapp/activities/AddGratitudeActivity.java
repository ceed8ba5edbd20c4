/*
 * Lets the user write a gratitude entry with an optional picture and stores it through
 * DatabaseHelper from the save button. A camera capture lands in temp.jpg and is re-encoded into
 * gratitude<c>.jpg. A gallery pick is remembered in imageUri and copied by saveImageFromUri,
 * either at once or from onRequestPermissionsResult once WRITE_EXTERNAL_STORAGE is granted. The
 * numbering uses the same image_counter preference as AddAffirmationActivity, so both kinds of
 * picture draw from one sequence.
 */
package np.com.ozi.theawesomenesstrainingapp.activities;

import android.Manifest;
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
import android.support.v4.content.ContextCompat;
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

public class AddGratitudeActivity extends AppCompatActivity
{
    AppCompatEditText titleInput;
    AppCompatEditText descriptionInput;
    ImageView featuredImage;

    DatabaseHelper database;
    File imageFile;
    Bitmap bitmap;
    /**
     * Holds the picked image between the permission request and its result, since saveImageFromUri
     * takes no argument.
     */
    Uri imageUri;

    /**
     * Copies the picked image at imageUri into gratitude<c>.jpg at quality 40 and shows it. The
     * counter advances, and imageFile is set, only after a successful write.
     */
    private void saveImageFromUri()
    {
        try
        {
            int c = Integer.parseInt(PreferenceUtils.getPreference(this, "image_counter", "0"));
            String path = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.folder_name);
            File pickedImageFile = new File(path, "/gratitude" + c + ".jpg");

            // bitmap is replaced before the write, so if only the write fails, the new picture is
            // shown while imageFile still names the earlier file.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            OutputStream fOut = new FileOutputStream(pickedImageFile.getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fOut);
            fOut.close();
            imageFile = pickedImageFile;
            PreferenceUtils.setPreference(this, "image_counter", (c + 1) + "");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Also runs after a failure, showing whatever bitmap holds at that point.
        featuredImage = ((ImageView) findViewById(R.id.edit_featured_image));
        featuredImage.setImageBitmap(bitmap);
    }

    private void saveGratitude()
    {
        String t = titleInput.getText().toString();
        String d = descriptionInput.getText().toString();
        // The literal string "null", not a null reference, marks an entry without a picture for
        // EntryAdapter.
        String path = "null";
        // Whitespace is trimmed only for this check: a title of spaces with an empty description
        // stores nothing, while non-empty text is stored untrimmed.
        if (!t.trim().equals("") || !d.trim().equals(""))
        {
            if (imageFile!=null){
                path = imageFile.getAbsolutePath();
            }
            database.insertEntry(t,d, DateUtils.getCurrentDate(), DateUtils.getCurrentTime(),
                    path, "gratitude");
        }
        // Closes whether or not an entry was inserted; onDestroy closes again later.
        database.close();
    }

    // Request code 1888: camera capture, 1889: gallery pick
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The camera wrote into temp.jpg, which is re-encoded into
        // gratitude<c>.jpg and then deleted. After that, imageFile points at the new file.
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            // The counter is stored as a string: for "3" the picture becomes gratitude3.jpg and
            // the counter is set to "4". A non-numeric value makes parseInt throw.
            int c = Integer.parseInt(PreferenceUtils.getPreference(this, "image_counter", "0"));
            String path = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.folder_name);
            File savedImageFile = new File(path, "/gratitude" + c + ".jpg");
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

            featuredImage = ((ImageView) findViewById(R.id.edit_featured_image));
            featuredImage.setImageBitmap(bitmap);
            // Advances even when the write failed, so a number is not reused after a failed
            // capture.
            PreferenceUtils.setPreference(this, "image_counter", (c + 1) + "");
        } else if (requestCode == 1889 && resultCode == RESULT_OK) {
            imageUri = data.getData();
            // Only gallery picks are checked for this permission; the camera branch writes without
            // this check.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                // Asked on every such pick, also after an earlier refusal.
                // Request code 1 is the one onRequestPermissionsResult handles.
                android.support.v4.app.ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        1);
            }
            else
            {
                // The permission is already granted, so the copy happens straight away.
                saveImageFromUri();
            }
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
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saving closes the database before finish(). With both fields blank it still
                // closes it and leaves without storing anything.
                saveGratitude();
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
                    // the catch below shows a toast instead.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Case 1 falls through into default, which only breaks, and any other code is ignored.
        switch (requestCode) {
            case 1:
                // grantResults is empty when the request is interrupted.
                if ( ( grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) ) {
                    // Uses imageUri from the pick that triggered the request; on denial the picked
                    // image is dropped and nothing is copied.
                    saveImageFromUri();
                }
        default:    break;
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
