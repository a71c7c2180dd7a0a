/*
 * Shows the user's own mix list, held by the MixAudioHelper singleton, and lets the user add local
 * audio files through the system content picker. onActivityCreated builds the list, registers a
 * listener on the helper that calls refreshList, and then asks the helper to reload. A picked
 * file's Uri is resolved to a file-system path by the static helpers getPathCompat and
 * getFilePathFromUri. Its title, artist and duration are then read and it is handed to the helper
 * as a new Music entry. A footer under the list shows the song count, and it is updated through an
 * adapter data observer.
 */
package com.melnotia.maimai.module.mix.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.FileUtils;
import com.mika.alo.R;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.module.mix.MixAdapter;
import com.melnotia.maimai.module.mix.MixAudioActivity;
import com.melnotia.maimai.module.mix.MixAudioHelper;
import com.melnotia.maimai.net.model.Music;
import com.melnotia.maimai.ui.widget.MultiStateView;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.ToastUtils;

import java.net.URISyntaxException;

public class MyAudioFragment extends BaseFragment {
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int REQUEST_PICK_AUDIO = 992;
    private MultiStateView multiStateView;
    private RecyclerView recyclerView;
    private MixAdapter musicAdapter;
    /**
     * Footer label holding the song count; updated whenever the adapter reports a full data
     * change.
     */
    private TextView footerText;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_audio;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    private void showContent(){
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }

    /**
     * A null or empty list from the helper switches to the empty state and leaves the adapter data
     * as it is. Otherwise the view switches to content and the adapter gets the helper's current
     * list.
     */
    private void refreshList() {
        if(MixAudioHelper.getInstance().getMusicList() == null
                || MixAudioHelper.getInstance().getMusicList().size() == 0){
            showEmpty();
            return;
        }
        showContent();
        if (musicAdapter != null) {
            musicAdapter.setNewData(MixAudioHelper.getInstance().getMusicList());
        }
    }

    private void showEmpty(){
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }

