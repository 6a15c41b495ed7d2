/*
 * Edits the tag fields and cover art of one audio file. onViewCreated resolves the item, either
 * from a JSON argument or from AudioItemManager's last item. It then loads the metadata, either
 * from saved instance state or by reading the file through AudioTagUtil, and fills the edit
 * fields. Saving copies the fields back into metaData and writes them on mThreadPool, then posts
 * the result to mHandler to hide the overlay, refresh ImageCache and LocalMediaManager, and show a
 * toast. A cover picked through the GetContent launcher, or a delete, is written at once by
 * saveAlbum. saveAlbum compares the new bitmap reference with mOldAlbumBitmap to decide whether
 * anything needs writing.
 */
package com.android.audioedit.musicedit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.MetaData;
import com.android.audioedit.musicedit.loader.ImageCache;
import com.android.audioedit.musicedit.manager.AudioItemManager;
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.util.AudioTagUtil;
import com.android.audioedit.musicedit.util.BitmapUtil;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.PrefUtil;
import com.android.audioedit.musicedit.util.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AudioTagEditorFragment extends BaseFragment {
    private static final String TAG = "AudioTagEditorFragment";
    /**
     * Holds the save button and the nine edit fields, so that enableUI can turn them all off
     * together when the file's tags cannot be read.
     */
    private final List<View> editorView = new ArrayList<>();
    @BindView(R.id.etTitle)
    AppCompatEditText etTitle;
    @BindView(R.id.etArtist)
    AppCompatEditText etArtist;
    @BindView(R.id.etAlbum)
    AppCompatEditText etAlbum;
    @BindView(R.id.etYear)
    AppCompatEditText etYear;
    @BindView(R.id.etTrackNum)
    AppCompatEditText etTrackNum;
    @BindView(R.id.etDiscNum)
    AppCompatEditText etDiscNum;
    @BindView(R.id.etStyle)
    AppCompatEditText etStyle;
    @BindView(R.id.etAlbumArtist)
    AppCompatEditText etAlbumArtist;
    @BindView(R.id.etCompose)
    AppCompatEditText etCompose;
    @BindView(R.id.tvSave)
    AppCompatTextView tvSave;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.tvAudioName)
    AppCompatTextView tvAudioName;
    @BindView(R.id.ivAudio)
    AppCompatImageView ivAudio;
    @BindView(R.id.rl_saving)
    RelativeLayout rl_saving;
    /**
     * 选择图片
     */
    private static final int CHOOSE_PICTURE = 1;
    /**
     * 裁切图片
     */
    private static final int CROP_PICTURE = 2;
    /**
     * Null when there is no argument and AudioItemManager has no last item. initUI, saveAlbum and
     * saveMeta then return early.
     */
    private AudioItem mAudioItem;

    /**
     * 拍照选择图片是产生的uri，存放的临时文件位置
     */
    private Uri imageUri;
    /**
     * 保存图片的文件夹uri文件全路径
     */
    private String mFileLocation;

    /**
     * Null when no item was resolved or AudioTagUtil returned nothing. In the second case
     * enableUI(false) disables tvSave, so saveMeta cannot be reached by a click.
     */
    private MetaData metaData;

    private Bitmap mAlbumBitmap;
    /**
     * Holds the cover last known to be on the file. saveAlbum compares it by reference, not
     * content, to decide whether to write.
     */
    private Bitmap mOldAlbumBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_tag_editor, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters. editorView must be filled before initData, which may call enableUI.
        // mAudioItem must be set before both initData and initUI read it.
        fillEditorView();

        //参数
        initAudioItem();

        initData(savedInstanceState);

        initUI();

        // Built here because it needs mContext. The same URI is the crop output in startPhotoZoom
        // and the input read back in the CROP_PICTURE branch.
        mFileLocation = "file:///" + PrefUtil.getSavePath(mContext) + File.separator+"temp.jpg";

        imageUri = Uri.parse(mFileLocation);
    }

    private void fillEditorView(){
        editorView.add(tvSave);
        editorView.add(etTitle);
        editorView.add(etArtist);
        editorView.add(etAlbum);
        editorView.add(etYear);
        editorView.add(etTrackNum);
        editorView.add(etDiscNum);
        editorView.add(etStyle);
        editorView.add(etAlbumArtist);
        editorView.add(etCompose);
    }

    private void initAudioItem(){
        Bundle arguments = getArguments();
        // The argument carries the AudioItem as a JSON string. Without it, the last item from
        // AudioItemManager is edited instead.
        if(arguments!= null && arguments.containsKey("KEY_AUDIO_ITEM")){
            String audioItem = arguments.getString("KEY_AUDIO_ITEM");
            this.mAudioItem = new Gson().fromJson(audioItem,AudioItem.class);
        }else{
            mAudioItem = AudioItemManager.getInstance().getLastAudioItem();
        }
    }

    private void initData(Bundle savedInstanceState){
        // Saved state is preferred so that unsaved edits survive recreation. It is an empty string
        // when there is no saved state or the saved metaData was null, and then the tags are
        // re-read from the file.
        String metaDataJson = savedInstanceState == null?"":savedInstanceState.getString("metaData");
        if(!TextUtils.isEmpty(metaDataJson)){
            this.metaData = new Gson().fromJson(metaDataJson,MetaData.class);
        }else{
            if(mAudioItem == null){
                // metaData stays null but the UI stays enabled. saveMeta then returns because
                // mAudioItem is null.
                return;
            }
            this.metaData = AudioTagUtil.getAudioMetaData(mAudioItem.getPath());

            // A null result means AudioTagUtil could not read this file. The user is told, and
            // every editor view is disabled.
            if (metaData == null) {
                ToastUtils.show(mContext, mContext.getString(R.string.not_support_modify_tag));
                enableUI(false);
            }
        }
    }

    private void enableUI(boolean enable){
        for(View view : editorView){
            view.setEnabled(enable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initUI(){
        // The header text is set before the null check, so it shows even when there is no item.
        tvTitle.setText(mContext.getString(R.string.music_mask));
        if(mAudioItem == null){
            return;
        }
        //初始化专辑封面
        mAlbumBitmap = ImageCache.getInstance().getBitmap(mAudioItem.getPath());
        // The cached bitmap is tried first. Only on a cache miss is the artwork read from the file
        // itself.
        if (mAlbumBitmap == null) {
            mAlbumBitmap = AudioTagUtil.getArtwork(mAudioItem.getPath());
        }

        // Both fields point at the same object, so saveAlbum writes nothing until a different
        // bitmap, or null, is assigned.
        mOldAlbumBitmap = mAlbumBitmap;

        initCoverUI();
        //初始化名字
        tvAudioName.setText(FileUtil.getFileName(mAudioItem.getPath()));

        if(metaData != null){
            etTitle.setText(metaData.getTitle());
            etAlbum.setText(metaData.getAlbum());
            etArtist.setText(metaData.getArtist());
            etYear.setText(metaData.getYear());
            etTrackNum.setText(metaData.getTrackNumber());
            etDiscNum.setText(metaData.getDiscNumber());
            etStyle.setText(metaData.getStyle());
            etAlbumArtist.setText(metaData.getAlbumArtist());
            etCompose.setText(metaData.getCompose());
        }

    }

    private void initCoverUI(){
        if(mAlbumBitmap != null){
            ivAudio.setImageBitmap(mAlbumBitmap);
        }else{
            // The placeholder is shown both when the file has no cover and after a delete.
            ivAudio.setImageResource(R.mipmap.audio_shiting);
        }
    }

    private void saveDataToMemory(){
        // There is nothing to copy into when the tags could not be read.
        if(metaData==null){
            return;
        }
        metaData.setTitle(etTitle.getEditableText().toString());
        metaData.setAlbum(etAlbum.getEditableText().toString());
        metaData.setArtist(etArtist.getEditableText().toString());
        metaData.setYear(etYear.getEditableText().toString());
        metaData.setTrackNumber(etTrackNum.getEditableText().toString());
        metaData.setDiscNumber(etDiscNum.getEditableText().toString());
        metaData.setStyle(etStyle.getEditableText().toString());
        metaData.setAlbumArtist(etAlbumArtist.getEditableText().toString());
        metaData.setCompose(etCompose.getEditableText().toString());
    }

 @Override
    public void onSaveInstanceState(Bundle outState) {
        // saveDataToMemory runs first, so text typed but not yet saved is part of the stored JSON.
        // A null metaData is stored as an empty string, which initData treats as absent.
        super.onSaveInstanceState(outState);
        saveDataToMemory();

        String metaDataJson = metaData==null?"":new Gson().toJson(metaData);
        outState.putString("metaData", metaDataJson);
    }

    @OnClick({R.id.ivTitleBack,R.id.tvSave,R.id.ivChange,R.id.ivDelete,R.id.ivAudio})
    void onClick(View view){
        int id = view.getId();
        if(id ==R.id.ivTitleBack){
            MediaSelectManager.getInstance().clearSelected();
            FragmentRoute.removeFragment(getActivity(),this);
        }else if(id ==R.id.tvSave){
            saveMeta();
        }else if(id == R.id.ivChange || id == R.id.ivAudio){
            selectFromLocal();
        }else if(id == R.id.ivDelete){
            // Delete saves a null cover. If the file has no cover saved, the references match,
            // nothing is written and success is still shown.
            mAlbumBitmap = null;
            initCoverUI();
            // For example, when a cover exists, the old reference is that bitmap and the new one
            // is null, so saveArtwork is called with null and the cache entry is removed.
            saveAlbum();
        }
    }

    /**
     * 保存专辑封面
     * */
    private void saveAlbum(){
        // Shows the saving overlay, then does the write off the main thread. When the bitmap
        // reference equals mOldAlbumBitmap, result stays true and nothing is written. On success,
        // the new bitmap becomes the saved reference, the cache gets it or loses the entry, and
        // the file's modify timestamp is refreshed.
        if(mAudioItem == null){
            return;
        }
        rl_saving.setVisibility(View.VISIBLE);
        mThreadPool.execute(() -> {
            boolean result = true;
            if(mOldAlbumBitmap != mAlbumBitmap){
                result = AudioTagUtil.saveArtwork(getActivity(), mAudioItem.getPath(), mAlbumBitmap);
            }
            // Copied into an effectively final local so that the posted lambda can capture it.
            boolean finalResult = result;
            mHandler.post(() -> {
                rl_saving.setVisibility(View.GONE);

                if(finalResult){
                    mOldAlbumBitmap = mAlbumBitmap;
                    if(mAlbumBitmap == null){
                        ImageCache.getInstance().removeBitmap(mAudioItem.getPath());
                    }else{
                        ImageCache.getInstance().putBitmap(mAudioItem.getPath(),mAlbumBitmap);
                    }
                    LocalMediaManager.getInstance().updateModifyTimeStamp(mAudioItem.getPath());
                    ToastUtils.show(mContext,mContext.getString(R.string.save_success));
                }else{
                    ToastUtils.show(mContext,mContext.getString(R.string.save_fail));
                }
            });
        });
    }

    /**
     * 保存meta
     * */
    private void saveMeta(){
        // Copies the fields into metaData, then writes them off the main thread. On the main
        // thread the overlay is hidden and the fragment is removed whether or not the write
        // succeeded; only the toast and the cache and timestamp updates depend on the result. The
        // cache entry is set from the current mAlbumBitmap, because this path writes no artwork
        // itself.
        if(mAudioItem == null){
            return;
        }
        saveDataToMemory();
        rl_saving.setVisibility(View.VISIBLE);
        mThreadPool.execute(() -> {
            boolean succeed = AudioTagUtil.setAudioMetaData(getActivity(),mAudioItem.getPath(),metaData);
            mHandler.post(() -> {
                rl_saving.setVisibility(View.GONE);

                FragmentRoute.removeFragment(getActivity(),this);

                if(succeed){
                    if(mAlbumBitmap == null){
                        ImageCache.getInstance().removeBitmap(mAudioItem.getPath());
                    }else{
                        ImageCache.getInstance().putBitmap(mAudioItem.getPath(),mAlbumBitmap);
                    }
                    LocalMediaManager.getInstance().updateModifyTimeStamp(mAudioItem.getPath());
                    ToastUtils.show(mContext,mContext.getString(R.string.save_success));
                }else{
                    ToastUtils.show(mContext,mContext.getString(R.string.save_fail));
                }
            });
        });
    }

    /**
     * Registered in a field initializer, so registration happens while the fragment is being
     * constructed, as the Activity Result API requires. The picked URI arrives in
     * handleSelectImage.
     */
    private final ActivityResultLauncher<String> mGetContent = registerForActivityResult(new ActivityResultContracts.GetContent(),
            uri -> handleSelectImage(uri));

    //本地选择
    private void selectFromLocal() {
        try {
            mGetContent.launch("image/*");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void handleSelectImage(Uri uri){
        // GetContent delivers null when the user backs out of the picker.
        if(uri ==null){
            return;
        }
        try {
            // The image is loaded to fit a 300 by 300 box. The result is a new object, so the
            // saveAlbum call below writes it.
            mAlbumBitmap = BitmapUtil.loadBitmapToFitContainer(mContext, 300,300, uri);
            initCoverUI();

            saveAlbum();
        } catch (Throwable e) {
            Log.e("Exception",e.getMessage(),e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG,"" + resultCode);
        if (resultCode == Activity.RESULT_OK) { //是否选择，没选择就不会继续
            switch (requestCode) {
                case CHOOSE_PICTURE: //选择完图片
                    data.getData();
                    break;
                case CROP_PICTURE: //拍照完后裁剪
                    // try-with-resources closes the stream whether the decode succeeds or throws.
                    try (InputStream in = getActivity().getContentResolver().openInputStream(imageUri)) {
                        //获得图片
                        this.mAlbumBitmap = BitmapFactory.decodeStream(in);
                        ivAudio.setImageBitmap(mAlbumBitmap);  //显示图片
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case 1000:
                    saveAlbum();
                    break;
            }
        }
    }

    /**
     * 裁剪图片方法实现
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a square 300 by 300 JPEG. Because return-data is false, the
        // result is written to imageUri rather than returned in the intent. It comes back through
        // onActivityResult as CROP_PICTURE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 设置数据uri和类型为图片类型
        intent.setDataAndType(uri, "image/*");
        // 显示View为可裁剪的
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // 裁剪区域的宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 宽度和高度大小
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // 将剪切的图片保存到目标Uri中
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // 取消人脸识别
        startActivityForResult(intent, CROP_PICTURE);
    }
}
