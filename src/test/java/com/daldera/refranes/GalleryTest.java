/*
 * Robolectric tests that drive the gallery end to end. launch() opens the launcher screen and
 * drains the main looper, and choose() long-presses a thumbnail and picks the wallpaper or share
 * item from its dialog. The tests then check the shown bitmaps, started intents, broadcasts,
 * permission requests, copied files and the asset provider. Colours are compared as pixel (0,0) of
 * the decoded asset against the bitmap a view shows. Two custom shadows make an asset copy fail,
 * or keep the stream handed to WallpaperManager.
 */
package com.daldera.refranes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

/**
 * NATIVE graphics mode decodes real pixels, which every colour comparison below depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Asset folder of the gallery's photos; Gallery189802_Content and the provider URIs use the
     * same prefix.
     */
    private static final String DIR = "Gallery189802/gallery_909441_778024_189802/";
    /**
     * The wallpaper copy is written to shared storage, so this permission decides whether the
     * gallery asks first.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Indexes of the items in the long-press dialog, in the dialog's order.
     */
    private static final int WALLPAPER = 0;
    private static final int SHARE = 1;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runBackgroundLoadsInline() {
        // Runs each AsyncTask's background work on the calling thread, so a thumbnail decode needs
        // only an idle main looper to reach its view.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private Gallery189802 launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early unless the manifest's launcher entry is Gallery189802.
        assertEquals(Gallery189802.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so the
        // RecyclerView is laid out.
        Gallery189802 gallery = Robolectric.buildActivity(Gallery189802.class, launcher).setup().get();
        // Drains the posted work, including the thumbnails' onPostExecute callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /** Long-presses the thumbnail at the position and picks the context menu's item. */
    private static void choose(Gallery189802 gallery, int position, int item) {
        // findViewByPosition returns null for an item that isn't laid out, so callers must pass
        // positions that are on screen.
        gallery.recyclerView.getLayoutManager().findViewByPosition(position).performLongClick();
        // The latest dialog is the list shown on long-press, and clickOnItem picks its item by
        // index.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        // Idled so that the chosen action's posted work, dialogs and started activities are in
        // place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Full-size photo file at the position, as Gallery189802_Content resolves it.
     */
    private String photo(int position) {
        return app.getResources().getStringArray(R.array.Gallery189802_photo_files)[position];
    }

    private byte[] asset(String name) throws IOException {
        return app.getAssets().open(DIR + name).readAllBytes();
    }

    private int assetColour(String name) throws IOException {
        // Pixel (0,0) of the decoded asset, the colour that tests compare with what a view shows.
        return BitmapFactory.decodeStream(app.getAssets().open(DIR + name)).getPixel(0, 0);
    }

    private static int shownColour(ImageView view) {
        // The cast throws if the view holds any drawable other than a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static File copy(String name) {
        // Where a wallpaper copy is expected: a Refranes folder under the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Refranes/" + name);
    }

    @Test
    public void launcherShowsTitleAndOneDecodedThumbnailPerPhoto() throws IOException {
        Gallery189802 gallery = launch();
        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        assertEquals(gallery.getString(R.string.Gallery189802_activity_title), toolbar.getTitle());
        String[] thumbnails = app.getResources().getStringArray(R.array.Gallery189802_photo_index_files);
        // The child count matches the thumbnail count only while every item fits on screen.
        assertEquals(thumbnails.length, gallery.recyclerView.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = gallery.recyclerView.getLayoutManager().findViewByPosition(i).findViewById(R.id.thumbnail);
            // Each thumbnail must show its own asset, so the test notices if BitmapCache hands a
            // view the wrong image.
            assertEquals(assetColour(thumbnails[i]), shownColour(thumbnail));
        }
        // If the first two thumbnails had equal colours, the loop above would still pass with
        // those two images swapped.
        assertNotEquals(assetColour(thumbnails[0]), assetColour(thumbnails[1]));
    }

    @Test
    public void tapOpensThePhotoFullSizeAndUpReturnsToTheGallery() throws IOException {
        Gallery189802 gallery = launch();
        gallery.recyclerView.getLayoutManager().findViewByPosition(1).performClick();
        // A tap starts the content screen, with the item's position in the index_position extra.
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery189802_Content.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("index_position", -1));

        Gallery189802_Content content = Robolectric.buildActivity(Gallery189802_Content.class, open).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        assertEquals(assetColour(photo(1)), shownColour(photo));
        // A colour that differs from photo 0 shows that the extra was read and the default 0
        // wasn't used.
        assertNotEquals(assetColour(photo(0)), shownColour(photo));
        Toolbar toolbar = content.findViewById(R.id.toolbar);
        assertEquals(gallery.getString(R.string.Gallery189802_activity_title), toolbar.getTitle());

        // Up goes to the parent named in activity_000_classes, and onOptionsItemSelected returns
        // true.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        assertEquals(Gallery189802.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content.isFinishing());
    }

    @Test
    public void wallpaperCopiesThePhotoAndStartsTheSetAsChooser() throws IOException {
        // Granted up front, so the copy goes ahead without a permission request.
        shadowOf(app).grantPermissions(STORAGE);
        Gallery189802 gallery = launch();
        choose(gallery, 1, WALLPAPER);

        // The first copy is named wallpaper.jpg and must match the asset byte for byte.
        assertArrayEquals(asset(photo(1)), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        // A media scan broadcast for the copied file lets MediaStore index it.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy("wallpaper.jpg").getPath(), scan.getData().getPath());

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The ATTACH_DATA intent carries a MediaStore images URI, so the receiving app gets a
        // media entry and no file path.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void wallpaperReusesTheKnownMediaEntryAndClosesItsCursor() {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery189802 gallery = launch();
        RoboCursor known = new RoboCursor();
        known.setColumnNames(Collections.singletonList(MediaStore.Images.Media._ID));
        // One row with _ID 7 is served for the images URI, as if the copy were already indexed.
        known.setResults(new Object[][]{{7}});
        shadowOf(gallery.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, known);
        choose(gallery, 1, WALLPAPER);
        Intent setAs = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The set-as URI is built from that _ID, 7.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", setAs.getData().toString());
        // The gallery must close the cursor it queried.
        assertTrue(known.isClosed());
    }

    /** An asset whose copy fails after the destination file was created, as on a full storage. */
    @Implements(AssetFileDescriptor.class)
    public static class ShadowFailingAssetCopy {
        /**
         * Replaces createInputStream, so the copy opens its destination but the asset's bulk reads
         * throw IOException.
         */
        @Implementation
        protected FileInputStream createInputStream() {
            return new FileInputStream(new FileDescriptor()) {
                @Override
                public int read(byte[] buffer, int offset, int length) throws IOException {
                    throw new IOException("No space left on device");
                }
            };
        }
    }

    @Test
    @Config(shadows = ShadowFailingAssetCopy.class)
    public void aFailedWallpaperCopyIsDeletedAndNotOffered() {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery189802 gallery = launch();
        choose(gallery, 1, WALLPAPER);
        // The partly written file must be deleted and no chooser started, so no broken copy is
        // offered.
        assertFalse(copy("wallpaper.jpg").exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void repeatedWallpaperCopiesAreNumbered() throws IOException {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery189802 gallery = launch();
        choose(gallery, 1, WALLPAPER);
        choose(gallery, 2, WALLPAPER);
        assertArrayEquals(asset(photo(1)), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        // The second copy leaves the first in place: names go wallpaper.jpg, then wallpaper1.jpg.
        assertArrayEquals(asset(photo(2)), Files.readAllBytes(copy("wallpaper1.jpg").toPath()));
    }

    @Test
    public void wallpaperWithoutPermissionAsksAndGoesOnOnlyWhenGranted() throws IOException {
        Gallery189802 gallery = launch();
        choose(gallery, 2, WALLPAPER);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // Request code 2, the same code that onRequestPermissionsResult is called with below.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // Robolectric records the permission request as a started ACTION_REQUEST_PERMISSIONS
        // activity; taking it here clears the queue for the checks that follow.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());

        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial must start nothing and copy nothing.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(copy("wallpaper.jpg").exists());

        shadowOf(app).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Photo 2, chosen before the request, is still the one copied when a grant follows the
        // earlier denial.
        assertArrayEquals(asset(photo(2)), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleDialogAsksOnlyFromItsPositiveButton() {
        // When a rationale is due, the gallery explains before it asks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery189802 gallery = launch();
        choose(gallery, 1, WALLPAPER);
        // This dialog is the support-library AlertDialog, not the framework one that choose()
        // clicks.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button dismisses without any request.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        // Choosing again shows the dialog anew, and its positive button makes the request with
        // code 2.
        choose(gallery, 1, WALLPAPER);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    /** Keeps the stream that the wallpaper is set from, to see that it is closed afterwards. */
    @Implements(WallpaperManager.class)
    public static class ShadowStreamKeepingWallpaperManager extends ShadowWallpaperManager {
        /**
         * Static, because the test has no handle on the shadow instance that receives the call.
         */
        static InputStream stream;

        @Implementation
        @Override
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            // Kept before delegating, so the parent shadow still records the bitmap.
            stream = data;
            return super.setStream(data, visibleCropHint, allowBackup, which);
        }
    }

    @Test
    @Config(shadows = ShadowStreamKeepingWallpaperManager.class)
    public void withoutAChooserTheAssetIsSetDirectlyAndToastedOnce() throws IOException {
        shadowOf(app).grantPermissions(STORAGE);
        // Intents that no activity resolves now fail to start, so the set-as chooser finds no
        // taker and the gallery sets the wallpaper straight from the asset.
        shadowOf(app).checkActivities(true);
        Gallery189802 gallery = launch();
        choose(gallery, 2, WALLPAPER);
        int set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0);
        // The system wallpaper's first pixel must match photo 2's.
        assertEquals(assetColour(photo(2)), set);
        try {
            // A read must fail once the gallery is done, which shows that it closed the stream.
            ShadowStreamKeepingWallpaperManager.stream.read();
            throw new AssertionError("the asset stream was left open");
        } catch (RuntimeException | IOException closed) {
            // Reading a closed asset stream fails.
        }

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The success toast follows the WALLPAPER_CHANGED broadcast, not the set call itself.
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A second broadcast must not toast again, so exactly one toast is shown.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareSendsTheProviderUriOfThePhoto() throws IOException {
        Gallery189802 gallery = launch();
        choose(gallery, 2, SHARE);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Share sends the provider URI made of the asset folder and the file name, so other apps
        // read the photo through FileAssetProvider.
        assertEquals("content://com.daldera.refranes.provider.FileAssetProvider/" + DIR + photo(2), stream.toString());
        // Reading through the resolver goes through FileAssetProvider.openAssetFile and must give
        // back the asset's bytes.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(photo(2)), in.readAllBytes());
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void providerRefusesAUriThatNamesNoAsset() throws IOException {
        // openFd fails for a file that isn't in the assets, and the provider turns that failure
        // into FileNotFoundException.
        app.getContentResolver().openInputStream(
                Uri.parse("content://com.daldera.refranes.provider.FileAssetProvider/" + DIR + "missing.jpg"));
    }
}