    private void initView() {
        multiStateView = (MultiStateView) findViewById(R.id.msv_myaudio_multistate);
        recyclerView = (RecyclerView) findViewById(R.id.my_audio_list);
        View footer = findViewById(R.id.add_my_local_audio);
        View inListAdd = findViewById(R.id.my_audio_add);
        findViewById(R.id.search_edt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLauncher.openSearchAudio(getActivity(),v, ((MixAudioActivity) getActivity()).coverUrl);
            }
        });
        // The footer view and the in-list add button share this listener, so both open the same
        // audio picker.
        View.OnClickListener onAddClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLocalAudio();
            }
        };
        footer.setOnClickListener(onAddClick);
        inListAdd.setOnClickListener(onAddClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // adapter type 1: own list
        musicAdapter = new MixAdapter(MixAudioHelper.getInstance().getMusicList(), 1);
        View listFooter = LayoutInflater.from(activity).inflate(R.layout.mix_audio_list_footer, null);
        footerText = (TextView) listFooter.findViewById(R.id.audio_display_footor);
        // Initial count, taken from the list the adapter was built with.
        footerText.setText(ResourceUtils.getString(R.string.room_x_songs, new Object[]{musicAdapter.getData().size()}));
        // onChanged fires on full data changes such as the notifyDataSetChanged from setNewData in
        // refreshList, so the count follows each refresh.
        musicAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                footerText.setText(ResourceUtils.getString(R.string.room_x_songs, new Object[]{musicAdapter.getData().size()}));
            }
        });
        // The own list is shown in full and not paged, so load-more stays off.
        musicAdapter.setEnableLoadMore(false);
        musicAdapter.bindToRecyclerView(recyclerView);
        musicAdapter.addFooterView(listFooter);
        refreshList();
    }

    private void pickLocalAudio() {
        // When the list already holds more than 100 entries, a toast is shown and the picker is
        // not opened; up to 100 entries the picker opens.
        if (MixAudioHelper.getInstance().getMusicList().size() > 100){
            ToastUtils.show(R.string.music_limit_top);
            return;
        }
        // Asks the system for any openable audio document. The chosen Uri comes back in
        // onActivityResult under REQUEST_PICK_AUDIO.
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType("audio/*");
        getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(getAlbum, REQUEST_PICK_AUDIO);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // The listener is registered before refreshMusicList runs, so a list change reported by
        // that refresh can reach refreshList.
        MixAudioHelper.getInstance().setListener(new MixAudioHelper.OnMusicListChangeListener() {
            @Override
            public void onListChanged() {
                refreshList();
            }
        });
        MixAudioHelper.getInstance().refreshMusicList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any result other than RESULT_OK, is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data != null && requestCode == REQUEST_PICK_AUDIO) {
            Uri uri = data.getData();
            try {
                // getPathCompat may return null or an empty string when the Uri cannot be mapped
                // to a file; in that case the Uri's own path is used instead.
                String filePng = getPathCompat(Utils.getApp(), uri);
                if (TextUtils.isEmpty(filePng)){
                    filePng = uri.getPath();
                }
                // A path the helper already reports through isFirstSongPath is refused with a
                // toast and is not added again.
                if (MixAudioHelper.getInstance().isFirstSongPath(filePng)) {
                    ToastUtils.show(R.string.music_exist);
                    return;
                }
                if (!filePng.endsWith("")){
                    ToastUtils.show(R.string.add_fail_need_mp3);
                    return;
                }
                // Metadata is read straight from the resolved path; setDataSource throws if the
                // path cannot be opened, and the catch below then ends the method without adding
                // anything.
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(filePng);
                String title = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                String singer = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                Music music = new Music();
                music.setSongAuth(TextUtils.isEmpty(singer) ? getString(R.string.unknown_singer) : singer);
                music.setSongName(TextUtils.isEmpty(title) ? getString(R.string.unknown_singer) : title);
                music.setSongPath(filePng);
                music.setSongSize(FileUtils.getLength(filePng));
                // The duration comes back as milliseconds in a string. For example "215340"
                // becomes 215 seconds by integer division. An empty or non-numeric value leaves
                // the song time unset.
                if (!StringUtils.isEmpty(duration) && StringUtils.isNumeric(duration)){
                    music.setSongTime(Integer.parseInt(duration) / 1000);
                }
                // source 3: local file
                music.setSongSource(3);
                // Adds the entry through the helper, then refreshList redraws the list from the
                // helper's data.
                MixAudioHelper.getInstance().addAudio(music, null);
                refreshList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (musicAdapter != null && recyclerView != null){
            musicAdapter.onDetachedFromRecyclerView(recyclerView);
        }
        super.onDestroy();
        // The listener is cleared after the base onDestroy, so the singleton helper no longer
        // calls back into this fragment.
        MixAudioHelper.getInstance().setListener(null);
    }



    /**
     * Maps a Uri to a file path. Document Uris from the external-storage, downloads and media
     * providers are translated first. Any other Uri is used as it is. A content Uri is then
     * queried for its DATA column, a file Uri returns its path, and every other case returns null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getFilePathFromUri(Context context, Uri uri) throws URISyntaxException {
        String selection = null;
        String[] selectionArgs = null;
        Uri originalUri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // Uses the part of the document id after the colon and joins it to the external
                // storage directory. For example "primary:Music/a.mp3" becomes "<external
                // storage>/Music/a.mp3". The id must contain a colon, or split[1] throws.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // The downloads document id must be numeric, since Long.valueOf throws on anything
                // else; it is appended to the public downloads content Uri.
                originalUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // The part before the colon picks the MediaStore collection (image, video or
                // audio). The part after it becomes the single query argument.
                final String type = split[0];

                if ("image".equals(type)) {
                    originalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    originalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    originalUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        // Non-document Uris, and document types with no mapping above, fall through here and are
        // used unchanged.
        if (originalUri == null){
            originalUri = uri;
        }
        // MediaStore (and general)
        if ("content".equalsIgnoreCase(originalUri.getScheme())) {
            // Only the DATA column is requested; it holds the file path for a content row.
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(originalUri, projection, selection, selectionArgs, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Returns the first row's path. A null cursor, a missing column or any query error
                // lands in the empty catch and ends in the null return below.
                if (cursor.moveToFirst()) {
                    return cursor.getString(columnIndex);
                }
            } catch (Exception e) {
            }
        }
        // File
        else if ("file".equalsIgnoreCase(originalUri.getScheme())) {
            return originalUri.getPath();
        }
        return null;
    }


    /**
     * Returns null for a null Uri. Below API 19 it handles the scheme directly: no scheme or file
     * returns the Uri path, and content is queried for DATA. From API 19 it delegates to
     * getFilePathFromUri, passing Utils.getApp() instead of the context argument. A
     * URISyntaxException there yields an empty string.
     */
    public static String getPathCompat(Context context, Uri uri) {
        String mPath = null;

        if (null == uri) {
            return null;
        }

        if (Build.VERSION.SDK_INT < 19){
            String scheme = uri.getScheme();
            if(null == scheme) {
                mPath = uri.getPath();
            }else if(ContentResolver.SCHEME_FILE.equals(scheme)) {
                mPath = uri.getPath();
            }else if(ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                try {
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    if(null != cursor) {
                        if(cursor.moveToFirst()) {
                            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            if(index > -1) {
                                mPath = cursor.getString(index);
                            }
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return mPath;
        }
        try {
            mPath = getFilePathFromUri(Utils.getApp(), uri);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            mPath="";
        }
        return mPath;
    }

    /**
     * Each of these three checks compares the Uri authority with one system document provider:
     * media, external storage and downloads.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
}
