/*
 * Checks that the lock screens draw their background from the user's choice. That choice is either
 * a grid wallpaper picked through the display screen's set button, or a device picture returned
 * for an ACTION_GET_CONTENT request. For the device picture, a generated PNG is fed through
 * Robolectric's content resolver. The launched lock screen's background is then read for both the
 * pattern and the PIN lock type.
 */
package com.talsato.bestapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.talsato.bestapplock.module.main.MainActivity;
import com.talsato.bestapplock.module.pin.PinSelfUnlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** The lock screens' background: a wallpaper from the grid, or a picture from the device. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Test
    public void tappedWallpaperIsShownAndBecomesTheLockBackground() {
        MainActivity main = ThemesTest.firstStart(0, 1, 2);
        // Grid item 3 shows wallpaper_4, and that same resource ends up on the launched lock
        // screen.
        Activity display = ThemesTest.tap(main, R.id.action_wallpapers, 3);
        assertEquals(18, ThemesTest.gridSize(main));
        ImageView image = display.findViewById(R.id.iv_wallpaper);
        assertEquals(R.drawable.wallpaper_4, shadowOf(image.getDrawable()).getCreatedFromResId());
        display.findViewById(R.id.btn_set_wallpaper).performClick();

        assertTrue(display.isFinishing());
        assertEquals(R.drawable.wallpaper_4, shadowOf(background(TestSupport.launch())).getCreatedFromResId());
    }

    @Test
    public void devicePictureReplacesTheWallpaper() throws IOException {
        MainActivity main = ThemesTest.firstStart(0, 1, 2);
        // A grid wallpaper is set first, so the device picture has to take its place.
        ThemesTest.tap(main, R.id.action_wallpapers, 3).findViewById(R.id.btn_set_wallpaper).performClick();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_device_picture));
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Robolectric serves the registered PNG bytes whenever this uri is opened, so the chosen
        // picture is a 1280 by 1920 image in one colour.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png(1280, 1920)));
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));

        // The picture is copied into the app's files folder, and the path of that copy is kept
        // under this key.
        String copy = main.getSharedPreferences("MY_PREFS", 0).getString("deviceimagebackground", "");
        assertEquals(main.getFilesDir(), new File(copy).getParentFile());
        assertScaledPicture(background(TestSupport.launch()));
        // Switching to a PIN theme checks that the PIN lock screen uses the same picture.
        ThemesTest.setPin(ThemesTest.tap(main, R.id.action_pin_themes, 0), "1234");
        Activity pinUnlock = TestSupport.launch();
        assertTrue(pinUnlock instanceof PinSelfUnlockActivity);
        assertScaledPicture(background(pinUnlock));
    }

    private static Drawable background(Activity lockScreen) {
        return lockScreen.findViewById(R.id.content_view).getBackground();
    }

    /** The picture, decoded smaller than the 1280x1920 original. */
    private static void assertScaledPicture(Drawable background) {
        Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
        assertTrue(bitmap.getWidth() < 1280);
        // The 2:3 shape must survive scaling. The original gives 1280*3 = 1920*2 = 3840, and a
        // half-size 640x960 gives 1920 on both sides.
        assertEquals(bitmap.getWidth() * 3, bitmap.getHeight() * 2);
        // The PNG holds 0x3366CC without alpha, so the decoded pixel is that colour made fully
        // opaque.
        assertEquals(0xFF3366CC, bitmap.getPixel(0, 0));
    }

    private static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // One colour fills every pixel, so any pixel can be checked after scaling.
                image.setRGB(x, y, 0x3366CC);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
