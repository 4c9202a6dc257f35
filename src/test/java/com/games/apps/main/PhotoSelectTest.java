/*
 * Tests photo selection end to end on Robolectric: photoSelect shows a dialog whose positive
 * button starts a gallery pick and whose negative button starts a camera capture. The test then
 * answers that started screen with receiveResult, playing the gallery or camera itself. It checks
 * what the PhotoListener was told: "error" on failure, or the saved path, whose decoded size shows
 * how the picture was scaled and turned. Each choice must run in order: photoSelect, the button
 * click, idling the looper, and only then reading the started Intent.
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity, photo
     * directory and listener record.
     */
    private final MainPanelActivity activity = Robolectric.buildActivity(MainPanelActivity.class).setup().get();
    private final String dir = new File(activity.getFilesDir(), "photos").getPath();
    /**
     * Listener calls in the order heard: "error" for a failure, otherwise the saved file's path;
     * savedSize always reads the last entry.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Starts the choice, presses the button, and returns the screen that was started.
     */
    private Intent choose(int button) {
        activity.photoSelect.photoSelect(activity, dir, new PhotoSelect.PhotoListener() {
            public void onPhotoError(String error) {
                heard.add("error");
            }

            public void onPhotoSuccessfullyGet(String path) {
                heard.add(path);
            }
        });
        // getLatestAlertDialog finds the dialog photoSelect has just shown, so the click must
        // follow the call above.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Players.idle();
        // Reading the next started screen consumes it, so each choice answers the Intent its own
        // click started.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static void write(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the dimensions matter to the tests; the bitmap is blank and the JPEG quality
            // has no effect on what is checked.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The size of the picture the listener was last told of, which must lie under dir.
     */
    private String savedSize() {
        String path = heard.get(heard.size() - 1);
        // Requiring dir plus "/" means a file in a sibling folder such as "photos2" fails, not
        // just one outside the app.
        assertTrue(path, path.startsWith(dir + "/"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        return saved.getWidth() + "x" + saved.getHeight();
    }

    @Test
    public void galleryPictureIsSavedScaledForTheScreen() throws Exception {
        Intent gallery = choose(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picture = new File(activity.getCacheDir(), "gallery.jpg");
        // A 1600x1200 source is expected back as 800x600: each side halved, keeping the 4:3 ratio.
        write(picture, 1600, 1200);
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // No media provider exists on Robolectric's device, so this supplier serves the file for
        // that content Uri; each call opens a fresh stream.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(picture);
            } catch (FileNotFoundException e) {
                // The supplier cannot throw the checked FileNotFoundException, so it is wrapped in
                // an unchecked error that fails the test.
                throw new AssertionError(e);
            }
        });
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("800x600", savedSize());

        // A cancelled gallery pick with no data Intent is reported as "error", which lands at
        // index 1, after the saved path at index 0.
        shadowOf(activity).receiveResult(choose(AlertDialog.BUTTON_POSITIVE), Activity.RESULT_CANCELED, null);
        assertEquals("error", heard.get(1));
    }

    @Test
    public void cameraPictureIsTurnedByItsExifOrientation() throws Exception {
        Intent camera = choose(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is to write to the EXTRA_OUTPUT Uri, so the test plays the camera by writing
        // a JPEG at that path itself.
        String output = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        write(new File(output), 1600, 1200);
        ExifInterface exif = new ExifInterface(output);
        // Rotate-90 swaps the sides: 1600x1200 turns to 1200x1600, then halves to the 600x800
        // asserted below.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The camera result carries no data Intent; the picture is found only through the
        // EXTRA_OUTPUT path given when capture started.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("600x800", savedSize());
    }
}
