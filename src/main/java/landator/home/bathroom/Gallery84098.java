/*
 * Shows a grid of thumbnail images bundled in the app's assets, opens a detail screen on tap, and
 * offers a long-press menu to set an image as wallpaper or share it. onCreate sizes the thumbnails
 * from the display and wires a RecyclerView to PhotoAdapter, whose ThumbnailHolder handles taps
 * and builds the context menu. That menu carries the adapter position as the item id and the
 * action as the group id into onContextItemSelected. The wallpaper action checks the write-storage
 * permission first, keeping the position in pendingItemPosition so onRequestPermissionsResult can
 * resume applyWallpaperAt. applyWallpaperAt either streams the asset straight to WallpaperManager
 * or copies it to public storage, registers it in the media store and opens an attach-data
 * chooser.
 */
package landator.home.bathroom;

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

public class Gallery84098 extends AndromoActivity {

	/**
	 * One helper shared by every instance, used here only for the parent-reachability check.
	 */
	private static ActivityHelper activityHelper = new ActivityHelper();
	
	/**
	 * -1 means not yet resolved; onCreate then reads the colour from the theme.
	 */
	int windowColor = -1;

	// adapter to the RecyclerView
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager; 
	
	private int lastPosition = -1;
	
	/**
	 * Set to 2 before a wallpaper permission request; onRequestPermissionsResult handles that
	 * code, and the rationale dialog's listener reads this field when the user confirms.
	 */
	int permissionRequestCode;
	
	// whether setting wallpaper is available 
	private boolean canSetWallpaper = !DeviceFlags.isWallpaperBlocked();
	private boolean canShare = true;
	
