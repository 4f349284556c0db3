/*
 * Shows a grid of photo thumbnails from bundled assets and lets the user open a photo, set it as
 * wallpaper or share it. The adapter loads thumbnail names from one string array through an image
 * cache. Wallpaper and share look up the full photo at the same position in a second array through
 * getPhotoPath. A long press builds a context menu whose item ids carry the position. Choosing
 * wallpaper checks the storage write permission, asking first if needed, and then setWallpaper
 * copies the asset into the public Pictures folder, registers it with the media store and offers a
 * set-as chooser. A receiver registered in onCreate and removed in onDestroy shows a success toast
 * after a direct wallpaper write has set wallpaperSetPending.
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

/**
 * Photo index screen. onCreate computes thumbnailSize and columnCount before it builds the
 * adapter, because each ThumbnailHolder reads thumbnailSize when it is created.
 */
public class Gallery84100 extends AndromoActivity {

    /**
     * Shared by all instances; isParentReachable asks it whether the parent screen can be reached,
     * passing "material".
     */
    private static AndromoActivity.ActivityHelper activityHelper;

    static {
        activityHelper = new AndromoActivity.ActivityHelper();
    }

    ThumbnailAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeHelper only in that case.
     */
    int windowColor = -1;
    private int pendingPosition = -1;
    /**
     * Read once per instance. When false, the wallpaper menu entry is not added and setWallpaper
     * does nothing.
     */
    private boolean wallpaperEnabled = (!DeviceFlags.isWallpaperBlocked());
    private boolean shareEnabled = true;
    /**
     * Set just before a direct WallpaperManager.setStream call. It is cleared when that write
     * fails, or by WallpaperReceiver after it shows the success toast.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both stay 0 until onCreate measures the display; thumbnailSize is the edge length in pixels
     * of each square thumbnail view.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 0 selects a single-column list, 1 a grid of columnCount columns with spacing decoration, and
     * any other value falls back to the list.
     */
    private int layoutType = 1;
    /**
     * Set to 2 before the rationale dialog so its callback requests the permission with the code
     * that onRequestPermissionsResult handles.
     */
    int storageRequestCode;
    /**
     * Adapter position kept across the permission request, so the wallpaper can still be set once
     * the permission is granted.
     */
    private int pendingItemId;

    private Uri exportPhoto(int position, boolean isWallpaper) {
        File f = null;
        String filePath = getPhotoPath(position);
        Uri uri = null;
        if (filePath != "" && (uri = Uri.parse(filePath)) != null) {
            String filename = uri.getLastPathSegment();
            // The extension includes the dot and starts at the last one, so "a.b.png" gives
            // ".png"; a name without a dot gives an empty extension.
            String ext = filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
            String filename_base = filename;
            if (isWallpaper) {
                if (filename != null && !"".equals(filename)) {
                    ext = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
                    filename_base = "wallpaper";
                } else {
                    filename_base = "wallpaper";
                    ext = ".jpg";
                }
            } else {
                // A non-wallpaper copy without a usable file name falls back to image.jpg.
                if (filename == null || "".equals(filename)) {
                    filename_base = "image";
                    ext = ".jpg";
                }
            }
            File directory;
            // API 8 and later use the public Pictures directory; older versions build the same
            // path from the external storage root by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Home Bathroom");
            else
                directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Home Bathroom");
            // Make sure the Pictures directory exists.
            if (!directory.exists()) {
                // If the folder still cannot be created, opening the output file throws an
                // IOException below and the method returns null.
                directory.mkdirs();
            }
            String dest_uri_str = directory.getAbsolutePath();
            if (dest_uri_str != null
                    && (dest_uri_str = uniqueFileUri(dest_uri_str, filename_base, ext))
                    != null)
                uri = Uri.parse(dest_uri_str);
            else
                uri = null;
            if (uri != null)
                f = new File(uri.getPath());
            else
                f = null;

            if (f != null) {
                try {
                    // openFd reads the asset through a file descriptor. An IOException from
                    // opening or copying is caught below and turns the result into null.
                    copyStream(getResources().getAssets().openFd(filePath), f);
                    // Asks the media scanner to index the new file. setWallpaper also queries
                    // MediaStore by path and inserts a row itself if it finds none.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (IOException e) {
                    e.printStackTrace();
                    uri = null;
                }

            }
        }
        // null is returned if the copy failed with an IOException, and the caller reports it. The
        // caller also checks file.exists().
        return uri;
    }

