/*
 * Lets a user take a photo or pick one from the gallery, each behind a runtime permission prompt,
 * and then either opens ClipHeaderActivity to crop the image or uploads it on a worker thread.
 * takePhoto and pickFromAlbum turn a caller type (1 to 4) into a request code. The host Activity
 * or Fragment must pass its onActivityResult back into this class, and handleActivityResult then
 * switches on that code. Camera shots are written to the file named by the static cachedUri from
 * createCacheUri, and the result handler rebuilds that URI to find the shot. A crop that ends in
 * an event is sent on the event bus as a ClipSourceEvent.
 */
package com.melnotia.maimai.user.clip;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.FileUtils;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.utils.ImageUploadUtils;
import com.melnotia.maimai.utils.StorageUtils;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.rom.AppSettingsOpener;
import com.melnotia.maimai.utils.rom.RomUtils;
import com.melnotia.maimai.utils.rom.SettingsPermissionHelper;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.master.common.R;

public class AvatarClipLauncher {

    /**
     * Edge length sent to the crop screen as the "side_length" extra in startClipActivity.
     */
    public static int sideLength = 640;
    public static int defaultSideLength = 160;

    /** 剪切请求 */
    public static final int REQUEST_CROP = 911;
    /**
     * Crop finished for an upload flow: handleActivityResult uploads this result with upload type
     * 4 rather than posting an event.
     */
    public static final int REQUEST_CROP_RESULT = 912;
    /** 拍照剪切请求 */
    public static final int REQUEST_CAMERA_CLIP = 920;
    /** 图库剪切请求 */
    public static final int REQUEST_GALLERY_CLIP = 921;
    /**
     * Picker codes by caller type. Gallery: type 1 gives 921, 2 gives 931, 3 gives 933, 4 gives
     * 935. Camera: type 1 gives 920, 2 gives 932, 3 gives 934, 4 gives 936. Codes 935 and 936 are
     * used by caller type 4, whatever their names say.
     */
    public static final int REQUEST_GALLERY_UPLOAD = 931;
    public static final int REQUEST_CAMERA_UPLOAD = 932;
    public static final int REQUEST_GALLERY_UPLOAD_TYPE3 = 933;
    public static final int REQUEST_CAMERA_UPLOAD_TYPE4 = 934;
    public static final int REQUEST_GALLERY_UPLOAD_TYPE5 = 935;
    public static final int REQUEST_CAMERA_UPLOAD_TYPE6 = 936;

    /**
     * One fixed file name, so each capture overwrites the last one in the chosen directory.
     */
    private static final String PHOTO_FILE_NAME = "mastertv.jpg";

    /**
     * Request codes given to AndPermission's settings screen: camera denial in takePhoto uses 400,
     * storage denial in pickFromAlbum uses 401.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 400;
    public static final int REQUEST_SETTING_PERMISSION = 401;

    private static Uri cachedUri;
    /**
     * Set by the first getExternalFilesPath call that gets past the mount check. After that it is
     * returned as is, whatever dirType is passed.
     */
    private static String cachedExternalDirPath;

    /**
     * Creates the capture URI lazily. handleActivityResult falls back to it when the result Intent
     * is null, which can happen when a camera app writes to EXTRA_OUTPUT and returns no data.
     */
    public static Uri getCacheUri(Context context) {
        if (cachedUri == null) {
            createCacheUri(context);
        }
        return cachedUri;
    }

