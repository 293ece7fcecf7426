/*
 * Shows the photos stored in the app's assets as a grid of thumbnails and lets the user open a
 * photo, set it as wallpaper or share it. onCreate sizes the thumbnails from the display width,
 * builds a PhotoAdapter that loads thumbnails through a bitmap cache, and registers a receiver for
 * wallpaper-change broadcasts. A tap on a thumbnail comes back to the activity through
 * PhotoClickListener and opens the detail screen. A long press builds a context menu whose item id
 * is the adapter position and whose group picks the action. Setting a wallpaper first needs
 * external storage write permission; the position waits in pendingPosition until
 * onRequestPermissionsResult resumes it, and wallpaperPending lets the receiver show a success
 * Toast only while that flag is set.
 */
package com.daldera.refranes;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Also acts as the PhotoClickListener that the adapter's view holders call when a thumbnail is
 * tapped.
 */
public class Gallery189802 extends AndromoActivity implements PhotoClickListener {
    // Whether photos can be set as wallpaper.
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    // Whether photos can be shared.
    private static boolean shareEnabled = true;

    // Accent color, resolved once on creation.
    int accentColor = -1;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

    private int selectedIndex = -1;

    /**
     * Set just before this activity applies a wallpaper itself and cleared on failure or once the
     * change broadcast arrives, so the Toast shows only for those changes.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * receiver leaks or unregistering throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // Checks whether the parent activity can be reached.
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /**
     * Holds the photo position across the asynchronous permission request so the result callback
     * knows which photo to use.
     */
    private int pendingPosition;

    /**
     * The thumbnail size in pixels.
     */
    private int thumbnailSize = 0;

    /**
     * The number of columns when using grid view.
     */
    private int columnCount = 0;

    /**
     * Layout mode for the photo index: 0 for a list, 1 for a grid.
     */
    private int layoutMode = 1;

    /**
     * Set to 2 before a wallpaper permission request; onRequestPermissionsResult acts only on
     * request code 2.
     */
    int permissionRequestCode;

