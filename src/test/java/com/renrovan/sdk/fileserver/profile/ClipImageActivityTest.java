/*
 * Tests ClipImageActivity and its ClipViewLayout under Robolectric. picture writes a PNG to the
 * cache folder, start opens the activity with it through the intent extras a host uses, and click
 * and okFile press a button and read the result from the activity's shadow. The red and blue
 * halves let a crop's position be checked by colour with isRed on the middle row. The seeded noise
 * picture compresses poorly and so tests the size limit. touch builds raw multi-pointer events to
 * drive the crop view directly.
 */
package com.renrovan.sdk.fileserver.profile;

import static com.renrovan.sdk.fileserver.profile.ClipImageActivity.TYPE_QQ;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.renrovan.sdk.android.R;
import com.renrovan.sdk.fileserver.profile.utils.FileUtil;
import com.renrovan.sdk.fileserver.profile.view.ClipViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ClipImageActivityTest {

    /** A 400 x 200 picture: red on the left half and blue on the right, or noise. */
    private static Uri picture(boolean noise) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // Fixed seed: the noise, and so the JPEG sizes, are the same every run.
        Random random = new Random(1);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 200; y++) {
                // Alpha forced to full so every noise pixel is opaque.
                bitmap.setPixel(x, y, noise ? 0xFF000000 | random.nextInt() : x < 200 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static ClipImageActivity start(Uri data, int type, ProfileTailorConfig config) {
        // A null config still goes in as the extra, leaving the activity to apply its default.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class)
                .setData(data).putExtra("type", type).putExtra("tailor_config", config);
        return Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
    }

    private static ShadowActivity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity);
    }

    private static File okFile(Activity activity) {
        ShadowActivity result = click(activity, R.id.bt_ok);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        return new File(result.getResultIntent().getData().getPath());
    }

    private static boolean isRed(Bitmap bitmap, int x) {
        int pixel = bitmap.getPixel(x, bitmap.getHeight() / 2);
        // Loose thresholds absorb JPEG colour error.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 50;
    }

    @Test
    public void okReturnsFramedPartAsJpeg() throws Exception {
        ClipImageActivity activity = start(picture(false), TYPE_QQ, null);
        File file = okFile(activity);

        assertEquals(FileUtil.getSDCardPath(activity), file.getParent());
        byte[] bytes = Files.readAllBytes(file.toPath());
        // A JPEG file opens with the bytes FF D8.
        assertEquals(0xFFD8, (bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF);
        // The frame is a square centred on the picture: its middle 200 x 200, half red, half blue.
        Bitmap jpeg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(200, jpeg.getWidth());
        assertEquals(200, jpeg.getHeight());
        // Crop x 20 is picture x 120, which is red; crop x 180 is picture x 280, which is blue.
        assertTrue(isRed(jpeg, 20));
        assertTrue(Color.blue(jpeg.getPixel(180, 100)) > 200);
    }

    @Test
    public void jpegKeepsWithinSizeLimit() throws Exception {
        Uri noise = picture(true);
        assertTrue(okFile(start(noise, TYPE_QQ, new ProfileTailorConfig(8000))).length() <= 8000);
        // No config, or a size of 0, limits it to 50 KB.
        for (ProfileTailorConfig config : new ProfileTailorConfig[] {null, new ProfileTailorConfig(0)}) {
            long length = okFile(start(noise, TYPE_QQ, config)).length();
            // Over 8000 shows the default is looser than the 8000 limit above.
            assertTrue(length > 8000 && length <= 50 * 1024);
        }
    }

    @Test
    public void backAndCancelCancelAndUnreadablePictureIsAnError() {
        // No such file exists, so the view has no picture.
        Uri missing = Uri.fromFile(new File("/nonexistent/picture.png"));
        assertEquals(Activity.RESULT_CANCELED, click(start(missing, TYPE_QQ, null), R.id.iv_back).getResultCode());
        assertEquals(Activity.RESULT_CANCELED, click(start(missing, TYPE_QQ, null), R.id.btn_cancel).getResultCode());

        ShadowActivity error = click(start(missing, TYPE_QQ, null), R.id.bt_ok);
        assertEquals(ClipImageActivity.RESULT_ERROR_CROP_PHOTO, error.getResultCode());
        // With no picture, OK reports this error text under EXTRA_ERROR_CROP_PHOTO_KEY.
        assertEquals("zoomedCropBitmap == null",
                error.getResultIntent().getStringExtra(ClipImageActivity.EXTRA_ERROR_CROP_PHOTO_KEY));
    }

    @Test
    public void wechatTypeShowsAndCropsSecondLayout() throws Exception {
        ClipImageActivity activity = start(picture(false), ClipImageActivity.TYPE_WECHAT, null);
        // The WeChat type hides the first crop view and uses the second.
        assertEquals(View.GONE, activity.findViewById(R.id.clipViewLayout1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clipViewLayout2).getVisibility());
        okFile(activity);
    }

    /** A touch event from one finger at each x, all at y 100. */
    private static void touch(View view, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // Times are 0 and pressure and size are 1; ClipViewLayout ignores these and reads only the
        // action and the positions.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void gesturesMoveAndZoomFramedPartWithoutGap() throws Exception {
        ClipViewLayout view = start(picture(false), TYPE_QQ, null).findViewById(R.id.clipViewLayout1);
        // Untouched, crop x 120 is picture x 220, in the blue half.
        assertFalse(isRed(view.clip(), 120));
        touch(view, MotionEvent.ACTION_DOWN, 100);
        // A 50 px drag right moves the picture right, so the frame reaches into the red half.
        touch(view, MotionEvent.ACTION_MOVE, 150);
        assertTrue(isRed(view.clip(), 120));

        // Dragged far past the picture's edge, the frame stops on its left part: all red.
        touch(view, MotionEvent.ACTION_MOVE, 1150);
        assertEquals(200, view.clip().getWidth());
        // A red crop x 199 means the crop ends before picture x 200, so it starts at x 0.
        assertTrue(isRed(view.clip(), 199));

        // Adds a second finger 20 px away; the count changes, so this event is only recorded.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 1150, 1170);
        // A spread from 20 to 60 zooms by 3, so the frame now holds 200 / 3, about 67 picture
        // pixels.
        touch(view, MotionEvent.ACTION_MOVE, 1150, 1210);
        assertTrue(view.clip().getWidth() < 100);
        // Pinched far below covering the frame, the picture still covers it.
        touch(view, MotionEvent.ACTION_MOVE, 1150, 1152);
        // A 2 px spread would shrink the picture 30 times; keepFrameCovered scales it back so the
        // frame again spans all 200 rows.
        assertEquals(200, view.clip().getHeight());
    }
}
