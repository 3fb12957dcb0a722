/*
 * Shows a grid of bundled image assets, sizes the thumbnails from the display, and reacts to a tap
 * by opening a detail screen at that position, or to a long press with set-as-wallpaper and share
 * actions. PhotoAdapter reads the thumbnail list and loads each image through ImageLoader. Its
 * view holders report taps to the activity through PhotoClickListener and build the context menu
 * whose group ids onContextItemSelected switches on. Setting a wallpaper can first need storage
 * permission, so the chosen position is kept in selectedPosition until onRequestPermissionsResult
 * resumes with it. setAsWallpaper either streams the asset straight to WallpaperManager, or copies
 * it into the public pictures folder, registers it with MediaStore and hands it to a "set as"
 * chooser. wallpaperSetPending links a direct set to the broadcast receiver that shows the success
 * toast.
 */
package com.mivorio.dev721458.app895894;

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

public class Gallery185922 extends MivorioActivity  implements PhotoClickListener {

    /**
     * Static so the static nested PhotoViewHolder can read it without an activity reference; it
     * decides whether the Share entry is added to the context menu.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class is initialised; every later check in this class reads the
     * same value.
     */
    private static boolean wallpaperEnabled = (!DeviceCapabilities.isWallpaperDisabled());

    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
    private int pendingIndex = -1;
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Picks the layout manager in onCreate: 0 gives a single-column list, 1 a grid with spacing
     * decoration, and any other value falls back to the list.
     */
    private int layoutMode = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Adapter position taken from the context menu item id; it must outlive the asynchronous
     * permission request so the wallpaper can be set when the result arrives.
     */
    private int selectedPosition;
    /**
     * Set to 2 before each storage permission request; onRequestPermissionsResult only acts on
     * that literal code.
     */
    int permissionRequestCode;
    /**
     * Set true just before WallpaperManager.setStream and false again on failure or once the
     * change broadcast arrives, so only changes started here produce a toast.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Clearing the flag after the toast means a later wallpaper change made by another app shows
     * nothing.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
    /**
     * -1 marks the count as not yet read; once set, it is not read again for this instance.
     */
    int launchCount = -1;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        this.registerReceiver(wallpaperChangedReceiver, wallpaperIntentFilter);
        if (launchCount == -1) {
            launchCount = SessionTracker.getCount(this);
        }
        setToolbarTitle(R.string.Gallery185922_activity_title);


        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Get "bucket size" which is the smallest of the width or height divided by 3
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Divide the thumbnail size into the window width to see how many may be across.  If it's a remainder,
            // add one more column in so the photos always fill the width of the screen
            columnCount = display.getWidth() / thumbnailSize;
            // The integer quotient is compared with the exact quotient to detect a remainder. For
            // a 1080x1920 portrait display: size = min(360, 640) = 360, columns = 3, no remainder,
            // size stays 360. For 1920x1080 landscape: size = 360, 1920/360 = 5 < 5.33, so columns
            // = 6 and size becomes 1920/6 = 320.
            if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
                columnCount++;
            }
            // recalculate thumbnail size to fit into the full window size exactly.
            thumbnailSize = display.getWidth() / columnCount;


            // Item changes never resize the RecyclerView itself, which lets it skip a full layout
            // pass when the adapter contents change.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new ColumnGridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Must come after the size calculation, because each view holder fixes its thumbnail
            // to this final size; the activity is passed as the tap listener.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if(layoutMode == 1) {
                // Spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }



        // Loads the content banner into contentAdLayout; onDelayedAdLoad repeats the same call
        // later.
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery185922_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }



    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);

    }





    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        // The layout should provide the recycler and contentAdLayout views that onCreate looks up;
        // onCreate skips grid setup when the recycler is missing.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
       super.onBackPressed();

    }

    /**
     * Copies an asset into a file in the pictures directory.
     *
     * @param position the position in the photo adapter.
     * @param isWallpaper if the copy is to be named as a wallpaper image or after the asset file.
     * @return the uri of the copied file.
     */
    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        // An empty string from photoPath means there is no file at this position, and the method
        // then returns null.
        String assetFilePath = photoPath(position);
        if (assetFilePath != "") {
            Uri assetFileUri = Uri.parse(assetFilePath);
            if (assetFileUri != null) {
                // get the file based on the file position
                String assetFileName = assetFileUri.getLastPathSegment();
                // The extension keeps its dot, so "sunset.jpg" gives ".jpg". Asset names are
                // expected to contain a dot; for one without, lastIndexOf returns -1 and
                // substring(-1) throws StringIndexOutOfBoundsException.
                String assetFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                String targetFileName;
                String extension;
                // The only shown caller passes wallpaperEnabled, which is true on that path, so
                // copies are named wallpaper plus the asset's extension, then made unique by
                // uniqueFilePath.
                if (isWallpaper) {
                    // set the target name of the file for a wallpaper
                    if (assetFileName == null || "".equals(assetFileName)) {
                        targetFileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                        targetFileName = "wallpaper";
                    }
                } else {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        targetFileName = "image";
                        extension = ".jpg";
                    } else {
                        targetFileName = assetFileName;
                        extension = assetFileExtension;
                    }
                }

                // get the location in the device where we should keep it
                File pictureDirectory;
                // getExternalStoragePublicDirectory exists from API 8 on; older versions build the
                // same Pictures subfolder path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Don't Touch My Phone Wallpaper");
                } else {
                    pictureDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Don't Touch My Phone Wallpaper");
                }
                // If the folder cannot be created, opening the output stream later throws an
                // IOException, and the catch below turns that into a null result.
                if (!pictureDirectory.exists()) {
                    pictureDirectory.mkdirs();
                }

                // create a unique file (in case the same wallpaper name exists) and return the path.
                String uniqueFile = pictureDirectory.getAbsolutePath();
                if (uniqueFile != null) {
                    uniqueFile = uniqueFilePath(uniqueFile, targetFileName, extension);
                }

                Uri targetUri = null;
                if (uniqueFile != null) {
                    targetUri = Uri.parse(uniqueFile);
                }

                File targetFile = null;
                if (targetUri != null) {
                    targetFile = new File(targetUri.getPath());
                }

                // now that we have the full path copy the stream contents into the file.
                if (targetFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package; for
                        // others it throws an IOException, which makes the method return null.
                        copyStream(getResources().getAssets().openFd(assetFilePath), targetFile);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        // Scanning runs asynchronously, which is why setAsWallpaper also inserts a
                        // MediaStore row itself when its query finds none.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        // A failed copy gives no Uri, so the caller can report it.
                        targetUri = null;
                    }
                }
                return targetUri;
            }
        }
        return null;
    }

    /**
     * Finds a filename starting with the given targetFileName but only ending when it doesn't exist in the targetDirectory
     * in case of duplicate.  If a duplication is detected then an integer is added to the end of the targetFileName to
     * create the unique string.
     *
     * @param targetDirectory the directory to check for duplicates.
     * @param targetFileName the final name of the file.
     * @param extension the desired extension of the file when saved
     * @return a file:// path to the unique file in the target directory.
     */
    private static String uniqueFilePath(String targetDirectory, String targetFileName, String extension) {
        String uniqueTargetFileName = targetFileName + extension;
        int i = 0;
        File targetFile = new File(targetDirectory, uniqueTargetFileName);
        while (targetFile.exists()) {
            uniqueTargetFileName = targetFileName + (++i) + extension;
            targetFile = new File(targetDirectory, uniqueTargetFileName);
        }
        // The path is built by string concatenation and not from the File, so the caller must
        // parse it as a URI to get a filesystem path again.
        return "file://" + targetDirectory + File.separator + uniqueTargetFileName;
    }

    /**
     * Copies an stream into a file
     *
     * @param asset the assets file to copy
     * @param targetFile target file to write to.
     * @throws IOException
     */
    private static void copyStream(AssetFileDescriptor asset, File targetFile) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            byte[] bytesIn = new byte[8192];
            inputStream = new BufferedInputStream(asset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            int read = 0;
            while ((read = inputStream.read(bytesIn)) != -1) {
                outputStream.write(bytesIn, 0, read);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // Rethrown after logging, so copyAssetToPictures can see the failure and return a null
            // Uri.
            throw ioe;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                // Closing the buffered output stream flushes its last buffered bytes to the file;
                // skipping it could leave a truncated copy.
                if (outputStream != null) outputStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

 /**
  * Reads the full-size file list, which is separate from the thumbnail list the adapter shows, so
  * both arrays must list photos in the same order. Returns the asset-relative path, or "" for an
  * empty entry; a position outside the array throws ArrayIndexOutOfBoundsException.
  */
 private String photoPath(int position) {
    // fetch the file
    String[] photoFiles = getResources().getStringArray(R.array.Gallery185922_photo_files);
    if (photoFiles[position] != "") {
        return "Gallery185922/gallery_895894_721458_185922/" + photoFiles[position];
    }
    return "";
}


    /**
     * Static, so it keeps no hidden reference to the activity; it gets the context, thumbnail size
     * and tap listener through its constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbSize;
        private PhotoClickListener clickListener;

        /**
         * Reads the thumbnail list once, and getItemCount returns its length, so the number of
         * grid cells is fixed for this adapter's life.
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            // Field initializers run before the constructor body whatever their textual position.
            // photoFilesRes therefore already holds its resource id when it is read below, and
            // the null initializer does not overwrite this assignment.
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesRes);
            thumbSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        private ImageLoader imageLoader = null;
        /**
         * Thumbnail list, resolved against the same asset folder that photoPath uses for the
         * full-size images.
         */
        int photoFilesRes = R.array.Gallery185922_photo_index_files;

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(itemView, thumbSize, clickListener);
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }


        @Override
        public void onBindViewHolder(PhotoViewHolder viewHolder, int position) {
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // tag the view with the asset path; a cached drawable is shown right away.
                String fileLocation = "Gallery185922/gallery_895894_721458_185922/" + photoFiles[position];
                // A new load task is created on every bind and handed to the loader together with
                // the path.
                ThumbnailLoadTask photoLoadTask = new ThumbnailLoadTask(viewHolder.thumbnail, fileLocation);
                viewHolder.thumbnail.setTag(fileLocation);
                BitmapDrawable d = imageLoader.getDrawable(fileLocation, photoLoadTask);
                if (d != null) {
                    viewHolder.thumbnail.setImageDrawable(d);
                    // The tag is cleared only when a drawable comes back immediately; otherwise it
                    // stays set to this cell's path.
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }


        /**
         * The holder is its own click and context-menu listener, so every callback can map the
         * view back to its adapter position.
         */
        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            @Override
            public void onClick(final View v) {
                if (clickListener != null) {
                    // Can be RecyclerView.NO_POSITION (-1) when the holder is not bound at the
                    // moment of the tap; that value is passed on as is.
                    final int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // With both actions disabled, no context menu listener is set, so a long press
                // does nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square cell of the computed size; LinearLayout params are used,
                    // which matches a LinearLayout parent in the entry layout.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The item id carries the adapter position and the group id the action (1 for
                // wallpaper, 3 for share); onContextItemSelected decodes both.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

    }


    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }




    @Override
    protected boolean isParentReachable() {

        return navigationHelper.isParentReachable(this, "material");
    }


    /**
     * Called when a photo is tapped by the user, launches the detail activity.
     *
     * @param index the position in the list of photo that was selected.
     */
    @Override
    public final void onPhotoClick(int index) {

        // The detail activity is looked up by name at run time; if the class is absent, the
        // exception is swallowed and the tap does nothing.
        Class detailActivityClass = null;
        try {
            detailActivityClass = Class.forName("com.mivorio.dev721458.app895894.Gallery185922_Content");
            Intent launchDetail = new Intent(this, detailActivityClass);
            // If the detail activity is already in the task, the activities above it are cleared
            // rather than a second copy being stacked.
            launchDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Passes the tapped adapter position under the key index_position.
            launchDetail.putExtra("index_position", index);
            ActivityLauncher.launch(this, launchDetail);
        } catch (ClassNotFoundException cnfe) {
            // could not find the detail activity
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int groupId = item.getGroupId();
        int itemId = item.getItemId();
        // NO_POSITION occurs when the holder was no longer bound as the menu opened. Such items are
        // left to the superclass.
        if (itemId != RecyclerView.NO_POSITION) {
            switch (groupId) {
                case 1: // Set Wallpaper
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        // Same value as itemId; it is stored because the permission result can
                        // arrive in a later callback.
                        selectedPosition = item.getItemId();
                        // Storage access is needed because the chooser path writes a copy into the
                        // public pictures folder. Before runtime permissions, this check reports
                        // granted once the permission is declared.
                        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // True when the user has denied the request before; the explanation
                            // dialog comes first and asks again only on OK.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user; the permission is requested
                                // again when the user accepts it.
                                String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button is handled, so Cancel closes
                                        // the dialog and the wallpaper is not set.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery185922.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }


                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(Gallery185922.this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, clickListener)
                                        .setNegativeButton(android.R.string.cancel, clickListener)
                                        .create().show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    // The event is consumed whether or not the wallpaper action was taken.
                    return true;
                case 2: // Save to Gallery
                    // This view holder never adds group 2 to the menu; the event is simply
                    // consumed.
                    return true;
                case 3: // Share
                    if (shareEnabled) {
                        // itemId is the adapter position stored by onCreateContextMenu.
                        Intent shareIntent = shareIntent(itemId);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the wallpaper request uses code 2; any other result goes to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // retry setting the wallpaper once storage access was granted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(selectedPosition);
        }
    }

    private void setAsWallpaper(final int position) {
        if (!wallpaperEnabled) {
            return;
        }

        // Before Gingerbread, set the wallpaper directly unless the device needs the "set as" chooser
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !SettingsHelper.isAlternateDevice()) {
            // set a wallpaper from asset file to the WallpaperManager, i.e. no saving required
            String assetFilePath = photoPath(position);
            if (assetFilePath != "") {
                try {
                    // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast finds it true
                    // and shows the success toast.
                    wallpaperSetPending = true;
                    InputStream inputStream = getResources().getAssets().open(assetFilePath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ioe) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

        } else if (wallpaperEnabled) {
            String assetFilePath = photoPath(position);
            // copy the wallpaper into the pictures directory and obtain its Uri
            if (assetFilePath != "") {
                // A null Uri means the path was empty, the copy failed or openFd threw; the user
                // gets the failure toast.
                Uri assetFileUri = copyAssetToPictures(position, wallpaperEnabled);
                if (assetFileUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File file = new File(assetFileUri.getPath());
                String filePath = file.getAbsolutePath();
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        , new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{filePath}, null);
                Uri dataUri = null;
                if (cursor != null && cursor.moveToFirst()) {
                    int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    dataUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(_id));
                } else {
                    // If the scanner has not indexed the copy yet, a row is inserted directly so a
                    // content Uri is available at once.
                    if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        dataUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }

                }
                if (cursor != null) cursor.close();
                if (dataUri != null) {
                    // ACTION_ATTACH_DATA is the "set as" action, so the chooser lists apps that
                    // can use the image, such as wallpaper pickers.
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(dataUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // Lets the chosen app open the content Uri even though it was not granted
                    // access on its own.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        if (SettingsHelper.hasActivityFallback()) {
                            SettingsHelper.showActivityFallback(this);
                        } else {
                            // no "set as" handler: set the wallpaper directly from the asset
                            try {
                                if (assetFilePath != "") {
                                    try {
                                        // Same flag handshake with the receiver as in the direct
                                        // branch above.
                                        wallpaperSetPending = true;
                                        InputStream inputStream = getResources().getAssets().open(assetFilePath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignored
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Creates an intent to share the photo at the provided index, null if there is no photo to share.
     *
     * @param index the position of the photo to share.
     * @return a chooser intent for sharing the photo, or null.
     */
    private Intent shareIntent(int index) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type is always image/jpeg, whatever the asset's extension.
            shareIntent.setType("image/jpeg");
            // obtain the URI to share with a file provider.
            String assetFilePath = photoPath(index);
            if (assetFilePath != "") {
                // The content Uri's path is the same asset-relative path photoPath returns, placed
                // after the provider authority; no file is copied for sharing.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev721458.app895894.provider.FileAssetProvider/" + assetFilePath));
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

}