    /**
     * Copies a file stored in assets to external storage, in a "Refranes" subdirectory of Pictures.
     *
     * If a file with the same name already exists in that directory, adds a numbered
     * suffix to avoid conflicts.
     */
    private Uri prepareImageFile(int position, boolean forWallpaper) {
        // getPhotoPath returns an empty string when the array entry for this position is empty.
        String assetFile = getPhotoPath(position);
        // An empty path means there is no photo file at this index, so there is nothing to copy.
        if (assetFile == "") {
            return null;
        }
        Uri assetFileUri = Uri.parse(assetFile);
        if (assetFileUri == null) {
            return null;
        }
        // The last path segment is the bare file name, e.g. "dir/photo.png" gives "photo.png".
        String assetFileName = assetFileUri.getLastPathSegment();
        // The suffix keeps the dot, so "photo.png" gives ".png".
        String suffix = assetFileName.substring(assetFileName.lastIndexOf("."));
        String baseFileName = assetFileName;

        // Wallpaper copies always use the base name "wallpaper" with the asset's own extension,
        // e.g. "photo.png" becomes wallpaper.png, or wallpaper1.png if that file already exists.
        if (forWallpaper) {
            if (assetFileName == null || "".equals(assetFileName)) {
                suffix = ".jpg";
                baseFileName = "wallpaper";
            } else {
                suffix = assetFileName.substring(assetFileName.lastIndexOf("."));
                baseFileName = "wallpaper";
            }
        } else {
            if (assetFileName == null || "".equals(assetFileName)) {
                suffix = ".jpg";
                baseFileName = "image";
            }
        }

        File imagesDir;
        // getExternalStoragePublicDirectory exists from API 8 on; older systems build the same
        // Pictures/Refranes path by hand from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            imagesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Refranes");
        } else {
            imagesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                    + File.separator + "Refranes");
        }

        // Creates the directory and any missing parents before the copy writes into it.
        if (!imagesDir.exists()) {
                imagesDir.mkdirs();
        }

        String destPath = imagesDir.getAbsolutePath();

        // Find unique name for file to be copied
        if (destPath != null) {
            destPath = uniqueFileUri(destPath, baseFileName, suffix);
        }

        // Copy asset fd to a new file
        Uri destUri = null;
        if (destPath != null) {
            destUri = Uri.parse(destPath);
        }
        File dest = null;
        if (destUri != null) {
            dest = new File(destUri.getPath());
        }
        if (dest != null) {
            try {
                // openFd fails with an IOException for an asset that is stored compressed in the
                // package, which lands in the catch below.
                AssetFileDescriptor src = getResources().getAssets().openFd(assetFile);
                copyAssetToFile(src, dest);
                // Inform other apps that a media file has been added.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                return destUri;
            } catch (IOException e) {
                e.printStackTrace();
                // Removes a partly written file so no broken image is left in Pictures.
                dest.delete();
            }
        }
        // The URI is returned even when the copy failed and its partial file was deleted, so
        // callers must check that the file exists before using it.
        return destUri;
    }

    /**
     * Returns a file URI inside appDir, based on base + suffix that doesn't already exists.
     *
     * If base + suffix doesn't exist yet, returns "file://appDir/base" + suffix. Otherwise
     * appends 1, 2, 3 and so on to the base until a unique name is found.
     */
    private static String uniqueFileUri(String appDir, String base, String suffix) {
        // Tries the plain name first, then numbers from 1 upward; with wallpaper.jpg and
        // wallpaper1.jpg present the result ends in wallpaper2.jpg.
        int counter = 0;
        File filename = new File(appDir, base + suffix);
        while (filename.exists()) {
            counter++;
            filename = new File(appDir, base + counter + suffix);
        }
        return "file://" + appDir + File.separator + filename.getName();
    }

    /**
     * Makes a copy of a file from the asset fd to a file on the target directory.
     */
    private static void copyAssetToFile(AssetFileDescriptor inputDescriptor, File dest)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(inputDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            // Copies in 8 KB chunks until read returns -1 at end of stream, writing only the len
            // bytes each read filled.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so prepareImageFile can delete the partial file.
            throw e;
        } finally {
            // Closing the buffered output stream flushes its last bytes to disk, so a write error
            // can still surface here and is rethrown like a copy error.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns the asset path of the photo at the given index, or an empty string.
     */
    private String getPhotoPath(int position) {
        // Re-reads the full-size file name array on each call; position must lie within it or an
        // ArrayIndexOutOfBoundsException is thrown.
        String[] photoFileList = getResources().
                getStringArray(R.array.Gallery189802_photo_files);
        String imagePath = "";
        if (photoFileList[position] != "") {
            // Uses the same asset folder prefix as PhotoAdapter.onBindViewHolder, so entry i of
            // this array and entry i of the thumbnail array refer to the same photo.
            imagePath = "Gallery189802" + "/" +
                    "gallery_" + "909441" + "_" + "778024" + "_" + "189802" + "/" +
                    photoFileList[position];
        }
        return imagePath;
    }

    /**
     * Sets the photo at the given index as wallpaper.
     */
    private void setAsWallpaper(int position) {
        // wallpaperEnabled is fixed when the class loads, from FeatureFlags.
        if (wallpaperEnabled) {
            // Below API 9, unless the chooser is preferred, the asset is streamed straight into
            // WallpaperManager with no copy and no chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserPreferred()) {
                // On older devices, set the wallpaper directly from the asset and show a Toast on errors.
                String assetFile = getPhotoPath(position);
                if (assetFile != "") {
                    try {
                        // The flag is set before setStream so the change broadcast it triggers
                        // finds it already set.
                        wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets().open(assetFile);
                        try {
                            WallpaperManager.getInstance(this).setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure so a later unrelated wallpaper change does not show
                        // the success Toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    String assetFile = getPhotoPath(position);
                    if (assetFile != "") {
                        // Copy the wallpaper file to the SD Card, create a content:// uri
                        // for it, and use it to launch the wallpaper activity.
                        Uri destUri = prepareImageFile(position, wallpaperEnabled);
                        File testFile = new File(destUri.getPath());
                        String filePath = testFile.getAbsolutePath();
                        Cursor imageCursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);
                        // A matching row gives a URI with its id appended, e.g. id 42 gives
                        // EXTERNAL_CONTENT_URI followed by "/42".
                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            int idIndex = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
                            int id = imageCursor.getInt(idIndex);
                            destUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (testFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            destUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            // No row and no file means the copy failed, so no chooser is shown.
                            destUri = null;
                        }
                        if (imageCursor != null) {
                            imageCursor.close();
                        }

                        if (destUri != null) {
                            // ACTION_ATTACH_DATA with an image type offers the apps that can use
                            // the image, such as a wallpaper setter.
                            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAsIntent.setDataAndType(destUri, "image/*");
                            setAsIntent.putExtra("mimeType", "image/*");
                            // Lets the chosen app read the MediaStore item through the URI.
                            setAsIntent.addFlags(
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperSupport.hasFallback()) {
                                    WallpaperSupport.showFallback(this);
                                } else {
                                    try {
                                        if (assetFile != "") {
                                            try {
                                                wallpaperPending = true;
                                                InputStream imageStream = getResources().getAssets().open(assetFile);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(imageStream);
                                                } finally {
                                                    imageStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException ex) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException np) {
                                        // Setting the wallpaper failed; nothing more to do.
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adapter that shows the gallery thumbnails and opens the detail
     * activity when a thumbnail is clicked.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Thumbnail file names from the photo index array; position i here matches entry i of the
         * full-size array read by getPhotoPath.
         */
        String[] photoFiles;

        private final LayoutInflater inflater;

        Resources resources;

        int photoIndexFilesResId = R.array.Gallery189802_photo_index_files;

        /**
         * Shared BitmapCache instance from getInstance, used to load thumbnails by asset path.
         */
        private BitmapCache imageCache = null;

        private int thumbnailSize;

        private PhotoClickListener listener;

        /**
         * View holder for images.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private PhotoClickListener listener;

            public PhotoViewHolder(View itemView, int size, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is hooked up only when at least one of its actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes each thumbnail a size by size square, the width that onCreate computed
                    // for one column.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition returns NO_POSITION when the holder is no longer bound,
                    // and that value is passed to the listener unchanged.
                    int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id and the group picks the action: 1 for
                // wallpaper, 3 for share. onContextItemSelected reads both back.
                int pos = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexFilesResId);
            thumbnailSize = size;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            // One item per entry in the thumbnail array.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder h = (PhotoViewHolder) holder;
            if (h != null && h.thumbnail != null) {
                String imagePath = "Gallery189802" + "/" +
                        "gallery_" + "909441" + "_" + "778024" + "_" + "189802" + "/" +
                        photoFiles[position];
                // The view is tagged with the requested path while the load may finish later
                // through the callback; a cache hit sets the image at once and clears the tag.
                ImageLoadCallback callback = new ImageLoadCallback(h.thumbnail, imagePath);
                h.thumbnail.setTag(imagePath);
                BitmapDrawable bitmap = imageCache.loadBitmap(imagePath, callback);
                if (bitmap != null) {
                    h.thumbnail.setImageDrawable(bitmap);
                    h.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The same grid entry layout is inflated whatever layout manager is in use.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, thumbnailSize, this.listener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu. NO_POSITION means
        // the holder was unbound, so the item goes to the superclass.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        Intent intent;
        // Context menu groups: 1 sets the wallpaper, 3 shares the photo.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Writing the wallpaper copy into public Pictures needs write permission, so
                    // it is checked before setAsWallpaper runs.
                    permissionRequestCode = 2;
                    pendingPosition = position;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String message = getString(R.string.file_save_permission_request);
                            // Serves both dialog buttons; only the positive button requests the
                            // permission, and cancel just closes the dialog.
                            DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery189802.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, okClickListener)
                                    .setNegativeButton(android.R.string.cancel, okClickListener)
                                    .create()
                                    .show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // Permission is already granted, so the wallpaper is set straight away.
                        setAsWallpaper(position);
                    }
                }
                return true;
            // Group 2 is consumed with no action; the shown menu code never adds it.
            case 2:
                return true;
            case 3:
                intent = null;
                if (shareEnabled) {
                    intent = new Intent(Intent.ACTION_SEND);
                    // The type is always image/jpeg, whatever the asset's extension.
                    intent.setType("image/jpeg");
                    String assetFile = getPhotoPath(position);
                    if (assetFile != "") {
                        // Shares through a content URI served under the FileAssetProvider
                        // authority with the asset path appended, so no copy to storage and no
                        // permission are needed.
                        Uri destUri = Uri.parse("content://com.daldera.refranes.provider.FileAssetProvider/" +
                                assetFile);
                        intent.putExtra(Intent.EXTRA_STREAM, destUri);
                        intent = Intent.createChooser(intent,
                                getString(R.string.share_using));
                    } else {
                        intent = null;
                    }
                }
                // Nothing is started when sharing is disabled or the photo path is empty.
                if (intent != null) {
                    startActivity(intent);
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        // -1 marks the accent color as not yet resolved.
        if (accentColor == -1) {
            accentColor = ThemeColors.getAccentColor(this);
        }

        setToolbarTitle(R.string.Gallery189802_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Thumbnail limits
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // A thumbnail may be at most a third of the smaller screen side.
            int thumbnailSizeMax = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Calculate number of columns and adjust thumbnail size to fit
            columnCount = display.getWidth() / thumbnailSizeMax;
            if (columnCount < (double)display.getWidth() / thumbnailSizeMax) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // Choose the layout manager for the layout mode
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutMode == 1) {
                // Add a separator between grid items
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        // The layout must contain contentAdLayout; the banner is loaded into it again in
        // onDelayedAdLoad.
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, layout);
    }

    /**
     * Shows a Toast once a wallpaper set by this activity has been applied.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made while the flag is clear, including those done through the
            // chooser, show no Toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Reloads the banner into the same layout that onCreate used.
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position stored before the request, since the callback receives no
                    // photo index.
                    setAsWallpaper(pendingPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public final void onPhotoSelected(int position) {
        try {
            // Open new detail activity on click
            Class<?> imageClass = Class.forName("com.daldera.refranes.Gallery189802_Content");

            Intent intent = new Intent(Gallery189802.this, imageClass);
            // CLEAR_TOP reuses an existing detail activity in the task instead of stacking another
            // on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped position under the "index_position" key.
            intent.putExtra("index_position", position);
            Navigator.open(this, intent);
        } catch (ClassNotFoundException e) {
            // Skip opening image
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Also called, with its result unused, after each wallpaper attempt in setAsWallpaper.
        return getString(R.string.Gallery189802_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        // This layout must provide the recycler and contentAdLayout ids that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a resource array, not from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
