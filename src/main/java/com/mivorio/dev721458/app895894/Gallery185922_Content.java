/*
 * Shows the gallery's bundled asset photos in a swipeable pager, one page per entry of the photo
 * files array, with titles and captions from two parallel arrays, and lets the user toggle
 * captions, share the current photo or set it as wallpaper. The inner adapter builds a
 * PhotoViewerFragment for each page and keeps weak references to them, so the caption toggle can
 * reach pages that already exist. Setting a wallpaper first checks the storage write permission.
 * It then either streams the asset into WallpaperManager or copies it to a public Pictures folder,
 * finds or adds its media store row and opens a chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast only while wallpaperPending is set.
 */
package com.mivorio.dev721458.app895894;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery185922_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	// Used for navigation
	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

	/**
	 * Set to 2 before each permission request; onRequestPermissionsResult matches the literal 2,
	 * so the two values must stay equal.
	 */
	private int permissionRequestCode;

	private final class WallpaperChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag is set only around direct WallpaperManager calls, so wallpaper changes that
			// arrive through the chooser path or from other apps produce no toast.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Cleared after the first broadcast so that later wallpaper changes do not repeat
				// the toast.
				wallpaperPending = false;
			}
		}

	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keyed by page position; destroyItem clears the reference and instantiateItem replaces
		 * it, so a null get() means the page's fragment is gone or was never made.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs;

		public PhotoPagerAdapter(final FragmentManager fgManager) {
			super(fgManager);
			this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		}

		/**
		 * Override for cleanup
		 */
		@Override
		public final void destroyItem(final ViewGroup container, final int position, final Object object) {
			super.destroyItem(container, position, object);

			// The map entry itself stays; only its reference is cleared, which the caption loop in
			// onOptionsItemSelected treats like a missing page.
			final WeakReference<Fragment> fgRef = fragmentRefs.get(position);
			if (fgRef != null) {
				fgRef.clear();
			}
		}

		/**
		 * Implement getCount to return the number of pages we have
		 */
		@Override
		public final int getCount() {
			// The page count comes from the files array alone, while getItem indexes the titles
			// and captions arrays with the same position, so those arrays must be at least as
			// long.
			return Gallery185922_Content.this.getResources().getStringArray(R.array.Gallery185922_photo_files).length;
		}

		/**
		 * Get a fragment for an item
		 * 
		 * For instantiating the fragment we will read from the main resources arrays
		 */
		@Override
		public final Fragment getItem(final int position) {
			final Resources res = Gallery185922_Content.this.getResources();
			if (res == null) {
				return null;
			}

			final String[] photoFiles = res.getStringArray(R.array.Gallery185922_photo_files);
			final String[] photoTitles = res.getStringArray(R.array.Gallery185922_photo_titles);
			final String[] photoCaptions = res.getStringArray(R.array.Gallery185922_photo_captions);
			if ((photoFiles == null) || (photoTitles == null) || (photoCaptions == null)) {
				return null;
			}
			
			// The asset prefix must match the one in getPhotoPath, which share and wallpaper use
			// for the same page. New pages get the current captionsVisible value, so pages created
			// after a toggle already match it.
			return PhotoViewerFragment.newInstance("Gallery185922/gallery_895894_721458_185922/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageLoader);
		}

		/**
		 * Override to store reference to fragments
		 */
		@Override
		public final Object instantiateItem(final ViewGroup container, final int position) {
			// FragmentStatePagerAdapter returns the fragment it already holds for this position,
			// or calls getItem to create one.
			final Object fragment = super.instantiateItem(container, position);

			if (fragment != null) {
				// The cast relies on getItem returning only PhotoViewerFragment instances.
				final PhotoViewerFragment fg = (PhotoViewerFragment) fragment;

				final WeakReference<Fragment> fgRef = fragmentRefs.get(position);
				if (fgRef != null) {
					fgRef.clear();
				}

				fragmentRefs.put(position, new WeakReference<Fragment>(fg));
			}

			return fragment;
		}
	}

	PhotoPagerAdapter adapter;

	PhotoViewPager pager;
	int selectedIndex = -1;
	private boolean useIndexExtra = true;

	/**
	 * Read once per instance; the flag gates the wallpaper menu entries and setWallpaper.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	private boolean wallpaperPending = false;
	/**
	 * This is only the starting value; onCreate and onRestoreInstanceState overwrite it from saved
	 * state.
	 */
	private boolean captionsVisible = captionsEnabled;
	private ImageLoader imageLoader = null;

	@Override
	public final void onPageScrollStateChanged(final int position) {
	}

	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		// While dragging, the current page and the page to its right can both be visible, so both
		// get the caption state without a transaction. At the last page, position + 1 fails the
		// range check in updateFragment.
		updateFragment(position, captionsVisible, false);
		updateFragment(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(final int position) {
		pager.activeView = null;

		// Entered a new page, so update its caption state
		updateFragment(position, captionsVisible, false);
	}

	private Uri copyToPictures(final int position, final boolean wallpaper) {
		final String path = getPhotoPath(position);
		if (path != "") { // Guard against invalid or empty path
			final Uri sourceFileUri = Uri.parse(path); // Parse to uri
			if (sourceFileUri != null) {
				File destFile = null;
				
				String fileName = sourceFileUri.getLastPathSegment();
				// ext keeps the dot, so "sunset.png" gives ".png".
				String ext = fileName.substring(fileName.lastIndexOf("."));

				String title;
				if (wallpaper) {
					if ((fileName == null) || "".equals(fileName)) {
						title = "wallpaper";
						ext = ".jpg";
					} else {
						title = "wallpaper";
						ext = fileName.substring(fileName.lastIndexOf("."));
					}
				} else {
					if ((fileName == null) || "".equals(fileName)) {
						title = "image";
						ext = ".jpg";
					} else {
						title = fileName;
					}
				}

				File wallpaperDirectory = null;
				// The public Pictures directory call is available from FROYO on; older builds
				// assemble the same folder from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					wallpaperDirectory = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Don't Touch My Phone Wallpaper");
				} else {
					wallpaperDirectory = new File(
							Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Don't Touch My Phone Wallpaper");
				}

				// Creates the whole folder chain on first use.
				if (!wallpaperDirectory.exists()) {
					wallpaperDirectory.mkdirs();
				}

				String destPath = wallpaperDirectory.getAbsolutePath();
				if (null != destPath) {
					destPath = uniqueFileUri(destPath, title, ext);
				}

				Uri fileUri = null;
				if (null != destPath) {
					fileUri = Uri.parse(destPath);
					if (null != fileUri) {
						destFile = new File(fileUri.getPath());
					}
				}

				// The scan broadcast lets the media store pick up the new file. After an
				// IOException no Uri is returned, so the caller can report the failure.
				if (null != destFile) {
					try {
						// The path is relative to the assets root.
						final AssetFileDescriptor afd = getResources().getAssets().openFd(path); // Open from assets
						copyAssetToFile(afd, destFile);
						final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
						sendBroadcast(intent);
					} catch (final IOException e) {
						e.printStackTrace();
						fileUri = null;
					}
				}

				return fileUri;
			}
		}
		return null;
	}

	private static String uniqueFileUri(final String folder, final String prefix, final String ext) {
		String suffix = "";
		int version = 0;
		File file = new File(folder, prefix + suffix + ext);
		while (file.exists()) {
			suffix = String.valueOf(++version);
			file = new File(folder, prefix + suffix + ext);
		}

		return "file://" + folder + File.separator + prefix + suffix + ext;
	}

	// Copies an asset into the given file
	private static void copyAssetToFile(final AssetFileDescriptor afd, final File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			// Copies in 8 KB chunks until read returns -1. A read or write failure is rethrown
			// after printing, so copyToPictures drops the Uri.
			final byte[] buffer = new byte[8192];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (final IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed on success and on failure; an error while closing is
			// rethrown as well.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * When the permission is already granted, the wallpaper is set at once. Otherwise the outcome
	 * arrives later in onRequestPermissionsResult, which sets the pager's current item at that
	 * point.
	 */
	private void setWallpaperWithPermission() {
		permissionRequestCode = 2;

		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			setWallpaper(pager.getCurrentItem());
		} else {
			//no permission is granted yet, let's check
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				//we already asked for and were denied, lets give a more detailed why this is important description
				String message = getString(R.string.file_save_permission_request);

				// One listener serves both dialog buttons; only the positive button requests the
				// permission.
				final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							// Any other button leaves the permission unrequested.
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery185922_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								break;
						}
					}
				};

				// The rationale dialog appears only when the system reports an earlier refusal.
				new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
			} else {
				//first time asking OR choose never ask again
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
			}
		}
	}

	// Requests update of fragment at position. It will only update if there actually is a fragment there and that
	// fragment is compatible (i.e. a ViewerFragment)
	private void updateFragment(final int position, final boolean showCaption, final boolean doTransaction) {
		// Safe to do this even if the index doesn't exist
		if ((position >= 0) && (position < adapter.getCount())) {
			// Retrieve (or create, if it didn't exist) the PhotoViewerFragment for the required pages
			final PhotoViewerFragment fg = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
			// instantiateItem creates the fragment through getItem when none exists yet.
			// doTransaction is true only for the page the user is looking at when toggling
			// captions.
			if (fg != null) {
				fg.setCaptionVisible(showCaption, doTransaction);
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery185922_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId() {
		// Unpinned theme variants are swapped for their pinned counterparts; any other theme
		// passes through unchanged.
		int themeResId = super.getDetailOverridesResId();

		if (R.style.DetailOverrides_UnpinnedWithBackgroundImage == themeResId) {
			themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (R.style.DetailOverrides_UnpinnedNoImage == themeResId) {
			themeResId = R.style.DetailOverrides_PinnedNoImage;
		}

		return themeResId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return Gallery185922_Content.this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final int currentItem = pager.getCurrentItem();
		// Group ids follow onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is consumed
		// without any action. Each handled group returns true so the event stops here.
		if (currentItem != -1) {
			switch (item.getGroupId()) {
				case 1: {
					if (wallpaperEnabled) {
						setWallpaperWithPermission();
					}
					return true;
				}
				case 2: {
					return true;
				}
				case 3: {
					if (shareEnabled) {
						final Intent share = createShareIntent(currentItem);
						if (share != null) {
							startActivity(share);
						}
					}
					return true;
				}
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set the title in the toolbar
		setToolbarTitle(R.string.Gallery185922_activity_title);

		// Restores the caption toggle; true is used when the key is missing, and captionsEnabled
		// when there is no saved state.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
		imageLoader = ImageLoader.create(this);

		// Listen for wallpaper changes to confirm that a wallpaper was set
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerReceiver(wallpaperReceiver, filter);

		// The adapter must exist before setAdapter below, because the page change callbacks call
		// adapter.getCount.
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());

		// Now initialise the view pager
		pager = findViewById(R.id.pager);

		// Tell the ViewPager sizing information
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

		pager.setAdapter(adapter);

		pager.setOnPageChangeListener(this);

		if (useIndexExtra) {
			// Try and select the correct index from the intent data
			final Bundle extras = getIntent().getExtras();
			// This local hides the field. An "index_position" extra opens on that page without
			// animation, and -1 or a missing extra leaves the first page.
			int selectedIndex = -1;
			if (extras != null) {
				selectedIndex = extras.getInt("index_position", -1);
			}
			if (selectedIndex != -1) {
				pager.setCurrentItem(selectedIndex, false);
			}
		}

        // onDelayedAdLoad loads the same placement into the same layout again.
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// The first argument is the group id that onContextItemSelected switches on.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflated entries for disabled features are removed. The share entry is added in code so
		// that it is always shown as an icon.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			final MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (menuItem != null) {
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				menuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.captions: {
				// The visible page updates with a transaction. Other pages that still exist are
				// reached through the adapter's weak references, and pages created later read
				// captionsVisible in getItem.
				captionsVisible = !captionsVisible;
				// Refresh the visible page with a transaction
				final int currentPosition = pager.getCurrentItem();
				updateFragment(currentPosition, captionsVisible, true);
				
				// Update the other cached pages as well
				for (int position = 0; position < adapter.getCount(); ++position ) {
					// A cleared or missing reference yields null, and that page is skipped.
					WeakReference<Fragment> fragRef = adapter.fragmentRefs.get(position);
					final PhotoViewerFragment fg = (PhotoViewerFragment) (fragRef == null ? null : fragRef.get());
					if ((position != currentPosition) && (fg != null)) {
						fg.setCaptionVisible(captionsVisible, false);
					}
				}
				return true;
			}
			case R.id.set_as_wallpaper: {
				setWallpaperWithPermission();
				return true;
			}
			case R.id.share: {
				// Shares whichever page is showing when the item is tapped.
				startActivity(createShareIntent(pager.getCurrentItem()));
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		switch (requestCode) {
			case 2:
				// Index 0 is read because exactly one permission was requested.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the same key that onSaveInstanceState writes, defaulting to true.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// The "CaptionState" key is shared with onCreate and onRestoreInstanceState.
		if (outState != null)
			outState.putBoolean("CaptionState", captionsVisible);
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
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	/**
	 * Builds a JPEG ACTION_SEND wrapped in a chooser. The stream Uri is the FileAssetProvider
	 * authority followed by the asset path. The result is null when sharing is off or the path is
	 * empty.
	 */
	private Intent createShareIntent(final int currentItem) {
		Intent result = null;

		if (shareEnabled) {
			Intent shareIntent = null;
			if (shareEnabled) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				final String path = getPhotoPath(currentItem);
				if (path != "") {
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev721458.app895894.provider.FileAssetProvider/" + path));
				} else {
					shareIntent = null;
				}
			}

			if (shareIntent != null) {
				result = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
			}
		}

		return result;
	}

	// This should never return null!!!
	private String getPhotoPath(final int index) {
		// Valid indices map to "Gallery185922/gallery_895894_721458_185922/" + the file name. An
		// index of -1, or one equal to the array length, yields "".
		final String files[] = getResources().getStringArray(R.array.Gallery185922_photo_files);
		if ((index >= 0) && (index < files.length) && (files[index] != "")) {
			return "Gallery185922/gallery_895894_721458_185922/" + files[index];
		}
		return "";
	}

	/**
	 * Sets the photo at the given position as wallpaper, either directly or through the system chooser
	 * 
	 * @param position
	 */
	private void setWallpaper(final int position) {
		// On builds before GINGERBREAD, unless SettingsHelper reports an alternate device, the
		// asset is streamed into WallpaperManager. Otherwise the photo is copied out, given a
		// media store Uri and offered through an ACTION_ATTACH_DATA chooser.
		if (wallpaperEnabled) {
			// Set the wallpaper directly on old devices unless the settings require the chooser
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !SettingsHelper.isAlternateDevice()) {
				final String path = getPhotoPath(position);

				if (path != "") { // Guard against invalid or empty path
					try {
						// Set before setStream so the receiver sees it when the change broadcast
						// arrives; it is reset if opening or setting the stream fails.
						wallpaperPending = true;
						final InputStream stream = getResources().getAssets().open(path); // Open from assets
						try {
							WallpaperManager.getInstance(this).setStream(stream);
						} finally {
							stream.close();
						}
						getActivityTitleForAnalytics();
					} catch (final IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (wallpaperEnabled) {
					final String path = getPhotoPath(position);
					if (path != "") { // Guard against invalid or empty path
						// Copy the photo to the pictures folder so that other apps can use it
						final Uri destFileUri = copyToPictures(position, wallpaperEnabled);
						if (destFileUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						final File file = new File(destFileUri.getPath());
						final String filePath = file.getAbsolutePath();
						final ContentResolver cr = getContentResolver();
						// Check all images and find the id for our path
						final Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID },
								MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { filePath }, null);
						Uri uri = null;
						if (cursor != null && cursor.moveToFirst()) {
							final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else {
							// When no row is found yet, one is inserted for the file, provided the
							// copy exists on disk.
							if (file.exists()) {
								final ContentValues values = new ContentValues();
								values.put(MediaStore.MediaColumns.DATA, filePath);
								uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if (cursor != null) {
							cursor.close();
						}
						if (uri != null) {
							final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Grants the chosen app access to the media store Uri.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							} catch (final ActivityNotFoundException ex) {
								// No activity can handle the chooser, so fall back to another way of setting the wallpaper
								if (SettingsHelper.hasActivityFallback()) {
									SettingsHelper.showActivityFallback(this);
								} else {
									try {
										if (path != "") { // Guard against invalid or empty path
											try {
												wallpaperPending = true;
												final InputStream stream = getResources().getAssets().open(path); // Open from assets
												try {
													WallpaperManager.getInstance(this).setStream(stream);
												} finally {
													stream.close();
												}
												getActivityTitleForAnalytics();
											} catch (final IOException e1) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (final NullPointerException ne) {
										// Ignored
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