    /**
     * 创建一个缓存uri
     */
    public static Uri createCacheUri(Context context) {
        Uri uri = null;
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            String cacheDirPath;
            File file = Utils.getApp().getExternalCacheDir();
            if (file != null) {
                cacheDirPath = file.getAbsolutePath();
            } else {
                cacheDirPath = "/Android/data/" + context.getPackageName() + "/cache";
                cacheDirPath = Environment.getExternalStorageDirectory().getPath() + cacheDirPath;
            }
            file = new File(cacheDirPath);
            // Creates the directory before the URI is handed to the camera, so the camera app has
            // somewhere to write the file.
            FileUtils.createOrExistsDir(file);
            uri = Uri.fromFile(new File(file, PHOTO_FILE_NAME));
            cachedUri = uri;
        } else {
            File file = null;

            // Storage is unmounted in this branch, so getExternalFilesPath returns null unless an
            // earlier call already cached a path.
            String dirPath = getDefaultDirPath();
            if (!TextUtils.isEmpty(dirPath)) {
                file = new File(dirPath);
            } else {
                // Only MIUI and Huawei show the toast and open a settings screen. On other ROMs
                // the code silently falls through to the storage root below.
                if (RomUtils.isMiui()) {
                    ToastUtils.show(R.string.rw_sdcard_permission_require);
                    SettingsPermissionHelper.goToPermissionSettings(context);
                } else if (RomUtils.isHuawei()) {
                    ToastUtils.show(R.string.rw_sdcard_permission_require);
                    AppSettingsOpener.goToPermissionSettings(context);
                }
            }
            if (file == null) {
                String filePath = Environment.getExternalStorageDirectory().getPath();
                uri = Uri.fromFile(new File(filePath, PHOTO_FILE_NAME));
            } else {
                uri = Uri.fromFile(new File(file, PHOTO_FILE_NAME));
            }
            cachedUri = uri;
        }
        return uri;
    }

    /**
     * Entry point for an Activity host. It must be called from that Activity's onActivityResult
     * for any code that isClipRequestCode accepts.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        handleActivityResult(activity, null, requestCode, resultCode, data);
    }

    /**
     * Fragment version of the entry point. The hosting Activity is taken from
     * fragment.getActivity().
     */
    public static void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        handleActivityResult(null, fragment, requestCode, resultCode, data);
    }

    /**
     * 在拍照或者图库界面结束时调用
     * <p/>
     * Activity - startActivityForResult Fragment- startActivityForResult
     */
    private static void handleActivityResult(Activity activity, Fragment fragment, int requestCode, int resultCode, Intent data) {
        if (activity == null && fragment != null) {
            activity = fragment.getActivity();
        }
        if (activity == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri;
        // Gallery results carry the picked image URI in data. A null data falls back to the cached
        // capture file URI.
        if (data == null) {
            uri = getCacheUri(activity);
        } else {
            uri = data.getData();
        }
        // activity is reassigned above, so the anonymous Runnables below cannot capture it.
        // tempAct is a copy they can capture.
        Activity tempAct = activity;
        Uri tempUri = uri;
        switch (requestCode) {
            // A crop result is only posted as a ClipSourceEvent when the crop screen returned an
            // Intent with a URI.
            case REQUEST_CROP:
                if (data != null) {
                    postClipEvent(data);
                }
                break;
            case REQUEST_CROP_RESULT: {
                // Turns the URI into a file path and uploads it on a worker thread, so neither the
                // lookup nor the upload runs on the main thread.
                ThreadUtils2.runOnWorkerThread(new Runnable() {
                    @Override
                    public void run() {
                        String filePath = StorageUtils.getPathFromUri(tempAct, tempUri);
                        ImageUploadUtils.getInstance().uploadImage(filePath, 4);

                    }
                });

                break;
            }
            case REQUEST_CAMERA_CLIP:
                // The camera wrote to the cache file. createCacheUri rebuilds the matching file
                // URI, not the FileProvider content URI, and passes it to the crop screen under
                // REQUEST_CROP.
                startClipActivity(tempAct, fragment, createCacheUri(activity), REQUEST_CROP);
                break;

            case REQUEST_GALLERY_CLIP:
                startClipActivity(tempAct, fragment, tempUri, REQUEST_CROP);
                break;

            // Camera type 3 uploads straight away with upload type 3, with no crop step.
            case REQUEST_CAMERA_UPLOAD_TYPE4:
                if (resultCode != Activity.RESULT_OK) {
                    ToastUtils.show(R.string.failed);
                    return;
                }

                ThreadUtils2.runOnWorkerThread(new Runnable() {
                    @Override
                    public void run() {
                        // getPath of the file URI gives a plain file path, so this upload skips
                        // the URI-to-path lookup.
                        ImageUploadUtils.getInstance().uploadImage(createCacheUri(tempAct).getPath(), 3);
                    }
                });


                break;

            // Camera type 4 crops first. Its crop result comes back as REQUEST_CROP_RESULT and is
            // uploaded with type 4.
            case REQUEST_CAMERA_UPLOAD_TYPE6:
                startClipActivity(tempAct, fragment, createCacheUri(activity), REQUEST_CROP_RESULT);
                break;

            // Gallery type 4 takes the same crop-then-upload route, starting from the picked image
            // URI.
            case REQUEST_GALLERY_UPLOAD_TYPE5:
                startClipActivity(tempAct, fragment, tempUri, REQUEST_CROP_RESULT);
                break;

            case REQUEST_GALLERY_UPLOAD:
                // A null data Intent means no picked image, so a failure toast is shown instead of
                // an upload.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ThreadUtils2.runOnWorkerThread(new Runnable() {
                        @Override
                        public void run() {
                            String filePath = StorageUtils.getPathFromUri(tempAct, tempUri);
                            ImageUploadUtils.getInstance().uploadImage(filePath, 2);
                        }
                    });

                } else {
                    ToastUtils.show(R.string.failed);
                }
                break;
            // Here tempUri is the returned data URI if there is one, or otherwise the cached
            // capture file. Either way it is turned into a path before the type 2 upload.
            case REQUEST_CAMERA_UPLOAD:
                if (resultCode == Activity.RESULT_OK) {
                    ThreadUtils2.runOnWorkerThread(new Runnable() {
                        @Override
                        public void run() {
                            String filePath = StorageUtils.getPathFromUri(tempAct, tempUri);
                            ImageUploadUtils.getInstance().uploadImage(filePath, 2);
                        }
                    });

                } else {
                    ToastUtils.show(R.string.failed);
                }
                break;
            // Gallery type 3 uploads the picked image with upload type 3, with no crop.
            case REQUEST_GALLERY_UPLOAD_TYPE3:
                if (resultCode == Activity.RESULT_OK) {
                    ThreadUtils2.runOnWorkerThread(new Runnable() {
                        @Override
                        public void run() {
                            String s = StorageUtils.getPathFromUri(tempAct, tempUri);
                            ImageUploadUtils.getInstance().uploadImage(s, 3);
                        }
                    });

                } else {
                    ToastUtils.show(R.string.failed);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到裁剪界面
     *
     * @param activity    当前activity
     * @param fragment    当前fragment
     * @param uri         图片uri
     */
    public static void startClipActivity(Activity activity, Fragment fragment, Uri uri, int requestCode) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, ClipHeaderActivity.class);
        intent.setData(uri);
        intent.putExtra("side_length", sideLength);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Get the path of external storage directory.
     *
     * @return the path of external directory.
     * @see Context#getExternalFilesDir(String)
     */
    public static String getExternalFilesPath(String dirType) {

        if (cachedExternalDirPath != null) {
            return cachedExternalDirPath;
        }
        if (!"mounted".equalsIgnoreCase(Environment.getExternalStorageState())) {
            return null;
        }
        File externalFilesDir = null;
        try {
            externalFilesDir = Utils.getApp().getExternalFilesDir(dirType);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (externalFilesDir != null) {
            cachedExternalDirPath = externalFilesDir.getAbsolutePath();
            return cachedExternalDirPath;
        }

        cachedExternalDirPath = android.os.Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        return cachedExternalDirPath;

    }

    /**
     * Sends the cropped image URI to event bus subscribers. An Intent with no URI sends nothing.
     */
    private static void postClipEvent(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        EventBusHelper.sendMessage(new ClipSourceEvent(uri));
    }

    /**
     * Returns "" for a null or empty dir. Otherwise it creates any missing parent directories and
     * returns dir unchanged, without checking whether mkdirs succeeded.
     */
    private static String ensureDirectory(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * 从图库选择
     *
     * @param fragment
     */
    public static void pickFromAlbum(Fragment fragment, int type) {
        pickFromAlbum(null, fragment, type);
    }

    public static void pickFromAlbum(FragmentActivity activity, int type) {
        pickFromAlbum(activity, null, type);
    }

    /**
     * Works out the Activity from the fragment when none is given, then asks AndPermission for
     * storage permission under request code 201. Every callback checks for 201 before acting.
     */
    private static void pickFromAlbum(FragmentActivity parAct, Fragment fragment, int type) {
        FragmentActivity activity;
        if (parAct == null) {
            activity = fragment.getActivity();
        } else {
            activity = parAct;
        }
        List<String> permissionlist = new ArrayList<>();
        permissionlist.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionlist.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        com.yanzhenjie.permission.AndPermission.with(activity)
                .permission(Permission.STORAGE)
                .requestCode(201)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        // Refreshes cachedUri before the picker opens. The gallery result itself
                        // arrives as a content URI in data.
                        Uri uri = createCacheUri(activity);
                        if (requestCode == 201) {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            // A type outside 1 to 4 leaves the code at 0. isClipRequestCode does
                            // not accept 0, and handleActivityResult ignores it.
                            int paramRequest = 0;
                            if (type == 2) {
                                paramRequest = REQUEST_GALLERY_UPLOAD;
                            } else if (type == 1) {
                                paramRequest = REQUEST_GALLERY_CLIP;
                            } else if (type == 3) {
                                paramRequest = REQUEST_GALLERY_UPLOAD_TYPE3;
                            } else if (type == 4) {
                                paramRequest = REQUEST_GALLERY_UPLOAD_TYPE5;
                            }
                            // If no app can handle ACTION_PICK, nothing is launched and nothing is
                            // shown to the user.
                            if (intent.resolveActivity(Utils.getApp().getPackageManager())
                                    != null) {
                                try {
                                    // Starts the picker from the same object the caller passed in,
                                    // so the result reaches that Activity's or Fragment's
                                    // onActivityResult, and that host must pass it on.
                                    if (parAct != null) {
                                        activity.startActivityForResult(intent, paramRequest);
                                    } else {
                                        fragment.startActivityForResult(intent, paramRequest);
                                    }
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 201) {
                            // Shows the settings dialog only when the permission was denied for
                            // good. "Go" runs the AndPermission setting service, and cancel ends
                            // it.
                            if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                                final SettingService settingDialog = com.yanzhenjie.permission.AndPermission.defineSettingDialog(activity, REQUEST_SETTING_PERMISSION);
                                DialogStyles.itemsDialog(activity)
                                        .setPositive(BaseApplication.getStringRes(R.string.go), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                settingDialog.execute();
                                            }
                                        })
                                        .setText(activity.getString(R.string.need_photo_permision))
                                        .setNegative(BaseApplication.getStringRes(R.string.cancel), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                settingDialog.cancel();
                                            }
                                        }).
                                        setNegative(BaseApplication.getStringRes(R.string.cancel), null).show();

                            }
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale request) {
                        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(activity).setMessage(R.string.want_to_access_your_photo_album)
                                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (request == null)
                                            return;
                                        request.resume();
                                    }
                                })
                                .setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (request == null)
                                            return;
                                        request.cancel();
                                    }
                                })
                                .show();
                    }
                })
                .start();

    }

    /**
     * The app's external files Downloads directory, with getExternalFilesPath's caching and
     * fallbacks applied.
     */
    public static String getDefaultDirPath() {
        return getExternalFilesPath(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * 从相机拍照
     *
     * @param fragment
     */
    public static void takePhoto(Fragment fragment, int type) {
        takePhoto(null, fragment, type);
    }

    public static void takePhoto(FragmentActivity act, int type) {
        takePhoto(act, null, type);
    }

    /**
     * Same shape as pickFromAlbum, but asks for camera permission under request code 200. It
     * launches ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT pointing at the capture file.
     */
    private static void takePhoto(FragmentActivity parAct, Fragment fragment, int type) {
        FragmentActivity activity;
        if (parAct == null) {
            activity = fragment.getActivity();
        } else {
            activity = parAct;
        }
        List<String> permissionlist = new ArrayList<>();
        permissionlist.add(Manifest.permission.CAMERA);
        com.yanzhenjie.permission.AndPermission.with(activity)
                .permission(Permission.CAMERA)
                .requestCode(200)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        Uri uri = createCacheUri(activity);
                        if (requestCode == 200) {
                            try {
                                Intent intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                if (Build.VERSION.SDK_INT >= 24) {
                                    File file = new File(uri.getPath());
                                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                int paramsRequest = 0;
                                // Maps caller type to the camera request code. Any other type
                                // sends code 0, which handleActivityResult ignores.
                                if (type == 2) {
                                    paramsRequest = REQUEST_CAMERA_UPLOAD;
                                } else if (type == 1) {
                                    paramsRequest = REQUEST_CAMERA_CLIP;
                                } else if (type == 3) {
                                    paramsRequest = REQUEST_CAMERA_UPLOAD_TYPE4;
                                } else if (type == 4) {
                                    paramsRequest = REQUEST_CAMERA_UPLOAD_TYPE6;
                                }
                                if (parAct != null) {
                                    activity.startActivityForResult(intent, paramsRequest);
                                } else {
                                    fragment.startActivityForResult(intent, paramsRequest);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 200) {
                            // The same denied-for-good dialog as the album flow, but with the
                            // camera message and REQUEST_CAMERA_PERMISSION.
                            if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                                final SettingService settingDialog = com.yanzhenjie.permission.AndPermission.defineSettingDialog(activity, REQUEST_CAMERA_PERMISSION);
                                DialogStyles.itemsDialog(activity).setPositive(BaseApplication.getStringRes(R.string.go),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                settingDialog.execute();
                                            }
                                        })
                                        .setText(activity.getString(R.string.take_photn_need_permision))
                                        .setNegative(BaseApplication.getStringRes(R.string.cancel), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                settingDialog.cancel();
                                            }
                                        })
                                        .setNegative(BaseApplication.getStringRes(R.string.cancel), null).show();
                            }
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale request) {
                        // The camera rationale dialog. Unlike the album version, it calls resume
                        // or cancel on the Rationale without a null check.
                        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(activity).setMessage(R.string.access_your_camera)
                                .setPositiveButton(BaseApplication.getStringRes(R.string.allow), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        request.resume();
                                    }
                                }).setNegativeButton(BaseApplication.getStringRes(R.string.not_allow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.cancel();
                            }
                        }).show();
                    }
                })
                .start();

    }

    /**
     * Lets a host decide whether to pass a result code into onActivityResult here. It accepts
     * exactly the ten crop, camera, gallery and upload codes declared above.
     */
    public static boolean isClipRequestCode(int requestCode) {
        return requestCode == REQUEST_CROP ||
                requestCode == REQUEST_CROP_RESULT ||
                requestCode == REQUEST_CAMERA_CLIP ||
                requestCode == REQUEST_GALLERY_CLIP ||
                requestCode == REQUEST_GALLERY_UPLOAD ||
                requestCode == REQUEST_CAMERA_UPLOAD ||
                requestCode == REQUEST_GALLERY_UPLOAD_TYPE3 ||
                requestCode == REQUEST_CAMERA_UPLOAD_TYPE4 ||
                requestCode == REQUEST_GALLERY_UPLOAD_TYPE5 ||
                requestCode == REQUEST_CAMERA_UPLOAD_TYPE6;
    }

    /**
     * Event for a source image, built from either a path or a URI. Only one field is set, so the
     * other stays null. postClipEvent uses the URI form.
     */
    public static class ClipSourceEvent {
        public String path;
        public Uri uri;

        public ClipSourceEvent(String path) {
            this.path = path;
        }

        public ClipSourceEvent(Uri uri) {
            this.uri = uri;
        }

    }

    /**
     * Event that carries a Bitmap to event bus subscribers.
     */
    public static class ClipBitmapEvent {
        public Bitmap bitmap;

        public ClipBitmapEvent(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

}
