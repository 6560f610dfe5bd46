/*
 * Renders a WebRTC texture frame into an offscreen RGBA framebuffer, mirrored horizontally, and
 * copies the pixels into a byte array. convert and release must run on one thread, which the
 * checker binds on first use because the constructor detaches it. The native pixel buffer, mirror
 * matrix and output array are static, shared by all instances, and grown as frames get larger.
 */
package org.webrtc;

import android.graphics.Matrix;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;

public class RGBAConverter {
    private final ThreadUtils.ThreadChecker threadChecker = new ThreadUtils.ThreadChecker();
    private final GlTextureFrameBuffer rgbaTextureFrameBuffer = new GlTextureFrameBuffer(GLES20.GL_RGBA);
    private final GlRectDrawer drawer = new GlRectDrawer();
    private static ByteBuffer rgbaByteBuffer;

    private static Matrix renderMatrix;
    public RGBAConverter() {
        this.threadChecker.detachThread();
    }

    private static byte[] rBuf;
    public byte[] convert(VideoFrame.TextureBuffer inputTextureBuffer) {
        this.threadChecker.checkIsOnValidThread();
        int width = inputTextureBuffer.getWidth();
        int height = inputTextureBuffer.getHeight();
        // RGBA uses four bytes per pixel, so a 640×480 frame needs 1,228,800 bytes. The buffer is
        // reallocated only when a larger frame arrives, and smaller frames reuse it.
        if(rgbaByteBuffer == null || rgbaByteBuffer.capacity() < width * height * 4) {
            if(rgbaByteBuffer != null) {
                JniCommon.nativeFreeByteBuffer(rgbaByteBuffer);
            }

            rgbaByteBuffer = JniCommon.nativeAllocateByteBuffer(width * height * 4);
            // 水平镜像的渲染矩阵
            renderMatrix = new Matrix();
            // The three steps map texture x to 1 − x about the centre: shift by −0.5, negate, then
            // shift back. For example, x = 0.2 becomes 0.8, while y is unchanged.
            renderMatrix.preTranslate(0.5F, 0.5F);
            renderMatrix.preScale(-1F, 1F);
            renderMatrix.preTranslate(-0.5F, -0.5F);
        }
        // Each instance has its own framebuffer, sized to every frame.
        this.rgbaTextureFrameBuffer.setSize(width, height);

        // clear resets the position to 0, so the later get copies from the first pixel.
        rgbaByteBuffer.clear();
        long dstart = System.currentTimeMillis();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.rgbaTextureFrameBuffer.getFrameBufferId());
        GlUtil.checkNoGLES2Error("glBindFramebuffer");

        VideoFrameDrawer.drawTexture(this.drawer, inputTextureBuffer,renderMatrix, width, height,0,0,width,height);

        long dtexture = System.currentTimeMillis() - dstart;
        // The framebuffer was just sized to width×height, so the read fills exactly width×height×4
        // bytes.
        GLES20.glReadPixels(0, 0, this.rgbaTextureFrameBuffer.getWidth(), this.rgbaTextureFrameBuffer.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaByteBuffer);
        GlUtil.checkNoGLES2Error("YuvConverter.convert");
        // Rebinding framebuffer 0 sends later GL drawing on this thread back to the default
        // target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (rBuf == null || rBuf.length != width * height * 4){
            rBuf = new byte[width  * height * 4];
        }
        long dpixel = System.currentTimeMillis() - dstart;
        // The returned array is a shared static array, kept while the frame size stays the same,
        // and is overwritten by the next convert.
        rgbaByteBuffer.get(rBuf);
        long dtime = System.currentTimeMillis() - dstart;
        // Logs, in milliseconds, the draw time, the readback time, the copy time and the total.
        Log.e("RGBAConverter", "convert：" + dtexture + " " + (dpixel - dtexture) + " " + (dtime - dpixel) + " 总耗时：" + dtime);
        return rBuf;
    }

    /**
     * Only this instance's drawer and framebuffer are freed. The static pixel buffer and array
     * stay for other instances.
     */
    public void release() {
        this.threadChecker.checkIsOnValidThread();
        this.drawer.release();
        this.rgbaTextureFrameBuffer.release();
        this.threadChecker.detachThread();
    }
}