	/**
	 * Set true just before WallpaperManager.setStream and cleared on failure or when the receiver
	 * fires, so the success toast shows only for wallpapers this activity set directly.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a GridLayoutManager with spacing decoration in onCreate; 0 or any other value
	 * gives a vertical list.
	 */
	private int layoutType = 1;
	/**
	 * Reacts to the system wallpaper-changed broadcast; any change that arrives while
	 * wallpaperPending is true is treated as the one this activity requested.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
		
	}

	/**
	 * Copies a resource file from the assets to the specified {@link File}.
	 * 
	 * @param inputFileDescriptor
	 * @param dest
	 * @throws IOException
	 */
	private static void copyAssetToFile(AssetFileDescriptor inputFileDescriptor, File dest) throws IOException {
		
	    // copy file from the assets
	    int bytesRead;
	    // The asset is copied in 8 KB chunks.
	    byte[] buffer = new byte[8192];
	    BufferedInputStream bufferedInputStream = null;
	    BufferedOutputStream bufferedOutputStream = null;

	    try {
	        bufferedInputStream = new BufferedInputStream(inputFileDescriptor.createInputStream());
	        bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(dest));

	        // read returns -1 at end of stream; writing only bytesRead bytes stops a short final
	        // chunk from copying leftover buffer contents.
	        while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
	            bufferedOutputStream.write(buffer, 0, bytesRead);
	        }
	        // Closing here flushes the buffered output, so a failed final write surfaces as the
	        // IOException rethrown below.
	        bufferedInputStream.close();
	        bufferedOutputStream.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	        // Rethrown so that prepareImageUri can catch it and return null.
	        throw e;
	    } finally {
	        // Closes whichever streams were opened before a failure; an error while closing is
	        // also rethrown.
	        try {
	            if (bufferedInputStream != null) {
	                bufferedInputStream.close();
	            }

	            if (bufferedOutputStream != null) {
	                bufferedOutputStream.close();
	            }
	        } catch (IOException ex) {
	            ex.printStackTrace();
	            throw ex;
	        }
	    }
	}

	/**
	 * Prepares an image to be set as wallpaper or shared, by making sure that it exists in the
	 * external storage.
	 * 
	 * @param position		image file position in the array passed with <code>R.array.Gallery84098_photo_files</code>
	 * @param isWallpaper	<code>true</code> if this is preparing for wallpaper, <code>false</code> - for sharing
	 * 
	 * @return				the result of {@link Uri#parse(String)} on the image file, or <code>null</code> if it failed
	 */
	private Uri prepareImageUri(int position, boolean isWallpaper) {
		
		// An empty path means the photo array entry at this position is empty.
		String assetsFilePath = getAssetPath(position);
		if (assetsFilePath == "") { // check for unknown wallpaper
			return null;
		}
		
		Uri sourceUri = Uri.parse(assetsFilePath);
		
		if (sourceUri == null) { // check for parsing error
			return null;
		}
		String fileName = null;
		String fileExt = null;

		// determine file name (without extension) and extension based on source URI and whether this is wallpaper or share
		fileName = sourceUri.getLastPathSegment();
		// For a last segment of "bath.png" the extension is ".png"; a name without a dot gives "".
		fileExt = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
		
		// For wallpaper the base name becomes "wallpaper" but the extension is kept, so "bath.png"
		// is saved as "wallpaper.png"; shared images keep their own name.
		if (isWallpaper) {
			if ((fileName == null) || "".equals(fileName)) {
				fileName = "wallpaper";
				fileExt = ".jpg";
			} else {
				fileExt = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
				fileName = "wallpaper";
			}
		} else {
			if ((fileName == null) || "".equals(fileName)) {
				fileName = "image";
				fileExt = ".jpg";
			}
		}

		File folder = null;
		
		// getExternalStoragePublicDirectory exists from API 8; older releases build the same
		// Pictures path by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			folder = new File(picturesDir, File.separator + "Home Bathroom");
		} else {
			folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Home Bathroom");
		}

		// If the folder can't be created, opening the output stream in copyAssetToFile fails and
		// this method returns null.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		String destFileUri = folder.getAbsolutePath();
		if (destFileUri != null) {
			destFileUri = buildUniqueFileUri(destFileUri, fileName, fileExt);
		}
		
		File file = null;

		Uri path = null;
		if (destFileUri != null) {
			path = Uri.parse(destFileUri);
			if (path != null) {
				file = new File(path.getPath());
			}
		}
		
		// write asset to file
		if (file != null) {
			try {
				// AssetManager.openFd throws for assets stored compressed, which lands in the
				// catch below and yields null.
				copyAssetToFile(getResources().getAssets().openFd(assetsFilePath), file);
				// The media-scanner broadcast makes the new copy visible to the gallery and the
				// media database.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, path));
			} catch (IOException e) {
				e.printStackTrace();
				path = null;
			}
		}
		
		// null is returned if the copy failed, and applyWallpaperAt then reports the failure.
		return path;
	}

	/**
	 * Gets path of the asset with the specified position.
	 * 
	 * @param position
	 * @return
	 */
	private String getAssetPath(int position) {
		// Stays empty when the array entry is empty; callers check for that before using the path.
		String assetPath = "";
		
		// Read on each call; position must be within the array or an
		// ArrayIndexOutOfBoundsException is thrown. Adapter positions index this array and the
		// thumbnail index array in the same order.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery84098_photo_files);

		if (!"".equals(photoFiles[position])) {
			// Same asset folder prefix that onBindViewHolder uses for thumbnails.
			assetPath = "Gallery84098/gallery_581259_182190_84098/" + photoFiles[position];
		}
		
		return assetPath;
	}

	/**
	 * Creates a file URI inside the specified directory by combining the specified file name and extension,
	 * making sure such file did not already exist.
	 * 
	 * @param folder
	 * @param fileName
	 * @param fileExt
	 * @return
	 */
	private static String buildUniqueFileUri(String folder, String fileName, String fileExt) {
		String name = fileName + fileExt;
		File file = new File(folder, name);
		
		// With wallpaper.jpg and wallpaper1.jpg already present, the loop tries wallpaper1.jpg,
		// then wallpaper2.jpg, and returns the URI for wallpaper2.jpg.
		int i = 0;
		while (file.exists()) {
			i++;
			name = fileName + i + fileExt;
			file = new File(folder, name);
		}
		// The counter goes before the extension, so the file type stays recognisable.
		return "file://" + folder + File.separator + name;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		// The window colour is resolved only while windowColor still holds the -1 default.
		if (windowColor == -1) {
			windowColor = ThemeHelper.getWindowColor(this);
		}
		
		setToolbarTitle(R.string.Gallery84098_activity_title);
		
		recyclerView = findViewById(R.id.recycler);	
		if (recyclerView != null) {

			// calculate thumbnail size so that there are at least 3 columns of thumbnails
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Starts with a third of the shorter side, e.g. 1080x1920 gives min(360, 640) = 360.
			thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);

			// For 1080 wide, 1080/360 = 3 with no remainder, so 3 columns of 360. For 1000x1920,
			// 1000/333 = 3 but 1000/333.0 is about 3.003, so 4 columns and the size shrinks to
			// 1000/4 = 250.
			columnCount = display.getWidth() / thumbnailSize; // number of columns that fit to the screen
			if (columnCount < ((double)display.getWidth() / thumbnailSize)) {
				columnCount += 1; // if there is an extra space for another column, expand the grid 
				                  // to fit the view to the screen width
			}        
			thumbnailSize = display.getWidth() / columnCount; // determine column size
			// Tells the RecyclerView that adapter changes never alter its own size, which avoids a
			// full relayout on updates.
			recyclerView.setHasFixedSize(true);
			
			switch (layoutType) {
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
			adapter = new PhotoAdapter(this);
			if (layoutType == 1) {
				// Spacing is added only between grid cells, not in list mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			
			recyclerView.setAdapter(adapter);
		}

		AdLoader.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean isParentReachable() {
		return activityHelper.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	 /**
	  * Binds one thumbnail per entry of the photo index array, loading bitmaps through the shared
	  * ImageCache; bitmaps not yet cached arrive later through ImageLoadCallback.
	  */
	 public final class PhotoAdapter extends RecyclerView.Adapter {
		
		private Context context;			
		private final LayoutInflater inflater;
		private ImageCache thumbnailCache = null;
		
		/**
		 * The names are read once when the adapter is built; getItemCount is their count.
		 */
		int photoArrayId = R.array.Gallery84098_photo_index_files;
		Resources res = getResources();
		String[] photoNames = res.getStringArray(photoArrayId);
		 
		public PhotoAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			thumbnailCache = ImageCache.getInstance(context);
		}


		/**
		 * ViewHolder which refers to the ImageView 
		 */
		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			/**
			 * Null when the inflated layout has no thumbnail view; onBindViewHolder checks for
			 * that.
			 */
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The context menu is attached only when at least one of its actions is available.
				if (canSetWallpaper || canShare) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Each thumbnail is a square of the size computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View view) {
				// The position goes out as index_position so the detail screen opens the same
				// photo; CLEAR_TOP reuses an instance already in the back stack. If the class
				// can't be loaded, the tap does nothing.
				int position =  getAdapterPosition();		
				try {
					Class <?> toBeLaunched =Class.forName("landator.home.bathroom.Gallery84098_Content");
					Intent intent = new Intent(Gallery84098.this, toBeLaunched);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					IntentLauncher.launch(Gallery84098.this, intent);
				} catch (ClassNotFoundException cnf) {
				}
			}


			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				// Each item's id is the adapter position and its group picks the action, 1 for
				// wallpaper and 3 for share, which onContextItemSelected decodes.
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}


		/*
		 * (non-Javadoc)
		 * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
		 */
		@Override
		public final int getItemCount() {
			return photoNames.length;
		}
		

		/*
		 * (non-Javadoc)
		 * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
		 */
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			
			ThumbnailHolder viewHolder = (ThumbnailHolder) holder;
			if ((viewHolder != null) && (viewHolder.thumbnail != null)) {
								
				String path = "Gallery84098/gallery_581259_182190_84098/" + photoNames[position];
			
				ImageLoadCallback imageLoadCallback = new ImageLoadCallback(viewHolder.thumbnail, path);
				// The tag records which asset the view is waiting for; it is cleared when the
				// cache returns the bitmap at once.
				viewHolder.thumbnail.setTag(path);
				// Returns null when the bitmap is not cached yet, leaving the callback to fill the
				// view later.
				BitmapDrawable bmp = thumbnailCache.loadBitmap(path, imageLoadCallback);
				if (bmp != null) {
					viewHolder.thumbnail.setImageDrawable(bmp);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			 View v = LayoutInflater.from(parent.getContext())
		    .inflate(R.layout.index_grid_entry, parent, false);
		 return new ThumbnailHolder(v);
		}
	}
	
	@Override
	protected void setContentView() {
    	setContentView(R.layout.photo_index_main);	
	}

    @Override
    public boolean onContextItemSelected(MenuItem menuitem) {
		boolean res = true;
		
		// An item id of -1 carries no adapter position, so the base class handles it.
		if (menuitem.getItemId() == -1) {
			return super.onContextItemSelected(menuitem);	
		}
		
		switch (menuitem.getGroupId())	{

		case 1: 
			if (canSetWallpaper) {
				permissionRequestCode = 2;
				// Kept in a field because a permission grant arrives later in a separate callback.
				pendingItemPosition = menuitem.getItemId();
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {

					// Should we show an explanation?
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String permissionRequest = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which){
								case DialogInterface.BUTTON_POSITIVE:
									// Requests with the permissionRequestCode field, which is 2 at
									// this point.
									ActivityCompat.requestPermissions(Gallery84098.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											permissionRequestCode);
									break;

								case DialogInterface.BUTTON_NEGATIVE:
									break;
								}
							}
						};
						new android.support.v7.app.AlertDialog.Builder(this)
						.b(permissionRequest).a(listener)
						.b(listener).a().show();

					} else {
						// No explanation needed, we can request the permission.
						ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								permissionRequestCode);

					}
				} else {
					// Permission has already been granted
					applyWallpaperAt(pendingItemPosition);
				}
			}
			break;
		// onCreateContextMenu never adds group 2 items, so this case does nothing.
		case 2: 
		break;
		case 3: 
			if (canShare) {
				Intent intent = null;
				int position = menuitem.getItemId();
				if (canShare) {
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					String file = getAssetPath(position);
					if (file != ""){
						// The stream is a content URI naming the asset path under the app's
						// FileAssetProvider authority, so sharing makes no copy in storage.
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.home.bathroom.provider.FileAssetProvider/" + file));
						intent = Intent.createChooser(intent, getString(R.string.share_using));
					} else {
						intent = null;
					}
				}

				if (intent != null) {
					startActivity(intent);
				}
			}
			break;
		default:
			res  = super.onContextItemSelected(menuitem);		
			break;
		}
		return res;
	}

    /**
     * Written in onContextItemSelected and read either right away or when the permission result
     * comes back.
     */
    private int pendingItemPosition;
    
	/**
	 * Sets the image at the given position as wallpaper. It either streams the asset directly or
	 * routes it through a copy in storage and a system chooser, and shows a toast on failures it
	 * detects.
	 */
	private void applyWallpaperAt(int position) {
		Uri wallpaperInMediaDBUri = null;

		if (canSetWallpaper) {

			// Before Gingerbread, unless the chooser is forced, the asset stream goes straight to
			// WallpaperManager without copying to storage.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.forceChooser()) {
				// set the wallpaper directly from the asset stream
				String assetFile = getAssetPath(position);
				if (assetFile != "") {
					try {
						wallpaperPending = true;
						try (InputStream in = getResources().getAssets().open(assetFile)) {
							WallpaperManager.getInstance(this).setStream(in);
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if (canSetWallpaper) {

				String assetFile = getAssetPath(position);
				if (assetFile != "") {				
					// Copies the asset to public storage under a "wallpaper" name; a null result
					// means the copy failed.
					Uri fileUri = prepareImageUri(position, canSetWallpaper);
					if (fileUri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
					File file = new File(fileUri.getPath());
					String absFilePath = file.getAbsolutePath();
					// Looks the copied file up by absolute path in the DATA column so an existing
					// media entry is reused rather than inserted again.
					Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[]{absFilePath}, null);
					if ((c != null) && (c.moveToFirst())) {
						// file is already in media database
						int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
						wallpaperInMediaDBUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else {
						// file isn't yet in media database - insert it
						if (file.exists()) {
							ContentValues content = new ContentValues();
							content.put(MediaStore.Images.Media.DATA, absFilePath);
							// insert returns null if the row can't be added, in which case no
							// chooser is shown.
							wallpaperInMediaDBUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
						}
					}
					if (c != null) {
						c.close();
					}

					if (wallpaperInMediaDBUri != null) {
						// ACTION_ATTACH_DATA with a chooser lets the user pick which installed app
						// applies the image; NEW_TASK lets the chosen app start in its own task.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(wallpaperInMediaDBUri,"image/*");
						intent.putExtra("mimeType", "image/*");
						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException anfe) {
							// thrown if no image attach-receiving activity was found

							if (WallpaperHelper.hasWallpaperPicker()) {
								WallpaperHelper.openWallpaperPicker(this);
							} else {
								try {
									if (assetFile != "") {
										try {
											wallpaperPending = true;
											try (InputStream in = getResources().getAssets().open(assetFile)) {
												WallpaperManager.getInstance(this).setStream(in);
											}
										} catch (IOException ioe) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException npe) {

								}
							}
						}
					}
				}
			}
		}
	}

    /**
     * Called after the user responds to a permission request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the wallpaper write-storage request; on grant the flow resumes with the
            // position kept in pendingItemPosition, and a denial or cancel does nothing.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	// Permission was granted - now set wallpaper
                	applyWallpaperAt(pendingItemPosition);
                } 
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        
    }

	@Override
	protected boolean isDetailActivity() {
		return false;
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
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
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
    public void onDestroy() {
    	super.onDestroy();
		// Paired with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(wallpaperReceiver);
    }
}
