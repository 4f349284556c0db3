/*
 * Shows the app's bundled photos as a thumbnail grid and lets the user open, share or set a photo
 * as wallpaper. onCreate sizes square thumbnails from the display, attaches an IndexAdapter to the
 * RecyclerView and registers WallpaperReceiver for wallpaper-change broadcasts. A long press
 * builds a context menu whose group id picks the action (1 wallpaper, 3 share) and whose item id
 * carries the photo position. Setting wallpaper may first need write-storage permission, so the
 * position is kept in pendingItemId until onRequestPermissionsResult calls setWallpaper. A direct
 * WallpaperManager set raises wallpaperPending so the receiver can report success once.
 */
package landator.home.bathroom;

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
import android.graphics.Color;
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

public class Gallery84096 extends AndromoActivity {

	/**
	 * Shared by every instance; isParentReachable asks it whether the "material" parent can be
	 * reached.
	 */
	private static AndromoActivity.ActivityHelper activityHelper = new ActivityHelper();
	/**
	 * Set to 2 just before a permission request; onRequestPermissionsResult handles only that code
	 * itself and passes any other to the superclass.
	 */
	int permissionRequestCode;
	int windowColor = Color.WHITE;
	/**
	 * Photo position saved when the wallpaper action is chosen, so the permission callback, which
	 * arrives later, still knows which photo to use.
	 */
	private int pendingItemId;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	private int selectedIndex = -1;
	private boolean wallpaperEnabled;
	private boolean shareEnabled;
	/**
	 * True only between starting a direct WallpaperManager.setStream call and the resulting
	 * broadcast or failure; the chooser path never sets it, so no success toast appears there.
	 */
	private boolean wallpaperPending = false;
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Both stay 0 until onCreate computes them; ThumbnailHolder reads thumbnailSize for every
	 * thumbnail it creates.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value falls back to a vertical
	 * linear list.
	 */
	private int layoutType = 1;
	IndexAdapter adapter;
	
