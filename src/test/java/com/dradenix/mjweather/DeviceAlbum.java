/*
 * A ContentProvider registered under the media store's authority that serves the photos install
 * writes. install must run first: it fills PHOTOS, whose positions define the ids starting from 1.
 * query builds rows from PHOTOS, newest id first. openFile opens a photo by the id at the end of
 * its URI. photo and id convert between ids and files. Inserts, deletes and updates change
 * nothing.
 */
package com.dradenix.mjweather;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.robolectric.Robolectric;

/**
 * A phone's album, as the system's media store lists it: two photos taken with the camera, in the
 * camera's folder of the shared storage (each of two colours, the second photo the newest). No
 * thumbnails are made, so the pages show the photos themselves. Robolectric has no media store.
 */
public class DeviceAlbum extends ContentProvider {

    /** the photos' files, by id (id 1 first) */
    private static final List<File> PHOTOS = new ArrayList<>();

    /** Takes the two photos (the shared storage must be mounted) and lets the media store list them. */
    public static void install() throws IOException {
        // The photos go under the shared storage's DCIM directory in a Camera folder, which mkdirs
        // creates if absent.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        // Clearing first means a second install re-creates ids 1 and 2 and does not append ids 3
        // and 4.
        PHOTOS.clear();
        // Each pair gives one photo's left-half and right-half colours.
        int[][] colours = {{0x5a8ce0, 0xf0f0f0}, {0xe0843c, 0x3c4650}};
        for (int i = 0; i < colours.length; i++) {
            BufferedImage picture = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 150; y++) {
                for (int x = 0; x < 200; x++) {
                    // The 200 px wide image is split at x = 100, so columns 0 to 99 take the first
                    // colour and the rest take the second.
                    picture.setRGB(x, y, x < 100 ? colours[i][0] : colours[i][1]);
                }
            }
            // For i = 0 and 1 this gives IMG_0001.jpg and IMG_0002.jpg, the names id(...) looks
            // up.
            File photo = new File(camera, "IMG_000" + (i + 1) + ".jpg");
            ImageIO.write(picture, "jpg", photo);
            PHOTOS.add(photo);
        }
        // Registering under MediaStore.AUTHORITY sends the app's resolver calls for media URIs to
        // this provider.
        Robolectric.setupContentProvider(DeviceAlbum.class, MediaStore.AUTHORITY);
    }

    /** the photo's file (id from 1) */
    public static File photo(long id) {
        // Ids start at 1, so id 1 maps to index 0. An id outside 1..size throws
        // IndexOutOfBoundsException.
        return PHOTOS.get((int) id - 1);
    }

    /** the id of the photo of that file name (IMG_0001.jpg ...), or 0 */
    public static long id(String name) {
        // Compares file names exactly, returning 1 for the first photo. A name not found gives 0,
        // which no photo has.
        for (int i = 0; i < PHOTOS.size(); i++) {
            if (PHOTOS.get(i).getName().equals(name)) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The images (newest first; one by "_id=?"), with the columns asked; other tables (thumbnails, video ...) are empty. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // With no projection, rows carry only the id and the file path.
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Any path other than the image media table gives an empty cursor that still has the
        // requested columns.
        if (!uri.getPath().startsWith("/external/images/media")) {
            return cursor;
        }
        // Counting down from the highest id lists the newest photo first. The order argument is
        // not used.
        for (int id = PHOTOS.size(); id >= 1; id--) {
            // A numeric last segment (…/media/2) selects that id. Otherwise a selection of
            // "_id=?", spaces ignored, selects args[0]. Otherwise every photo is listed. For
            // example, "_id = ?" with args {"1"} yields only row 1.
            String only = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment()
                    : selection != null && selection.replace(" ", "").equals("_id=?") ? args[0] : null;
            if (only != null && !only.equals(String.valueOf(id))) {
                continue;
            }
            File photo = photo(id);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Each column is filled by value in the projection's order.
                row[i] = value(columns[i], id, photo);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * Columns not named here are given null.
     */
    private static Object value(String column, long id, File photo) {
        switch (column) {
            case MediaStore.Images.Media._ID:
                return id;
            case MediaStore.Images.Media.DATA:
                return photo.getAbsolutePath();
            case MediaStore.Images.Media.TITLE:
            case MediaStore.Images.Media.DISPLAY_NAME:
                return photo.getName();
            case MediaStore.Images.Media.MIME_TYPE:
                return "image/jpeg";
            case MediaStore.Images.Media.SIZE:
                return photo.length();
            case MediaStore.Images.Media.WIDTH:
                return 200;
            case MediaStore.Images.Media.HEIGHT:
                return 150;
            case MediaStore.Images.Media.DATE_TAKEN:
                return photo.lastModified();
            case MediaStore.Images.Media.DATE_ADDED:
            case MediaStore.Images.Media.DATE_MODIFIED:
                // Dates added and modified are in seconds, while DATE_TAKEN is in milliseconds.
                // For example, a lastModified of 5000 ms gives 5.
                return photo.lastModified() / 1000;
            case MediaStore.Images.Media.BUCKET_ID:
                // Both photos share one folder, so they get the same bucket id: the hash of the
                // folder's lower-cased path, as a string.
                return String.valueOf(photo.getParentFile().getAbsolutePath().toLowerCase().hashCode());
            case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                return photo.getParentFile().getName();
            default:
                return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // A last segment that is not a number, or that is outside 1..size, gives
        // FileNotFoundException.
        if (!uri.getLastPathSegment().matches("\\d+") || Long.parseLong(uri.getLastPathSegment()) < 1
                || Long.parseLong(uri.getLastPathSegment()) > PHOTOS.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        // The photo is always opened read-only, whatever mode is requested.
        return ParcelFileDescriptor.open(photo(Long.parseLong(uri.getLastPathSegment())), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored, so the album keeps exactly the photos that install wrote.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