    /**
     * Maps an adapter position to the asset path of its full-size photo in
     * R.array.Gallery84100_photo_files, or to an empty string when that entry is empty. A position
     * outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String assetFolder = "Gallery84100/gallery_581259_182190_84100/";
        String[] files = getResources().getStringArray(R.array.Gallery84100_photo_files);
        String filePath;
        if (!"".equals(files[position]))
            filePath = assetFolder + files[position];
        else
            filePath = "";

        return filePath;
    }

    // Note: this function only makes sense when used on a directory (it won't work properly
    // with full file names, i.e. "directory/filename.EXT")
    private static String uniqueFileUri(String directory, final String name, final String extension) {
        int appendix = 0;
        String uniqueName = name + extension;
        File f = new File(directory, uniqueName);
        while (f.exists()) {
            appendix++;
            uniqueName = name + appendix + extension;
            f = new File(directory, uniqueName);
        }
        return "file://" + directory + File.separator + uniqueName;
    }

    /**
     * Copies the asset's bytes into dst in 8 KB chunks, then closes both streams. A failure while
     * copying or closing is logged and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream; only the first len bytes of each chunk are
            // written, which matters for the last, partly filled one.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Supplies one grid cell per entry of R.array.Gallery84100_photo_index_files. A cell's
     * position is also the index getPhotoPath uses for the full-size photo, so the two arrays are
     * matched entry by entry.
     */
    public final class ThumbnailAdapter extends RecyclerView.Adapter {

        int photoArrayId = R.array.Gallery84100_photo_index_files;
        /**
         * These initializers run when the adapter is constructed and use the enclosing activity's
         * resources.
         */
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(photoArrayId);
        private final LayoutInflater inflater;
        private Context context;
        private ImageCache imageLoader = null;

        public ThumbnailAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            // One cell per thumbnail entry, including empty ones.
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Each cell is inflated without attaching it to the parent; the holder then gives its
            // thumbnail a fixed square size.
            return new ThumbnailHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ThumbnailHolder
            // instances.
            ThumbnailHolder viewHolder = (ThumbnailHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                String filename = "Gallery84100/gallery_581259_182190_84100/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, filename);
                // The tag holds the requested file name while a load is pending. When loadBitmap
                // returns a drawable straight away, it is shown at once and the tag is cleared.
                viewHolder.thumbnail.setTag(filename);
                BitmapDrawable result = imageLoader.loadBitmap(filename, callback);
                if (result != null) {
                    viewHolder.thumbnail.setImageDrawable(result);
                    viewHolder.thumbnail.setTag(null);
                }

            }
        }