	public Gallery84096() {
		// When DeviceFlags reports wallpapers blocked, the wallpaper menu entry is never added and
		// setWallpaper does nothing.
		wallpaperEnabled = !DeviceFlags.isWallpaperBlocked();
		shareEnabled = true;
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected boolean isParentReachable() {
		return activityHelper.isReachable(this, "material");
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
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		final int itemId = item.getItemId();
		// The item id is the holder's adapter position, which RecyclerView reports as -1 when the
		// holder is no longer bound to a position.
		if (itemId != -1) {
			switch (item.getGroupId()) {
			case 1: {
				if (wallpaperEnabled) {
					permissionRequestCode = 2;
					pendingItemId = itemId;
					// Without the permission, the request goes out either after a rationale dialog
					// or directly; either way the answer returns to onRequestPermissionsResult
					// with request code 2.
					if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// Should we show rationale explaining permission usage?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							final String message = getString(R.string.file_save_permission_request);
							final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(final DialogInterface di, final int which) {
									switch (which) {
									case DialogInterface.BUTTON_NEUTRAL:
										// NOP
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										// NOP, cancelled
										break;
									// Only the positive button sends the request; the other
									// buttons leave pendingItemId set but never used.
									case DialogInterface.BUTTON_POSITIVE:
										// Request permission
										ActivityCompat.requestPermissions(Gallery84096.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
										break;
									}
								}
							};
							new android.support.v7.app.AlertDialog.Builder(this).b(message).a(listener).b(listener).a().show();
						} else {
							// Request permission (followed by calling the appropriate callback function in the Activity)
							ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
						}
					} else {
						// We already have access to external storage, set wallpaper right away
						setWallpaper(pendingItemId);
					}
				}
				break;
			}
			// This class's context menu adds only groups 1 and 3, so this group is consumed with
			// no action and returns true.
			case 2: {
				break;
			}
			case 3: {
				if (shareEnabled) {
					Intent target = null;
					if (shareEnabled) {
						final Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("image/jpeg");
						// The asset path is appended to the FileAssetProvider content URI, so the
						// receiving app reads the image through that provider rather than from a
						// file; the chooser opens only when the photo has a path.
						String path = getPhotoAssetPath(itemId);
						if (path != "") {
							sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.home.bathroom.provider.FileAssetProvider/" + path));
							target = Intent.createChooser(sendIntent, getString(R.string.share_using));
						}
					}
					if (target != null) {
						startActivity(target);
					}
				}
				break;
			}
			// Unknown groups go to the superclass, whose answer becomes the return value.
			default: {
				result = super.onContextItemSelected(item);
			}
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);
		// windowColor starts as white, so on creation the theme's window colour replaces it.
		if (windowColor == Color.WHITE) {
			windowColor = ThemeHelper.getWindowColor(this);
		}
		setToolbarTitle(R.string.Gallery84096_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			// Example on a 1000x1500 display: min(333, 500) gives 333, 1000/333 gives 3 columns, 3
			// is less than 3.003 so columns round up to 4, and the final size is 1000/4 = 250. On
			// 1080x1920 the division is exact: 3 columns of 360.
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Compute the size of the thumbnails depending on screen width/height:
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// Compute the number of columns depending on screen width:
			columnCount = display.getWidth() / thumbnailSize;
			// Round off to the next integer:
			if (columnCount < (double)display.getWidth() / thumbnailSize) {
				++columnCount;
			}
			// Finally, change the thumbnail size so that it fits the screen width nicely:
			thumbnailSize = display.getWidth() / columnCount;
			
			recyclerView.setHasFixedSize(true);
			
			switch (layoutType) {
			default:
				// Intentional fall-through
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			}
			
			recyclerView.setLayoutManager(layoutManager);
			
			adapter = new IndexAdapter(this);
			if (layoutType == 1) {
				// Spacing decoration is added only for the grid layout, where columns sit side by
				// side.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}
		// The ad area is loaded even when the layout has no recycler view.
		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.load(this, adLayout);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; the receiver stays registered for the
		// activity's whole lifetime.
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
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		switch (requestCode) {
		// When the request is cancelled the result array is empty and nothing happens; only a
		// grant of the first permission triggers setWallpaper.
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission was granted:
				setWallpaper(pendingItemId);
			}
			break;
		}
		default: {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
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
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	private Uri copyAssetToStorage(int index, boolean forWallpaper) {
		Uri result = null;
		String destFilePath = null;
		String assetFilePath = getPhotoAssetPath(index);
		if (assetFilePath != "") {
			final Uri assetUri = Uri.parse(assetFilePath);
			if (assetUri != null) {
				String fileExtension = ".jpg";
				String fileTitle = "image";
				String fileName = assetUri.getLastPathSegment();
				// Extension is taken from the last dot, so "a.b.png" yields ".png"; a name without
				// a dot yields an empty extension.
				fileExtension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
				if (forWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						fileExtension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
						fileTitle = "wallpaper";
					} else {
						fileTitle = "wallpaper";
						fileExtension = ".jpg";
					}
				} else {
					if (fileName != null && !"".equals(fileName)) {
						fileTitle = fileName;
					} else {
						fileTitle = "image";
						fileExtension = ".jpg";
					}
				}
				File dir = null;
				// If the app is running on a platform with API 8 (2.2 / Froyo) or above we can try to use getExternalStoragePublicDirectory
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Home Bathroom");
				} else {
					dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Home Bathroom");
				}
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (dir != null) {
					destFilePath = dir.getAbsolutePath();
					if (destFilePath != null) {
						// Picks a file name that does not exist yet, so earlier copies are never
						// overwritten.
						destFilePath = uniqueFilePath(destFilePath, fileTitle, fileExtension);
					}
				}
				File destFile = null;
				if (destFilePath != null) {
					result = Uri.parse(destFilePath);
					if (result != null) {
						destFile = new File(result.getPath());
					}
				}
				if (destFile != null) {
					try {
						copyStream(getResources().getAssets().openFd(assetFilePath), destFile);
						// The media-scanner broadcast lets the copied file reach MediaStore, which
						// setWallpaper queries right after this returns.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy returns null, which setWallpaper turns into a failure
						// toast.
						result = null;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Maps a grid position to its full asset path, or "" when that entry is empty; positions must
	 * line up with the thumbnail array used by IndexAdapter.
	 */
	private String getPhotoAssetPath(int index) {
		final String[] assetPaths = getResources().getStringArray(R.array.Gallery84096_photo_files);
		return !"".equals(assetPaths[index]) ? ("Gallery84096/gallery_581259_182190_84096/" + assetPaths[index]) : "";
	}
	
	private void setWallpaper(int index) {
		if (wallpaperEnabled) {
			// On pre-Gingerbread devices, unless WallpaperHelper forces a chooser, the asset is
			// streamed straight to WallpaperManager; wallpaperPending is set first so the change
			// broadcast finds it true.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.forceChooser()) {
				// Set wallpaper directly - no picker required!
				try {
					final String assetFilePath = getPhotoAssetPath(index);
					if (assetFilePath != "") {
						wallpaperPending = true;
						try (InputStream assetInputStream = getResources().getAssets().open(assetFilePath)) {
							WallpaperManager.getInstance(this).setStream(assetInputStream);
						}
					}
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			} else {
				if (wallpaperEnabled) {
					final String assetFilePath = getPhotoAssetPath(index);
					if (assetFilePath != "") {
						Uri contentUri = null;
						// The chooser path needs the image in shared storage and MediaStore, so
						// the asset is copied out first.
						final Uri destUri = copyAssetToStorage(index, wallpaperEnabled);
						if (destUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File destFile = new File(destUri.getPath());
						String filePath = destFile.getAbsolutePath();
						// Looks up an existing MediaStore row whose DATA column equals the copied
						// file's path and reuses its id for the content URI.
						final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
						if (cursor != null && cursor.moveToFirst()) {
							final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
						} else {
							// If the file is not in the media store yet, add it.
							if (destFile.exists()) {
								final ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, filePath);
								contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						// The cursor is closed after either branch, found or not.
						if (cursor != null) {
							cursor.close();
						}
						if (contentUri != null) {
							// ATTACH_DATA lets the user choose which app applies the image;
							// NEW_TASK is added to the chooser intent before it starts.
							final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								// Fallback order when no app accepts the intent: the system
								// wallpaper picker, then a direct setStream of the asset.
								if (WallpaperHelper.hasWallpaperPicker()) {
									WallpaperHelper.openWallpaperPicker(this);
								} else {
									// Oh bollocks, we can't open Wallpaper Picker either ...
									try {
										if (assetFilePath != "") {
											try {
												wallpaperPending = true;
												try (InputStream assetInputStream = getResources().getAssets().open(assetFilePath)) {
													WallpaperManager.getInstance(this).setStream(assetInputStream);
												}
											} catch (IOException e2) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException ee) {
										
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
	 * Copies through an 8 KB buffer until read returns -1; both streams are closed in finally, and
	 * any IOException is logged and rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor source, File destinationFile) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] buf = new byte[8192];
			is = new BufferedInputStream(source.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(destinationFile));
			// Transfer bytes from in to out
			int len;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	private static String uniqueFilePath(final String basePath, final String baseName, final String extension) {
		int index = 0;
		String destFileName = baseName + extension;
		File testFile = new File(basePath, destFileName);
		while (testFile.exists()) {
			++index;
			destFileName = baseName + index + extension;
			testFile = new File(basePath, destFileName);
		}
		return "file://" + basePath + File.separator + destFileName;
	}
	
	/**
	 * Supplies one thumbnail per entry of the photo index array; images come from the shared
	 * ImageCache, either at once or later through an ImageLoadCallback.
	 */
	public final class IndexAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private Context context;
		int photoArrayId = R.array.Gallery84096_photo_index_files;
		/**
		 * These initialisers run when the adapter is constructed, reading the enclosing activity's
		 * resources.
		 */
		Resources resources = getResources();
		String[] photoNames = resources.getStringArray(photoArrayId);
		private ImageCache imageCache = null;

		public IndexAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
		}

		@Override
		public final int getItemCount() {
			return photoNames.length;
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				String assetPath = "Gallery84096/gallery_581259_182190_84096/" + photoNames[position];
				ImageLoadCallback imageLoadCallback = new ImageLoadCallback(thumbnailHolder.thumbnail, assetPath);
				// The view is tagged with its asset path while a load may still be pending; when
				// the cache returns a bitmap at once it is shown directly and the tag cleared.
				thumbnailHolder.thumbnail.setTag(assetPath);
				BitmapDrawable bitmapDrawable = imageCache.loadBitmap(assetPath, imageLoadCallback);
				if (bitmapDrawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
			// Each cell is inflated from index_grid_entry; the holder then forces its thumbnail to
			// the computed square size.
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view);
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			public ThumbnailHolder(final View view) {
				super(view);
				view.setOnClickListener(this);
				// The context menu listener is attached only when at least one menu action is
				// enabled, so otherwise a long press shows no menu.
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(lp);
				}
			}

			@Override
			public final void onClick(final View view) {
				// The position is passed as "index_position" to Gallery84096_Content, which is
				// resolved by name; if that class cannot be found, the click does nothing.
				final int index = getAdapterPosition();
				
				try {
					final Class<?> detailClass = Class.forName("landator.home.bathroom.Gallery84096_Content");
					Intent intent = new Intent(Gallery84096.this, detailClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", index);
					IntentLauncher.launch(Gallery84096.this, intent);
				} catch (final ClassNotFoundException e) {
				}
			}

			@Override
			public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
				// Each entry stores the position as its item id and the action as its group id,
				// which onContextItemSelected reads back.
				final int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Reacts to every wallpaper-change broadcast but toasts only when wallpaperPending is set,
	 * then clears it so later changes stay silent.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
