/*
 * Runs the beauty pipeline end to end against the stub server: set-up, the frame calls, loading an
 * effect bundle, mirroring, uploading one I420 frame as a JPEG, and shutdown. A shadow of YuvImage
 * provides the JPEG encoding Robolectric lacks by turning NV21 into RGB through ImageIO. The test
 * then decodes the uploaded JPEG to show that the chroma planes arrive in NV21's V-then-U order.
 * Mirror changes come in through EventBus into the events list; the test registers for them and
 * tearDown unregisters.
 */
package org.webrtc;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stub.server.StubServer;
import weldabex.com.quokka.TestSupport;
import weldabex.com.quokka.module.stream.show.CameraHelper;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowMirrorEvent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TLOptFrameTest.JpegYuvImage.class)
public class TLOptFrameTest {
    private StubServer server;
    private final List<Object> events = new ArrayList<>();

    /**
     * Robolectric has no JPEG encoder for YuvImage; this one encodes NV21 through ImageIO.
     */
    @Implements(YuvImage.class)
    public static class JpegYuvImage {
        @RealObject
        YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream out) throws IOException {
            int w = image.getWidth();
            byte[] nv21 = image.getYuvData();
            BufferedImage rgb = new BufferedImage(w, image.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < w; x++) {
                    // Index of this pixel's chroma pair: the VU plane starts after the w*h luma
                    // bytes, each of its rows serves two image rows, and each pair serves two
                    // columns. For a 4x4 image, pixel (1,1) reads index 16 and pixel (3,2) reads
                    // 16+4+2=22.
                    int c = w * image.getHeight() + (y / 2) * w + (x / 2) * 2;
                    // Bytes are masked to 0..255; V comes first in each pair and U second, and
                    // both are centred on 128.
                    float l = nv21[y * w + x] & 0xFF, v = (nv21[c] & 0xFF) - 128, u = (nv21[c + 1] & 0xFF) - 128;
                    // BT.601 weights. With Y 128, V 255 and U 128, red is 128+1.402*127, about
                    // 306, clamped to 255, green is about 37 and blue is 128.
                    rgb.setRGB(x, y, new Color(clamp(l + 1.402f * v), clamp(l - 0.344f * u - 0.714f * v), clamp(l + 1.772f * u)).getRGB());
                }
            }
            // ImageIO.write returns false when no writer takes the format, and that becomes
            // compressToJpeg's result.
            return ImageIO.write(rgb, "jpg", out);
        }

        private static int clamp(float value) {
            // Rounds to the nearest integer and then limits it to 0..255, so 306.05 gives 255 and
            // -3 gives 0.
            return Math.max(0, Math.min(255, Math.round(value)));
        }
    }
    @Subscribe
    public void onEvent(TLStreamLiveShowMirrorEvent event) {
        events.add(event.mirror);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void beautyPipelineRunsInOrder() throws Exception {
        server = TestSupport.startServer();
        EventBus.getDefault().register(this);

        TLOptFrame.initBeauty();
        TLOptFrame.continueBeauty(RuntimeEnvironment.getApplication());
        assertTrue(TLOptFrame.isInit);
        // After init and continue, the first item slot has to hold a non-zero handle.
        assertNotEquals(0, TLOptFrame.itemsArray[0]);

        byte[] frame = {1, 2, 3};
        // The byte overload gives back the same array with its contents untouched, and the int
        // overload returns its first argument, 7.
        assertSame(frame, TLOptFrame.beauty(frame, 1, 2));
        assertArrayEquals(new byte[]{1, 2, 3}, frame);
        assertEquals(7, TLOptFrame.beauty(7, 4, 4));
        assertTrue(CameraHelper.getInstance().isTracking());

        File effect = File.createTempFile("effect", ".bundle");
        try (FileOutputStream out = new FileOutputStream(effect)) {
            out.write(new byte[]{9, 9});
        }
        TLOptFrame.mBeautyHelper.selectEffect(effect.getPath());
        // The effect is loaded in the background, so the test waits for slot 1 to fill before it
        // mirrors.
        TestSupport.waitFor(() -> TLOptFrame.itemsArray[1] != 0);
        TLOptFrame.mBeautyHelper.switchMirror();
        assertEquals("[true]", events.toString());

        // The field is private and static, so it is opened by reflection and set with a null
        // target before the frame is uploaded.
        Field last = TLOptFrame.class.getDeclaredField("lastUploadFrameImageTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // Mid grey with the V plane full: red once V goes before U as NV21 orders them
        ByteBuffer y = fill(16, 128);
        ByteBuffer u = fill(4, 128);
        ByteBuffer v = fill(4, 255);
        // A 4x4 frame with Y stride 4 and U and V planes of 2x2 with stride 2, and no release
        // callback.
        TLOptFrame.uploadFrameImage(JavaI420Buffer.wrap(4, 4, y, 4, u, 2, v, 2, null));
        File folder = Environment.getExternalStoragePublicDirectory("suibo");
        // Waits for exactly one file to reach the server and for the suibo folder in public
        // external storage to be empty.
        TestSupport.waitFor(() -> server.files.size() == 1 && folder.list().length == 0);
        BufferedImage jpeg = ImageIO.read(new ByteArrayInputStream(server.files.values().iterator().next()));
        Color pixel = new Color(jpeg.getRGB(1, 1));
        // With V ahead of U, red comes out near 255 and blue near 128; with the planes swapped,
        // red would stay near 128 and blue would clip to 255, which fails both checks. The colour
        // goes into the failure message.
        assertTrue(pixel.toString(), pixel.getRed() > 200 && pixel.getBlue() < 160);

        // Shutdown has to clear the init flag and both item slots.
        TLOptFrame.stopThread();
        assertFalse(TLOptFrame.isInit);
        assertEquals(0, TLOptFrame.itemsArray[0]);
        assertEquals(0, TLOptFrame.itemsArray[1]);
    }

    private static ByteBuffer fill(int size, int value) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        while (buffer.hasRemaining()) {
            buffer.put((byte) value);
        }
        // Rewinds after filling so the frame buffer reads from position 0.
        buffer.rewind();
        return buffer;
    }
}
