/*
 * Shows a grid of photo thumbnails packaged as app assets and lets the user open, share or set a
 * photo as wallpaper. onCreate sizes the thumbnails from the display, registers a wallpaper-change
 * receiver and attaches PhotoAdapter to the recycler view. Each view holder opens the content
 * screen on click and builds a context menu whose item id is the adapter position.
 * onContextItemSelected turns that id back into an asset path through getAssetPath, then either
 * shares through a content URI or, once the storage permission is granted, calls applyWallpaper.
 * applyWallpaper either streams the asset to WallpaperManager or copies it into the pictures
 * folder through copyAssetToGallery, uniqueFileUri and copyStream and offers the copy to a
 * chooser, while the wallpaperPending flag links a direct set to the receiver's confirmation
 * toast.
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
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

public class Gallery84099 extends AndromoActivity  {

    // Shared helper used to check whether the parent activity can be reached.
    private static ActivityHelper sharedHelper = new ActivityHelper();
	/**
	 * Window color, where -1 means not yet resolved. onCreate fills it from ThemeHelper only in
	 * that case.
	 */
	int themeColor = -1;
	
	// Wallpaper-related fields
	private int pendingIndex = -1;
	/**
	 * Controls whether the wallpaper context entry is offered and whether applyWallpaper and the
	 * wallpaper menu branch do anything. It holds the inverse of DeviceFlags.isWallpaperBlocked at
	 * construction.
	 */
	private boolean wallpaperEnabled = !DeviceFlags.isWallpaperBlocked();
	private boolean shareEnabled = true; 
	/**
	 * Set just before a direct WallpaperManager.setStream call, and cleared on failure or after
	 * the receiver shows its toast, so wallpaper changes made elsewhere produce no message.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, and those two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver =  new WallpaperChangeReceiver();
    /**
     * Pixel edge of each square thumbnail and the grid column count. Both stay zero until onCreate
     * computes them from the display, and view holders read thumbnailSize when they are created.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Selects the layout manager in onCreate: 0 gives a vertical list, 1 a grid with columnCount
     * columns and spacing decoration, and any other value a list.
     */
    private int layoutType = 1;
	
	/**
	 * Returns the title of the current activity for analytics tracking.
	 */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	/**
	 * Custom window color handling is disabled for this screen.
	 */
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	/**
	 * Returns array of class names for parent hierarchy.
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	/**
	 * Whether to display the toolbar or not.
	 */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	/**
	 * Tells us whether the parent activity is reachable or not.
	 */
	@Override
	protected boolean isParentReachable() {
		return sharedHelper.isReachable(this, "material");
	}

	
	/**
	 * This is an index screen, not a detail screen.
	 */
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
    /**
	 * Sets the main content view. 
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main); 
	}
	
	/*
	 * Adapter that shows the photo thumbnails listed in the Gallery84099_photo_index_files array.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
	    
	    private ImageCache thumbnailCache = null;
	    int photoArrayId = R.array.Gallery84099_photo_index_files;
	    Resources resources = getResources();
	    /**
	     * Loaded when the adapter is constructed, using the enclosing activity's resources. Its
	     * length is the item count, and each entry is a file name under the gallery asset folder.
	     */
	    String[] photoFiles = resources.getStringArray(photoArrayId);
	    private Context context;
	    private final LayoutInflater inflater;

	    public PhotoAdapter(Context context) {
	        super();
	        this.context = context;
	        this.inflater = LayoutInflater.from( context );
	        this.thumbnailCache = ImageCache.getInstance( context );
	    }

	    @Override     
	    public final int getItemCount() {
	        return photoFiles.length;
	    }
	    
	    @Override
	    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
	        if (photoViewHolder != null) {
 	            if (photoViewHolder.thumbnail != null) {
	 	            // The view is tagged with the URI before the load starts. When the cache
	 	            // returns a drawable straight away, it is shown and the tag cleared; otherwise
	 	            // the image stays unset here and only the callback, built with the same view
	 	            // and URI, is left to supply it.
	 	            String imageUri = "Gallery84099/gallery_581259_182190_84099/" + photoFiles[position];
                    ImageLoadCallback callback = new ImageLoadCallback(photoViewHolder.thumbnail, imageUri);
                    photoViewHolder.thumbnail.setTag(imageUri);
                    BitmapDrawable bd = this.thumbnailCache.loadBitmap(imageUri, callback);
                    if (bd != null) {
                        photoViewHolder.thumbnail.setImageDrawable(bd);
                        photoViewHolder.thumbnail.setTag(null);
 	            	}
 	            }
	        }
	    }

	    @Override
	    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
	            int viewType) {
	        // Each entry inflates index_grid_entry, and the holder's constructor then resizes its
	        // thumbnail.
	        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
	        return new PhotoViewHolder(v);
	    }
	    
	    /**
	     * Holds the thumbnail view of one entry and handles its clicks and context menu.
	     */
	    public final class PhotoViewHolder extends RecyclerView.ViewHolder 
	    	implements View.OnClickListener, View.OnCreateContextMenuListener {
	        ImageView thumbnail = null;
	        
	        public PhotoViewHolder(View v) {
	            super(v);

	            v.setOnClickListener(this);

	            // The context menu listener is attached only when at least one of its two entries
	            // would be added, so the menu is not offered empty.
	            if (wallpaperEnabled || shareEnabled) {
	        		v.setOnCreateContextMenuListener(this);
	            }

	            thumbnail = v.findViewById(R.id.thumbnail);

	            // allow LayoutParameters for thumbnail to be set directly on the thumbnail view
	            if (thumbnail != null) {
	        		// Forces a square of thumbnailSize pixels so each cell matches the column
	        		// width computed in onCreate.
	        		thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
	            }
	        }
		    
		    /**
		     * Opens the photo content screen for the clicked position.
		     */
		    @Override
		    public final void onClick(View view) 
		    {
		        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
		        // current position, and the value is passed unchanged as the index_position extra.
		        int position = getAdapterPosition();
		        String className = "landator.home.bathroom.Gallery84099_Content";

		        try {
		        	// The content screen is looked up by name at run time, and if the class cannot
		        	// be loaded the exception is swallowed and the click does nothing. CLEAR_TOP
		        	// closes any screens above an existing instance of that screen in the task.
		        	Class<?> activityClass = Class.forName(className);
		        	Intent intent = new Intent(Gallery84099.this, activityClass);
		        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	intent.putExtra("index_position", position);
		        	IntentLauncher.launch(Gallery84099.this, intent);
		        } catch (ClassNotFoundException cnfex) {
		        	// No handler for intent
		        }
 		    }

			@Override
			public final void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The item id carries the adapter position and the group id the action: 1 for
				// wallpaper, 3 for share. onContextItemSelected reads both back, and an id of -1
				// is passed to the superclass there.
				int position = getAdapterPosition();
				
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (wallpaperEnabled) {
					contextMenu.add(1,position,0,R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					contextMenu.add(3,position,0,R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Shows a confirmation once a requested wallpaper change has been applied.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
        	// Runs for every ACTION_WALLPAPER_CHANGED broadcast while registered. The flag limits
        	// the toast to changes this screen requested, and clearing it gives one toast per
        	// request.
        	if (wallpaperPending) {
        		// Show wallpaper set successful
        		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        		wallpaperPending = false;	
        	}
        }
	}

	   public Gallery84099() {
	        super();
	    }

    /**
     * Sets the photo at the given position as wallpaper, either directly through the
     * WallpaperManager or by offering a gallery copy of it to a "set as" chooser.
     */
    private void applyWallpaper(final int menuItemId) {
    	// Stays null unless a media store row for the gallery copy is found or inserted, and only
    	// then is the chooser launched.
    	Uri uri = null;

		if (wallpaperEnabled) {
        	// Before Gingerbread, unless the helper forces the chooser, the asset is streamed
        	// straight to WallpaperManager. Later versions take the copy-and-chooser path below.
        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.forceChooser()) {
    			String assetFileName = getAssetPath(menuItemId);
            	if (assetFileName != "") {
        			try {
    					wallpaperPending = true; // Notify receiver if we've issued a wallpaper update request
        				// try-with-resources closes the asset stream whether setStream succeeds or
        				// throws.
        				try (InputStream wpStream = getResources().getAssets().open(assetFileName)) {
        					WallpaperManager.getInstance(this).setStream(wpStream);
        				}
        			} catch (IOException ioex) {
        				wallpaperPending = false; // No need to notify about this if failed

        				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        			}
            	}
        	} else if (wallpaperEnabled) {
    			String assetFileName = getAssetPath(menuItemId);
												
				if (assetFileName != "") {
					// Copy the image to the gallery so it can be offered through the media content provider
					Uri fileUri = copyAssetToGallery(menuItemId, wallpaperEnabled);
					if (fileUri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}

    			    File file = new File(fileUri.getPath());
    			    String absolutePath = file.getAbsolutePath();

					// Looks up the copy by its absolute file path to reuse an existing media store
					// id. If the scan started by copyAssetToGallery has not indexed the file yet,
					// a row holding only the DATA path is inserted instead.
					Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, new String[]{Images.Media._ID}, Images.Media.DATA + "=? ", new String[]{ absolutePath}, null);

    			    if (cursor != null && cursor.moveToFirst()) {
    			        // For an id of 42, the URI becomes EXTERNAL_CONTENT_URI followed by /42.
    			        int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
    			        uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    			    } else if (file.exists()) {
    			        ContentValues values = new ContentValues();
    			        values.put(Images.Media.DATA, absolutePath);
    			        uri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
    			    }
    			    if (cursor != null) {
    			        cursor.close();
    			    }

    			    if (uri != null){
    		            // ATTACH_DATA with an image type lets the user pick which app uses the
    		            // image. NEW_TASK starts the chooser in its own task.
    		            Intent setWallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
    		            setWallpaper.setDataAndType(uri, "image/*");
    		            setWallpaper.putExtra("mimeType", "image/*");
    		            Intent chooser = Intent.createChooser(setWallpaper, getString(R.string.set_as_chooser_title));
    		      		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		            try {
    		            	startActivity(chooser);
    		            } catch (ActivityNotFoundException anfex) {
    		            	// Fall back to the classic wallpaper picker, or set the wallpaper directly
    		            	if (WallpaperHelper.hasWallpaperPicker()) {
    		            		WallpaperHelper.openWallpaperPicker(this);
    		            	}
    		            	else {
    		            		try {
    		            			if (assetFileName != "") {
    		            				try {
    		            					wallpaperPending = true;
    		            					try (InputStream wpStream = getResources().getAssets().open(assetFileName)) {
    		            						WallpaperManager.getInstance(this).setStream(wpStream);
    		            					}
    		            				} catch (IOException ioex) {
    		            					wallpaperPending = false;
    		            					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    		            				}
    		            			}
    		            		} catch (NullPointerException npex) {
    		            		}
    		            	}
    		            }
    		        }
				}
        	}
        }
    }
    
    /**
     * Copies the photo asset from the APK to the public pictures folder under a unique name
     * and asks the media scanner to scan it. Returns the file URI of the copy.
     */
    private Uri copyAssetToGallery(int assetIndex, boolean isWallpaper) {
    	// Stays null unless a destination path was built, and it decides whether a copy is
    	// attempted.
    	File mediaStorageFile = null;
    	String assetPath = getAssetPath(assetIndex);
    	
    	if (assetPath != "") {
    		// Parsed only to take the last path segment as the file name, for example photo7.png
    		// from the full asset path.
    		Uri assetUri = Uri.parse(assetPath);
    		if (assetUri != null) {
    			String baseName = assetUri.getLastPathSegment();
        		// The extension includes the dot, for example ".jpg". A base name without a dot
        		// has no extension.
        		String extension = baseName != null && baseName.contains(".") ? baseName.substring(baseName.lastIndexOf(".")) : "";
        		
    			// Wallpaper copies are named wallpaper plus the asset's extension, so photo7.png
    			// first becomes wallpaper.png and later copies get numbered names from
    			// uniqueFileUri. A missing name falls back to .jpg.
    			if (isWallpaper) {
    				if (baseName != null && !"".equals(baseName)) {
    					extension = baseName.contains(".") ? baseName.substring(baseName.lastIndexOf(".")) : "";
    					baseName = "wallpaper";
    				} else {
    					baseName = "wallpaper";
    					extension = ".jpg";
    				}
    			} else if (baseName == null || "".equals(baseName)) {
    				baseName = "image";
    				extension = ".jpg";
    			}
    		    
    		    // External sdcard location
    			File mediaStorageDir;

    			// Differences in gallery paths
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        		    mediaStorageDir = new File(
        		    	Environment.getExternalStoragePublicDirectory(
        		    	Environment.DIRECTORY_PICTURES), File.separator + "Home Bathroom");
    			} else {
    				mediaStorageDir = new File(
    					Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Home Bathroom");
    			}

    		    // Create the storage directory if it does not exist
    		    if (! mediaStorageDir.exists()) {
    		    	mediaStorageDir.mkdirs();
    		    }

    		    // Get the unique file name
    		    String mediaStoragePath = mediaStorageDir.getAbsolutePath(); 
    		    if (mediaStoragePath != null) {
    		    	mediaStoragePath = uniqueFileUri(mediaStoragePath, baseName, extension);
    		    }

    		    Uri resultUri;
    		    if (mediaStoragePath != null) {
        			resultUri = Uri.parse(mediaStoragePath);
        			if (resultUri != null) {
        				mediaStorageFile = new File(resultUri.getPath());
        			}
    		    } else {
    		    	resultUri = null;
    		    }

    	        if (mediaStorageFile != null) {
    	        	try {
    	        		// openFd works only for assets stored uncompressed in the APK; otherwise
    	        		// it throws an IOException, which lands in the catch below and yields
    	        		// null. The scan broadcast asks the media scanner to index the new file.
    	        		copyStream(getResources().getAssets().openFd(assetPath), mediaStorageFile);
        		        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
        		        return resultUri;
    	        	}
    			     catch (IOException ioex) {
    			    	 ioex.printStackTrace();
    			    	 // If the copy fails, null is returned and the caller reports the
    			    	 // failure.
    			    	 return null;
					}
    			}
    	        return resultUri;
    		}
    	}
    	return null;
    }
    
    /**
     * Returns asset path for the photo at the given index, or an empty string if the
     * entry is empty.
     */
    private String getAssetPath(int photoIndex) {
        // The index must lie within this array, otherwise ArrayIndexOutOfBoundsException is
        // thrown. Context menu positions are used as indexes here.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery84099_photo_files);

	    // An entry a.jpg yields Gallery84099/gallery_581259_182190_84099/a.jpg, the path used with
	    // the asset manager and the share provider. An empty entry yields an empty string.
	    return !"".equals(photoFiles[photoIndex]) ? "Gallery84099/gallery_581259_182190_84099/" + photoFiles[photoIndex] : "";
    }
    
    /**
     * Returns a file URI in the target directory for a file name that does not exist yet,
     * appending a counter to the base name if needed.
     */
    private static String uniqueFileUri(String targetDir, String baseName, String extension) {
        String currentFileName = baseName + extension;
        File file = new File(targetDir, currentFileName);
        int currentIndex = 0;

        // Tries base plus extension first, then base1, base2 and so on. If wallpaper.png and
        // wallpaper1.png exist, the result names wallpaper2.png.
        while (file.exists()) {
            currentIndex++;
            currentFileName = baseName + currentIndex + extension;
            file = new File(targetDir, currentFileName);
        }

        return "file://" + targetDir + File.separator + currentFileName;
    }    
    
    /**
     * Copies the AssetFileDescriptor to specific file.
     */
    private static void copyStream(AssetFileDescriptor afd, File file) throws IOException {
    	InputStream in = null;
    	OutputStream out = null;
    	try {
    		// Copies in 8 KB chunks until read returns -1 at end of stream.
    		byte[] buf = new byte[8192]; // Use buffer
    		in = new BufferedInputStream(afd.createInputStream());
    		out = new BufferedOutputStream(new FileOutputStream(file));
    		int len;
    		while ((len = in.read(buf)) != -1) {
    			out.write(buf, 0, len);
    		}
    		// Closing the output here flushes the buffered bytes to the file. The finally block
    		// closes both streams again, and closing an already closed stream has no effect.
    		in.close();
    		out.close();
    	} catch (IOException ex) {
    		ex.printStackTrace();
    		// The exception is logged and rethrown so copyAssetToGallery can return null.
    		throw ex;
    	} finally {
    		try {
    			if (in != null) {
    				in.close();
    			}
    			if (out != null) {
    				out.close();
    			}
    		} catch (IOException ex) {
    			ex.printStackTrace();
            	throw ex;
    		}
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Register the receiver for detecting wallpaper changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver listens for the whole life
        // of the screen.
        registerReceiver(wallpaperReceiver, filter);
		
		// Overall theme color
		if (themeColor == -1) {
			themeColor = ThemeHelper.getWindowColor(this);
		}
        
        setToolbarTitle(R.string.Gallery84099_activity_title);
 		        
        	// Recycler view
        	 recyclerView = findViewById(R.id.recycler);
        	        	
        	if (recyclerView != null) {
        	  Display display = ((WindowManager) getSystemService(
        	    Context.WINDOW_SERVICE)).getDefaultDisplay();

        	  // Takes a third of the shorter side. On a 1000x1800 display this gives min(333, 600)
        	  // = 333.
        	  thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        	  columnCount = display.getWidth() / thumbnailSize;

        	  // Rounds the column count up when the width is not an exact multiple. In the
        	  // example, 1000/333 = 3 but 1000/333.0 is about 3.003, so there are 4 columns.
        	  if (columnCount < (double)display.getWidth()/thumbnailSize) {
        	    columnCount++;
        	  }

        	  // Shrinks the thumbnail so the columns exactly fill the width: 1000/4 = 250 pixels.
        	  // On a 1080-wide portrait display, 360 divides evenly and 3 columns of 360 remain.
        	  thumbnailSize = display.getWidth() / columnCount;
        	        	
        		 // Item size does not depend on adapter content, which is what setHasFixedSize
        		 // declares.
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
                }
                 
                recyclerView.setLayoutManager(layoutManager);
                         
                // Created only after thumbnailSize is final, because each view holder sizes its
                // thumbnail from that field.
                adapter = new PhotoAdapter(this );
                 
                if (layoutType == 1) {
                    // apply item decorator for grid-layout
                    recyclerView.addItemDecoration(new GridSpacingDecoration(this));
                }
                 
                recyclerView.setAdapter(adapter);
        	}
		        	
			// Apply ad
			AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }
    
    
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    
    
    /**
     * Request code used by the rationale dialog. It is set to 2 before use so the result matches
     * the case in onRequestPermissionsResult.
     */
    int requestCode;
	/**
	 * Photo index chosen in the context menu, kept so it is still available when the asynchronous
	 * permission result arrives.
	 */
	private int selectedItemId;

    
    
    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Check if the only required permission has been granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedItemId);
                }
                break;
            default:
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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
        // Matches the registration in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handler method for options items selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	return super.onOptionsItemSelected(item);
    }

    /**
     * Handler method for context items (image entries).
     */
    @Override
    public boolean onContextItemSelected( final MenuItem menuItem ) {
        boolean handled = true;
        // The item id is the adapter position set in onCreateContextMenu, and -1 means no
        // position, so that case goes to the superclass.
        int menuItemId = menuItem.getItemId();

        if (menuItemId != -1) {
        	int groupId = menuItem.getGroupId();
        		
        	switch (groupId) {
                case 1: {
                	if (wallpaperEnabled) {
                		// Stored first because the dialog listener and the permission callback
                		// read them later.
                		requestCode=2;
                		selectedItemId = menuItemId;
                        // Check to see if the PERMISSION has already been granted
                        if (ContextCompat.checkSelfPermission(Gallery84099.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When the user has declined before, a dialog explains the need and
                            // only its positive button requests the permission. The break leaves
                            // the switch, so applyWallpaper waits for onRequestPermissionsResult.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery84099.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery84099.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},requestCode);
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                };
                                // Explain why the permission is needed before asking again
                                new AlertDialog.Builder(Gallery84099.this)
                                        .b(message)
                                        .a(alertListener)
                                        .b(alertListener)
                                        .a()
                                        .show();
                                break;
                            }
                            // PERMISSION has not been granted yet. Request it directly.
                            ActivityCompat.requestPermissions(Gallery84099.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                            break;
                        }
                        // PERMISSION has been granted
                        applyWallpaper(selectedItemId);
                	}
                	break;
                }

                // onCreateContextMenu adds no entry in group 2, and this case is consumed without
                // action.
                case 2:
                	break;

                case 3: {
                	if (shareEnabled) {
                		Intent shareIntent;
                			
                		if (shareEnabled) {
                    		Intent shareIntentContent = new Intent(Intent.ACTION_SEND);
                    		shareIntentContent.setType("image/jpeg");
                    		String assetFileName = getAssetPath(menuItemId);
                    			
                    		if (assetFileName != "") {
                    			// The URI points the asset path at the app's FileAssetProvider
                    			// authority, so receiving apps read the image through that
                    			// provider rather than from storage.
                    			Uri fileUri = Uri.parse("content://landator.home.bathroom.provider.FileAssetProvider/" + assetFileName);
                    			
                    			shareIntentContent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    			
                    			shareIntent = Intent.createChooser(shareIntentContent, getString(R.string.share_using));
                    		} else {
                    			shareIntent = null;
                    		}
                		} else {
                			shareIntent = null;
                		}

                		if (shareIntent != null) {
                    		startActivity(shareIntent);
                		}
                	}
                	break;
                }
                // Groups other than 1, 2 and 3 are left to the superclass.
                default: {
                	handled = super.onContextItemSelected( menuItem );
                	break;
                }
            }
        } else {
        	handled = super.onContextItemSelected( menuItem );
        }
        // Stays true for the three handled groups even when nothing was launched, so the event is
        // treated as consumed.
        return handled;
    }
    
}