        public final class ThumbnailHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);
                // With neither wallpaper nor share enabled there is nothing to offer, so no
                // context menu is registered and a long press opens none.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                thumbnail = itemView.findViewById(R.id.thumbnail);
                
                if (thumbnail != null) {
					// Square thumbnailSize views across columnCount columns fill the width, for
					// example 4 × 250 = 1000 pixels on a display 1000 pixels wide.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }
			
            @Override
            public final void onClick(View view) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item was removed
                // or a layout is still pending.
                int position = getAdapterPosition();
                try {
                    // The detail screen is looked up by class name at click time; if the class is
                    // not found, the click does nothing.
                    final Class<?> cls = Class.forName("landator.home.bathroom.Gallery84100_Content");
                    Intent intent = new Intent(Gallery84100.this, cls);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the detail screen in
                    // the task and finishes the activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    IntentLauncher.launch(Gallery84100.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(
                    ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position goes into the menu item id and the action into the group id (1
                // wallpaper, 3 share); onContextItemSelected reads both back.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * Sets the photo at position as wallpaper. On API 9 and later, or when WallpaperHelper forces
     * the chooser, the asset is exported to a file, given a MediaStore content URI and offered
     * through an ACTION_ATTACH_DATA chooser so the user picks the app that applies it. Otherwise
     * the asset stream is written directly with WallpaperManager.
     */
    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.forceChooser()) {
                if (wallpaperEnabled) {
                    String filePath = getPhotoPath(position);
                    if (filePath != "") {
                        // wallpaperEnabled is true inside this branch, so the copy is named
                        // wallpaper with the original extension.
                        Uri uri = exportPhoto(position, wallpaperEnabled);
                        if (uri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File file = new File(uri.getPath());
                        String fullPath = file.getAbsolutePath();
                        // Looks for an existing media row whose DATA column equals the exported
                        // path, so a file that is already indexed is reused rather than inserted
                        // again.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ", new String[]{fullPath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            @SuppressWarnings("deprecation")
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, fullPath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            uri = null;
                        }
                        if (cursor != null)
                            cursor.close();

                        // A null uri here means the file was neither found in MediaStore nor on
                        // disk, or the insert failed; nothing is launched then.
                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The type is given both as the intent type and as a "mimeType" extra.
                            // FLAG_ACTIVITY_NEW_TASK starts the chooser in a new task.
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasWallpaperPicker())
                                    WallpaperHelper.openWallpaperPicker(this);
                                else {
                                    try {
                                        if (filePath != "") {
                                            try {
                                                // The flag is set before setStream, so the
                                                // ACTION_WALLPAPER_CHANGED broadcast that follows is
                                                // answered with a success toast; it is reset if the
                                                // write fails.
                                                wallpaperSetPending = true;
                                                try (InputStream in = this.getResources().getAssets().open(filePath)) {
                                                    WallpaperManager.getInstance(this).setStream(in);
                                                }
                                            } catch (IOException e1) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e2) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (wallpaperEnabled) {
                // Path for versions below API 9 without a forced chooser: the asset is written
                // straight to the wallpaper with no copy or media row.
                String filePath = getPhotoPath(position);
                if (filePath != "") {
                    try {
                        wallpaperSetPending = true;
                        try (InputStream in = this.getResources().getAssets().open(filePath)) {
                            WallpaperManager.getInstance(this).setStream(in);
                        }
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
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

    /**
     * Reads the item id as the adapter position and the group id as the action. ret stays -1 for
     * groups 1, 2 and 3, so those report the item as handled; only position -1 or an unknown group
     * passes the item to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int ret = -1;
        int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        // The request code and the position are saved first, so both the dialog
                        // callback and onRequestPermissionsResult can go on to setWallpaper.
                        storageRequestCode = 2;
                        pendingItemId = position;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Permission not granted, request it.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // When Android says a rationale should be shown, a dialog explains
                                // why. Only its positive button requests the permission; any other
                                // button leaves it ungranted and nothing more happens.
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Ask for a permission
                                                ActivityCompat.requestPermissions(Gallery84100.this,
                                                        new String[]{
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                        },
                                                        storageRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).b(message).a(clickListener).b(clickListener).a().show();
                            } else
                                ActivityCompat.requestPermissions(this,
                                        new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        }, 2);
                        } else
                            setWallpaper(pendingItemId);
                    }
                }
                break;
                // The context menu here never adds group 2; such an item is reported as handled
                // without any action.
                case 2: {
                }
                break;
                case 3: {
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // Shares a content URI made from the FileAssetProvider authority plus
                            // the asset path, so unlike wallpaper nothing is copied to storage
                            // first. Every photo is declared as JPEG.
                            shareIntent.setType("image/jpeg");
                            String filePath = getPhotoPath(position);
                            if (filePath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                        "content://landator.home.bathroom.provider.FileAssetProvider/" + filePath));
                                intent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            }
                        }
                        // intent stays null when the photo path is empty, and then nothing is
                        // started.
                        if (intent != null)
                            startActivity(intent);
                    }
                    break;
                }
                default:
                    ret = 0;
            }
        } else {
            ret = 0;
        }

        if (ret == 0) {
            // Send to superclass
            return super.onContextItemSelected(item);
        } else
            return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole life of the activity; onDestroy unregisters it.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (windowColor == -1)
            windowColor = ThemeHelper.getWindowColor(this);
        setToolbarTitle(R.string.Gallery84100_activity_title);
        {
            recyclerView = findViewById(R.id.recycler);
            if (recyclerView != null) {
                // Get size of thumbnails based on screen size
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                // Starts from a third of the shorter screen side. For example, a 1080×1920 display
                // gives min(360, 640) = 360 and 1080/360 = 3 columns.
                thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
                this.columnCount = display.getWidth() / thumbnailSize;
                // Integer division rounds down, so when it dropped a remainder one more column is
                // added and the thumbnails shrink instead of leaving a gap. For example, at
                // 1000×1800, 1000/333 = 3 < 3.003, giving 4 columns of 1000/4 = 250 pixels.
                if (columnCount < (double) display.getWidth() / thumbnailSize)
                    columnCount++;
                thumbnailSize = display.getWidth() / columnCount;
                // Tells RecyclerView that changes to the adapter's content do not change the
                // view's own size.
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
                // Built only after thumbnailSize is final, since each holder reads it when
                // created.
                this.adapter = new ThumbnailAdapter(this);
                if (layoutType == 1)
                    recyclerView.addItemDecoration(new GridSpacingDecoration(this));
                recyclerView.setAdapter(adapter);
            }
        }

        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; without it Android reports the receiver as
        // leaked when the activity is destroyed.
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
            // Code 2 is the one used by both permission requests in onContextItemSelected.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the wallpaper action the permission request interrupted; a denial
                    // does nothing.
                    setWallpaper(pendingItemId);
                }
                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        // onCreate looks up R.id.recycler and R.id.contentAdLayout in this layout and skips the
        // grid when the recycler is missing.
        setContentView(R.layout.photo_index_main);
    }

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only direct setStream writes set the flag, so wallpaper changes made through the
            // chooser or by other apps show no toast here.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

}
