/*
 * Checks loadScaledBitmap on generated JPEGs. A 2000x1000 picture with rotation 90 comes back
 * upright and halved as 500x1000. A picture whose longer side is 1290 comes back at its own size.
 */
package peltefen.magicphotolab;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapDecoderTest {
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @Test
    public void longerSideComesWithinBoundAndPictureUpright() throws Exception {
        // The second argument is the rotation in degrees: 2000x1000 halved is 1000x500, and
        // turning it by 90 swaps the sides to 500 wide and 1000 tall.
        Bitmap turned = BitmapDecoder.loadScaledBitmap(Photos.jpeg(dir, "big.jpg", 2000, 1000, 0).getPath(), 90);
        assertEquals(500, turned.getWidth());
        assertEquals(1000, turned.getHeight());
        // With rotation 0 and a longer side of 1290, the expected size equals the input, so a side
        // of 1290 must not trigger scaling.
        Bitmap atBound = BitmapDecoder.loadScaledBitmap(Photos.jpeg(dir, "edge.jpg", 1290, 400, 0).getPath(), 0);
        assertEquals(1290, atBound.getWidth());
        assertEquals(400, atBound.getHeight());
    }
}
