/*
 * Shows a grid of thumbnails for images bundled in the app's assets, and lets the user open one,
 * set it as wallpaper, or share it from a long-press menu. onCreate sizes square cells from the
 * display, picks a layout manager and attaches PhotoAdapter, whose holders register the click and
 * context-menu listeners. A wallpaper request goes through onContextItemSelected, which stores the
 * position in pendingItemId and then calls setWallpaper, either at once when storage write
 * permission is already granted or later from onRequestPermissionsResult. setWallpaper either
 * streams the asset straight into WallpaperManager, or copies it to public storage, finds or
 * inserts a MediaStore row and opens an ATTACH_DATA chooser. wallpaperPending is shared with
 * WallpaperReceiver, which shows a success toast on the next wallpaper-changed broadcast.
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
import android.provider.BaseColumns;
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

public class Gallery84101 extends AndromoActivity
{
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    /**
     * Set to 2 before any permission request, so the request made from the rationale dialog
     * carries the code that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * -1 means no color chosen yet; onCreate then fills it from ThemeHelper.
     */
    int themeColor;
    private static AndromoActivity.ActivityHelper helper = new AndromoActivity.ActivityHelper();
    /**
     * Adapter position of the image waiting for the wallpaper action, kept across the asynchronous
     * permission request.
     */
    private int pendingItemId;
    private int selectedIndex;
    /**
     * Fixed when the instance is built from DeviceFlags; it gates both the context-menu entry and
     * every path in setWallpaper.
     */
    private boolean canSetWallpaper;
    private boolean canShare;
    /**
     * Raised just before a WallpaperManager.setStream call and lowered on failure or by
     * WallpaperReceiver, so the success toast appears only for a change this activity started.
     */
    private boolean wallpaperPending;
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * thumbnailSize and columnCount are computed in onCreate; layoutType 1 selects the grid and
     * any other value a vertical list.
     */
    private int thumbnailSize;
    private int columnCount;
    private int layoutType;

    {
        themeColor = -1;
        selectedIndex = -1;
        canSetWallpaper = !DeviceFlags.isWallpaperBlocked();
        canShare = true;
        wallpaperPending = false;
        wallpaperReceiver = new WallpaperReceiver();
        thumbnailSize = 0;
        columnCount = 0;
        layoutType = 1;
    }

    private Uri copyAssetToStorage(int position, boolean asWallpaper) {
        File destFile = null;
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String basename = assetUri.getLastPathSegment();
                String extension = basename != null && basename.contains(".") ? basename.substring(basename.lastIndexOf(".")) : "";
                if (asWallpaper) {
                    if (basename != null && !"".equals(basename)) {
                        extension = basename.contains(".") ? basename.substring(basename.lastIndexOf(".")) : "";
                        basename = "wallpaper";
                    } else {
                        basename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (basename == null || "".equals(basename)) {
                        basename = "image";
                        extension = ".jpg";
                    }
                }
                File destDir;
                // From API 8 the platform's public Pictures directory is used; older builds
                // assemble the same path from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Home Bathroom");
                } else {
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Home Bathroom");
                }
                // If the folder cannot be made, opening the output file throws an IOException,
                // which is caught below and turned into a null result.
                if (!destDir.exists())
                    destDir.mkdirs();
                String outUri = destDir.getAbsolutePath();
                if (outUri != null)
                    outUri = uniqueFileUri(outUri, basename, extension);
                Uri fileUri = null;
                if (outUri != null) {
                    fileUri = Uri.parse(outUri);
                    if (fileUri != null)
                        destFile = new File(fileUri.getPath());
                }
                if (destFile != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(assetPath), destFile);
                        // The scan request is what lets setWallpaper find the copy in MediaStore;
                        // when no row turns up there, setWallpaper inserts one itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Maps an adapter position to an asset path through the photo_files array. The adapter counts
     * items from a different array, so both arrays must list images in the same order and length,
     * or a position will throw ArrayIndexOutOfBoundsException or point at the wrong image. An
     * empty entry gives "".
     */
    private String getAssetPath(int position) {
        String assetPath = "";
        String[] assetFiles = getResources().getStringArray(R.array.Gallery84101_photo_files);
        if (!"".equals(assetFiles[position])) {
            assetPath = "Gallery84101/gallery_581259_182190_84101/" + assetFiles[position];
        }
        return assetPath;
    }

    private static String uniqueFileUri(String storagePath, String fileName, String fileExt) {
        int i = 0;
        String finalFileName = fileName + fileExt;
        File f = new File(storagePath, finalFileName);
        while (f.exists()) {
            finalFileName = fileName + ++i + fileExt;
            f = new File(storagePath, finalFileName);
        }
        return "file://" + storagePath + File.separator + finalFileName;
    }

    /**
     * Streams the asset into dest in 8 KB chunks. An exception is logged and rethrown so callers
     * can report failure. Closing the buffered output flushes its last bytes, so an error while
     * closing is rethrown as well.
     */
    private static void copyStream(AssetFileDescriptor assetFd, File dest) throws IOException {
        BufferedInputStream bufInput = null;
        BufferedOutputStream bufOutput = null;
        byte[] buf = new byte[8192];

        try {
            bufInput = new BufferedInputStream(assetFd.createInputStream());
            bufOutput = new BufferedOutputStream(new FileOutputStream(dest));

            int readBytes;
            while ((readBytes = bufInput.read(buf)) != -1) {
                bufOutput.write(buf, 0, readBytes);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (bufInput != null)
                    bufInput.close();
                if (bufOutput != null)
                    bufOutput.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    private void setWallpaper(int itemId) {
        if (canSetWallpaper) {
            // The direct WallpaperManager.setStream path runs only below API 9, and only when
            // WallpaperHelper does not force the chooser. Every other
            // case copies the file and asks the user to pick a "set as" target.
            boolean canUseWMStream = (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD);
            if (canUseWMStream)
                canUseWMStream = !WallpaperHelper.forceChooser();
            if (canUseWMStream) {
                String assetPath = getAssetPath(itemId);
                if (assetPath != "") {
                    try {
                        // The flag goes up before setStream because that call triggers the
                        // wallpaper-changed broadcast that WallpaperReceiver uses to confirm
                        // success.
                        wallpaperPending = true;
                        try (InputStream in = getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(in);
                        }
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (canSetWallpaper) {
                    String assetPath = getAssetPath(itemId);
                    if (assetPath != "") {
                        // canSetWallpaper is always true inside this branch, so the copy is always
                        // named wallpaper plus the original extension.
                        Uri fileUri = copyAssetToStorage(itemId, canSetWallpaper);
                        if (fileUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File file = new File(fileUri.getPath());
                        String filePath = file.getAbsolutePath();
                        Uri contentUri = null;

                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null)
                            cursor.close();

                        if (contentUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen "set as" app start in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex) {
                                // When no app handles ATTACH_DATA, the system wallpaper picker is
                                // opened if available. Otherwise the wallpaper is set directly
                                // from the asset stream.
                                if (WallpaperHelper.hasWallpaperPicker()) {
                                    WallpaperHelper.openWallpaperPicker(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                wallpaperPending = true;
                                                try (InputStream in = getResources().getAssets().open(assetPath)) {
                                                    WallpaperManager.getInstance(this).setStream(in);
                                                }
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex1) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Label under which this screen is reported to analytics.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a shared resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return helper.isReachable(this, "material");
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
     * The menu item id carries the adapter position set in onCreateContextMenu, and the group id
     * picks the action: 1 sets wallpaper, 3 shares, and 2 is consumed without doing anything. An
     * item id of -1, or any other group, goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        permissionRequestCode = 2;
                        pendingItemId = itemId;
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // When the user has declined before, a dialog explains the need first;
                            // its listener requests the permission only for the positive button,
                            // so any other button leaves nothing pending.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String msg = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener permListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery84101.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }

                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .b(msg)
                                        .a(permListener)
                                        .b(permListener)
                                        .a()
                                        .show();
                            } else {
                                // Direct request using code 2, which onRequestPermissionsResult
                                // matches to resume setWallpaper.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set without waiting
                            // for a callback.
                            setWallpaper(pendingItemId);
                        }
                    }
                    // The event is reported as handled even when wallpapers are not allowed, so it
                    // never reaches the superclass.
                    return true;
                case 2:
                    return true;
                case 3:
                    if (canShare) {
                        Intent intent = null;
                        if (canShare) {
                            // Sharing sends a content Uri built from the provider authority plus
                            // the asset path, so no copy is written and no storage permission is
                            // asked for. The MIME type is always image/jpeg, whatever the file's
                            // extension.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetPath = getAssetPath(itemId);
                            if (assetPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.home.bathroom.provider.FileAssetProvider/" + assetPath));
                                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        // intent stays null when the asset entry is empty, and then nothing is
                        // launched.
                        if (intent != null)
                            startActivity(intent);
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wpFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; both calls must stay paired or the
        // receiver leaks or the unregister call throws.
        registerReceiver(wallpaperReceiver, wpFilter);
        if (themeColor == -1) {
            themeColor = ThemeHelper.getWindowColor(this);
        }
        setToolbarTitle(R.string.Gallery84101_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cell size starts at a third of the shorter side, and the column count is rounded up
            // so the cells fill the width. On a 1080x1920 display: min(360, 640) = 360, 1080/360 =
            // 3 columns, size 360. On a 1920x1080 display: min(640, 360) = 360, 1920/360 = 5, and
            // 5 < 5.33 gives 6 columns, so the size becomes 1920/6 = 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize)
                columnCount = columnCount + 1;
            thumbnailSize = display.getWidth() / columnCount;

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
            // Spacing decoration is added only for the grid layout.
            if (layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            recyclerView.setAdapter(adapter);
        }
        // Loads the ad into the content ad container, which is looked up whether or not the
        // recycler exists.
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        // An empty grantResults array means the request was cancelled; in that case, and on
        // denial, the pending wallpaper is dropped silently.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingItemId);
                }
                break;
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds one square thumbnail per entry of the photo_index_files array. The field initializers
     * read that array through the outer activity's resources when the adapter is built.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache;
        private Context context;
        int photoArrayId = R.array.Gallery84101_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(photoArrayId);

        public PhotoAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            // The item count comes from the thumbnail array, not from the photo_files array that
            // getAssetPath reads.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                String assetPath = "Gallery84101/gallery_581259_182190_84101/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, assetPath);
                // The tag records which asset this recycled view is now meant to show. If the
                // cache already holds the bitmap, it is applied at once and the tag is cleared;
                // otherwise the callback receives the view and the path for the later load.
                thumbnailHolder.thumbnail.setTag(assetPath);
                BitmapDrawable cachedBitmap = imageCache.loadBitmap(assetPath, callback);
                if (cachedBitmap != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(cachedBitmap);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(itemView);
        }

        /**
         * Each holder opens the detail screen on tap and builds the long-press menu.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The context menu is registered only when at least one of its two actions is
                // available, so an empty menu never appears.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Gives every thumbnail the square size computed in onCreate, so the grid
                    // cells match the column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                // Opens the content activity, looked up by class name, at this position with
                // CLEAR_TOP. If the class cannot be found, the exception is swallowed and the tap
                // does nothing.
                int position = getAdapterPosition();
                try {
                    Class<?> classObj = Class.forName("landator.home.bathroom.Gallery84101_Content");
                    Intent intent = new Intent(Gallery84101.this, classObj);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    IntentLauncher.launch(Gallery84101.this, intent);
                } catch (ClassNotFoundException ex) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, and the group ids 1 and 3 match
                // the cases in onContextItemSelected.
                int itemId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                    menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                if (canShare)
                    menu.add(3, itemId, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * Hears every wallpaper change on the device, but shows its toast only while wallpaperPending
     * is set. It then clears the flag, so one request produces at most one toast.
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
