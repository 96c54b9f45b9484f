/*
 * Lets the user crop the image passed as the launching intent's data, then compresses the crop to
 * a JPEG file and returns that file's URI. The "type" extra picks which of two clip layouts is
 * shown and clipped, and an optional "tailor_config" extra sets the size limit. onCreate reads the
 * extras and wires the buttons, and onResume loads the image into the chosen layout. The OK button
 * then clips, compresses, writes and calls setResult in that order. The caller gets RESULT_OK with
 * the URI, RESULT_CANCELED, or RESULT_ERROR_CROP_PHOTO with a message under
 * EXTRA_ERROR_CROP_PHOTO_KEY.
 */
package com.renrovan.sdk.fileserver.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovan.sdk.android.R;
import com.renrovan.sdk.debug.Debug;
import com.renrovan.sdk.fileserver.profile.utils.FileUtil;
import com.renrovan.sdk.fileserver.profile.view.ClipViewLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 对图片进行缩放 裁剪
 */
public class ClipImageActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "TGS...ClipImageActivity";
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WECHAT = 2;
    /**
     * 压缩图片的默认最大size, in unit of Byte
     */
    public static final int DEFAULT_MAX_IMAGE_SIZE = 50 * 1024;
    /**
     * 压缩图片的默认最大质量
     */
    public static final int DEFAULT_MAX_QUALITY = 100;

    /**
     * TYPE_QQ selects clipViewLayout1; any other value selects clipViewLayout2.
     */
    private int type;
    private ClipViewLayout clipViewLayout1;
    private ClipViewLayout clipViewLayout2;
    private TextView btnCancel;
    private TextView btnOk;
    private ImageView back;
    /**
     * Null when the extra is missing or is not a ProfileTailorConfig; then the default size limit
     * applies.
     */
    private ProfileTailorConfig tailorConfig = null;

    public static final String EXTRA_ERROR_CROP_PHOTO_KEY = "CLIPIMAGEACTIVITY_ERROR";
    public static final int RESULT_ERROR_CROP_PHOTO = 1001;
    /**
     * Cached status bar height in pixels; 0 means it has not been read yet.
     */
    private int statusBarHeight;

    private int getStatusBarHeight(){
        // A zero cache, including a resource that resolved to 0, causes a fresh lookup on the next
        // call.
        if (statusBarHeight != 0){
            return statusBarHeight;
        }
        int sbHeight = 0;
        try{
            int sbHeightResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (sbHeightResId > 0) {
                sbHeight = getResources().getDimensionPixelSize(sbHeightResId);
            }
            statusBarHeight = sbHeight;
        }catch (Exception e){
            // Fallback of 20dp converted to pixels and rounded, e.g. density 2.75 gives 55 + 0.5,
            // truncated to 55. This value is not cached.
            int dpStatusBar = 20;
            sbHeight = (int) ((dpStatusBar * getResources().getDisplayMetrics().density) + 0.5);
        }
        return sbHeight;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdkfileserver_clip_image);

        LinearLayout layout = findViewById(R.id.clip_image_activity_root_layout);
        // Insets are handled here only when the app targets, and the device runs, API 35 or later,
        // where the window is drawn edge to edge.
        if(getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                layout.setOnApplyWindowInsetsListener((v, insets) -> {

                    final DisplayCutout cutout = insets.getDisplayCutout();
                    final android.graphics.Insets navigation = insets.getInsets(WindowInsets.Type.navigationBars());

                    if (cutout != null) {
                        // spacing between camera cutout and app display
                        int horizontalCutoutInsetSpacing = Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
                        // Both sides use the larger safe inset so the content stays centred, e.g.
                        // left 0 and right 80 pads 80 on each side. The bottom clears the
                        // navigation bar.
                        layout.setPadding(horizontalCutoutInsetSpacing, cutout.getSafeInsetTop(), horizontalCutoutInsetSpacing, navigation.bottom );
                    }else {
                        // Without a cutout, only the top padding changes, to the status bar
                        // height; the existing side padding is kept.
                        layout.setPadding(layout.getPaddingLeft(), getStatusBarHeight(), layout.getPaddingRight(), navigation.bottom);
                    }

                    // The insets are returned unchanged, so they are not consumed here.
                    return insets;
                });
                // Requests an insets pass so the listener runs for the current window.
                layout.requestApplyInsets();
            }
        }

        // Defaults to TYPE_QQ when the extra is absent.
        type = getIntent().getIntExtra("type", TYPE_QQ);

        try{
            // A failed read or cast leaves tailorConfig null instead of ending the activity.
            tailorConfig = (ProfileTailorConfig) getIntent().getSerializableExtra("tailor_config");
        }catch(Exception e){
            tailorConfig = null;

        }

        initView();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        clipViewLayout1 = findViewById(R.id.clipViewLayout1);
        clipViewLayout2 = findViewById(R.id.clipViewLayout2);
        back = findViewById(R.id.iv_back);
        btnCancel = findViewById(R.id.btn_cancel);
        btnOk = findViewById(R.id.bt_ok);
        back.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the image is set again from the intent data each time the
        // activity comes back to the foreground. Only the layout chosen by type is visible.
        if(type == TYPE_QQ) {
            clipViewLayout1.setVisibility(View.VISIBLE);
            clipViewLayout2.setVisibility(View.GONE);
            clipViewLayout1.setImageSrc(getIntent().getData());
        }else{
            clipViewLayout2.setVisibility(View.VISIBLE);
            clipViewLayout1.setVisibility(View.GONE);
            clipViewLayout2.setImageSrc(getIntent().getData());
        }
    }

    @Override
    public void onClick(View v) {
        int opt = v.getId();
        // Back and Cancel both end with RESULT_CANCELED.
        if(R.id.iv_back == opt) {
            cancelAndBack();
        } else if(R.id.btn_cancel == opt) {
            cancelAndBack();
        } else if(R.id.bt_ok == opt) {
            generateUriAndReturn();
        }
    }

    private void cancelAndBack() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Reports failure with the message stored under EXTRA_ERROR_CROP_PHOTO_KEY.
     */
    private void errorAndBack(String msg) {
        Intent intent=new Intent();
        intent.putExtra(EXTRA_ERROR_CROP_PHOTO_KEY, msg);
        setResult(RESULT_ERROR_CROP_PHOTO, intent);
        finish();
    }


    /**
     * Clips the visible layout, writes the JPEG and finishes with its file URI; each failure ends
     * through errorAndBack instead.
     */
    private void generateUriAndReturn() {
        Bitmap zoomedCropBitmap;
        if(type == TYPE_QQ) {
            zoomedCropBitmap = clipViewLayout1.clip();
        }else{
            zoomedCropBitmap = clipViewLayout2.clip();
        }

        // A null clip result ends with an error before any file is created.
        if (zoomedCropBitmap == null) {
            Debug.E(TAG, "zoomedCropBitmap == null");
            errorAndBack("zoomedCropBitmap == null");
            return;
        }

        // The name uses the current time in milliseconds, so separate crops get separate files in
        // the same directory.
        File file = new File(FileUtil.getSDCardPath(this),
                "cropped_" + System.currentTimeMillis() + "_for_" + System.currentTimeMillis() + ".jpg");
        OutputStream outputStream = null;

        try {
            Debug.D(TAG, "Compress image file." + file);
            // The limit comes from the config when present, otherwise 51,200 bytes.
            long maxSize = this.tailorConfig != null ?  this.tailorConfig.getSize() : DEFAULT_MAX_IMAGE_SIZE;
            outputStream = new FileOutputStream(file);
            // A null format with quality 100 makes compressImage encode JPEG starting at full
            // quality.
            compressImage(zoomedCropBitmap, null, DEFAULT_MAX_QUALITY, outputStream, maxSize);
        } catch (Exception e) {
            // cannot open the file
            Debug.D(TAG, "Cannot open file: " + file + ",ex=" + e);
            // Covers failure to create the file and any write error from compressImage; the
            // finally block still closes the stream.
            errorAndBack("Cannot open file: " + file + ",ex=" + e);
            return;
        } finally {
            // Runs on the early return too, so the stream is closed on both paths.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Uri uri = null;
        try{
            uri = Uri.fromFile(file);
            if (uri != null) {
                Intent intent = new Intent();
                intent.setData(uri);
                setResult(RESULT_OK, intent);
                finish();
            }else{
                errorAndBack("crop image not exist");
            }
        }catch(Exception e){
            e.printStackTrace();
            errorAndBack("crop image error" + e.toString());
        }

    }

    /**
     * Recompresses at falling quality until the buffer fits maxSize, e.g. quality 100 tries 100,
     * 100, 90 and so on down to 10. If quality 10 still exceeds maxSize, that output is written
     * anyway.
     */
    private void compressImage(
            Bitmap image, Bitmap.CompressFormat format, int quality, OutputStream outputStream
            , long maxSize) throws IOException {
        // Nothing is written when either argument is null.
        if (image == null || outputStream == null) {
            return;
        }
        if (format == null) {
            format = Bitmap.CompressFormat.JPEG;
        }
        // An out-of-range quality, such as 0 or 150, is reset to 100.
        if (quality <= 0 || quality > 100) {
            quality = DEFAULT_MAX_QUALITY;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(format, quality, byteArrayOutputStream);
        long size = 0;
        // A limit of zero or below becomes 51,200 bytes.
        if (maxSize <= 0)
        {
            maxSize = DEFAULT_MAX_IMAGE_SIZE;
        }
        // The first check uses the buffer from the initial encode; each later pass resets the
        // buffer and encodes again.
        while (quality > 0) {
            size = byteArrayOutputStream.toByteArray().length;
            if (size <= maxSize) {
                break;
            }
            byteArrayOutputStream.reset();
            image.compress(format, quality, byteArrayOutputStream);
            quality -= 10;
        }
        // options is logged after the last decrement. If the first encode fit, it is the starting
        // quality; if the loop ran out, it is 0 while the last quality used was 10.
        Debug.D(TAG, "Compress image.size=" + maxSize + " options=" + quality + " length=" + size);
        // Only the final buffer reaches outputStream, so the file holds a single encode.
        byteArrayOutputStream.writeTo(outputStream);
    }

}
