/*
 * Lets the user pick a picture from the gallery or take one with the camera, scales it to the
 * screen, applies the camera's EXIF rotation, saves it and reports the saved path. photoSelect
 * must come first: it stores the listener, the output directory and the screen size, then shows
 * the chooser dialog. The activity's result is then handed to grabImage(Context, String, boolean)
 * on the same instance, with selected true for the camera. The camera path reuses mImageUri, which
 * was set when the capture started. The Uri overload does the decoding, and results or errors go
 * back through PhotoListener.
 */
package com.games.apps.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;

import java.io.File;
import java.io.InputStream;

public class PhotoSelect {



    /**
     * The camera's output file URI, set before capture, or the last gallery URI; the camera path
     * of grabImage reads it back.
     */
    private Uri mImageUri;
    /**
     * Request code for the camera capture; RESULT_LOAD below is the gallery's request code.
     */
    public  int  PHOTO_URL    = 1001;
    public  int  RESULT_LOAD  = 1002;
    private int selected = 0;
    /**
     * Screen size in pixels, 0 until photoSelect fills it; it limits the decode sample size.
     */
    private int scrWidth = 0;
    private int scrHeight = 0;
    private String dir = null;

    /**
     * The context must be an Activity because of the casts. The dialog cannot be cancelled, so one
     * of the two buttons has to be chosen.
     */
    private void selectImageFrom(final Context context){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage("Do you want to close this application ?").setCancelable(
                false).setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        Intent galleryIntent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        ((Activity) context).startActivityForResult(galleryIntent,
                                RESULT_LOAD);

                    }
                }).setNegativeButton("Camera",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            Utility utility = new Utility();
                            // The temporary file is deleted straight away; only its path is kept,
                            // so the camera app creates the file there.
                            File file =utility.createTemporaryFile(
                                    "photo1", ".png");
                            file.delete();

                            mImageUri = Uri.fromFile(file);

                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    mImageUri);

                            ((Activity) context).startActivityForResult(intent,
                                    PHOTO_URL);
                        } catch (Exception e) {
                            if(listener != null)listener.onPhotoError(e.getLocalizedMessage());
                        }

                    }
                });
        AlertDialog alert = alertBuilder.create();
        alert.setTitle("Choose");
        alert.show();
    }

    /**
     * Two-pass decode of location, with EXIF rotation when selected is true. Any exception returns
     * null.
     */
    public Bitmap grabImage(final Context context,final Uri location, boolean selected){

        context.getContentResolver().notifyChange(location, null);
        ContentResolver cr = context.getContentResolver();

        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so the sample size can be chosen from the
            // screen size before any pixels are decoded. The picture is read through the content
            // resolver, which opens the gallery's content URIs as well as the camera's file URI.
            options.inJustDecodeBounds = true;
            InputStream in = cr.openInputStream(location);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Utility picks the power-of-two factor from the bounds just read and the stored
            // screen size.
            options.inSampleSize = new Utility().calculateInSampleSize(options,scrWidth,
                    scrHeight);

            options.inJustDecodeBounds = false;
            in = cr.openInputStream(location);
            try {
                bitmap =   BitmapFactory.decodeStream(in, null, options);
            }catch (OutOfMemoryError e) {
                // Retry with stronger downsampling
                options.inSampleSize = options.inSampleSize * 4;
                in.close();
                in = cr.openInputStream(location);
                bitmap =   BitmapFactory.decodeStream(in, null, options);
            }
            in.close();

            // EXIF rotation is only applied on the camera path. Only 90, 180 and 270 are handled;
            // other orientations are left as decoded.
            if(selected) {
                // Reads the EXIF data from the URI's path, which for the camera's file URI is the
                // photo's file.
                ExifInterface ei = new ExifInterface(location.getPath());
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                switch(orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = new Utility().rotateImage(bitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = new Utility().rotateImage(bitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = new Utility().rotateImage(bitmap, 270);
                        break;
                }
            }
            return bitmap;
        } catch (Exception e) {
        return null;
        }


    }
    /**
     * Receives either the saved file path or an error message from grabImage.
     */
    interface PhotoListener{
        void onPhotoError(String error);
        void onPhotoSuccessfullyGet(String path);
    }
    private  PhotoListener listener;

    /**
     * When selected is true, intentData is ignored and mImageUri from the capture is used.
     * Otherwise intentData is parsed as the gallery URI, and a null value leaves the bitmap null,
     * which reports "Bitmap is null".
     */
    public void grabImage(Context context ,String intentData,boolean selected){
        Uri selectedImage = null;
        Bitmap bitmap = null;

        try {
            if (selected) {

                bitmap = grabImage(context, mImageUri, true);

            } else {
                if(intentData != null) {
                    selectedImage = Uri.parse(intentData);
                    mImageUri = selectedImage;
                    bitmap = grabImage(context, selectedImage, false);
                }
            }

            if (bitmap != null) {
                Utility utility = new Utility();

                // Utility saves the bitmap into the directory given to photoSelect and returns the
                // path passed to the listener.
                String filePath = utility.SaveBitmap(context, bitmap,dir);

                listener.onPhotoSuccessfullyGet(filePath);
            }else {

                listener.onPhotoError("Bitmap is null");
            }
        }catch (Exception e){
            if(listener != null)listener.onPhotoError(e.getLocalizedMessage());
        }

    }

    /**
     * Must be called before either grabImage overload, since it stores the listener, the directory
     * and the screen size they use.
     */
    public void photoSelect(Context context,String dir, PhotoListener listener) {

        this.listener = listener;
        this.dir = dir;

        //Display Size
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();

        // Display.getSize exists from API 13, so older versions fall back to the deprecated width
        // and height getters.
        if (Build.VERSION.SDK_INT > 12) {
            Point size = new Point();
            display.getSize(size);
            scrWidth = size.x;
            scrHeight = size.y;
        } else {
            scrWidth = display.getWidth(); // deprecated
            scrHeight = display.getHeight(); // deprecated
        }
        selectImageFrom(context);
    }
}
