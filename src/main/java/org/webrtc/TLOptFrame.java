/*
 * Runs FaceUnity beauty and effect rendering on camera frames and periodically saves frames as
 * JPEGs for upload, with all state held in static fields. initBeauty starts a "FUManager"
 * HandlerThread whose CreateItemHandler loads effect items and uploads snapshots, while
 * BeautyHelper callbacks send it effect names and post mirror and camera events on EventBus. Both
 * render overloads draw with the handles in itemsArray: slot 0 holds the beauty item loaded by
 * continueBeauty and slot 1 the current effect. stopThread tears this down and blocks until the
 * handler thread has destroyed the items; after that, initBeauty can start everything again.
 */
package org.webrtc;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.faceunity.fulivedemo.EffectAndFilterSelectAdapter;
import com.faceunity.wrapper.faceunity;
import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.SharedPreferencesUtil;
import com.weldabex.common.util.TLLogger;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.exception.TLAppException;
import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.util.network.http.file.FileUpload;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;
import weldabex.com.quokka.module.stream.show.BeautyHelper;
import weldabex.com.quokka.module.stream.show.CameraHelper;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowCameraChangeEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowMirrorEvent;

public class TLOptFrame {
    private static final String TAG = "TLOptFrame";
    /**
     * Set only after the handler thread has started, and cleared by the teardown on that thread,
     * so initBeauty does nothing between those two points.
     */
    public static boolean isInit = false;
    public static boolean isHost = true;//默认都是主播

    public static boolean isOnResume = true;

    /**
     * While true, both beauty overloads skip rendering; pauseBeauty sets it and only initBeauty
     * clears it.
     */
    private static boolean bPause = false;

    private static final float DEFAULT_CHEEK_THIN = 0.5f;
    private static final float DEFAULT_ENLARGE_EYE = 0.35f;
    private static final float DEFAULT_COLOR_LEVEL = 0.3f;
    private static final float DEFAULT_BLUR_LEVEL = 3f;
    private static final float DEFAULT_RED_LEVEL = 0.45f;
    private static final float DEFAULT_SHAPE_LEVEL = 0.2f;
    private static final int DEFAULT_FACE_SHAPE = 1;
    private static final String DEFAULT_FILTER_NAME = EffectAndFilterSelectAdapter.b[0];

    /**
     * 美颜和滤镜的默认参数
     */
    /* 美白(设置为 0~1 之间不为零的值，效果才明显)*/
    public static float mFaceBeautyColorLevel = DEFAULT_COLOR_LEVEL;
    /* 磨皮*/
    public static float mFaceBeautyBlurLevel = DEFAULT_BLUR_LEVEL;
    /* 瘦脸(设置为 0~1 之间不为零的值，效果才明显)*/
    public static float mFaceBeautyCheekThin = DEFAULT_CHEEK_THIN;
    /* 大眼(设置为 0~1 之间不为零的值，效果才明显)*/
    public static float mFaceBeautyEnlargeEye = DEFAULT_ENLARGE_EYE;
    /* 红润(设置为 0~1 之间不为零的值，效果才明显)*/
    public static float mFaceBeautyRedLevel = DEFAULT_RED_LEVEL;

    /* 滤镜名称*/
    static String mFilterName = "warm";
    static int mFaceShape = DEFAULT_FACE_SHAPE;
    static float mFaceShapeLevel = DEFAULT_SHAPE_LEVEL;



    /**
     * Frame counter passed to each render call and post-incremented per rendered frame; initBeauty
     * and the teardown reset it to 0.
     */
    static int mFrameId = 0;
    static int mFaceBeautyItem = 0; //美颜道具
    static int mEffectItem = 0; //普通道具句柄
    static int mGestureItem = 0; //手势识别道具句柄
    //美颜 普通道具
    static int[] itemsArray = {mFaceBeautyItem, mEffectItem};


    /**
     * Monitor that pauseBeauty waits on until the handler-thread teardown signals that it has
     * finished.
     */
    static final Object lock = new Object();

    /**
     * Set once continueBeauty has loaded the beauty bundle into slot 0; the teardown clears it so
     * the bundle loads again after a restart.
     */
    static boolean bHasBeauty = false;
    private static HandlerThread handlerThread;
    static Handler handler = null;
    private static boolean bNeedWait = true;

    static BeautyHelper mBeautyHelper = null;

    /**
     * Last texture id from fuRenderToTexture, which is also the value beauty(int, ...) returns.
     */
    private static int fuTextureId = 0;

    /**
     * 美颜初始化
     */
    public static void initBeauty() {

        // Repeated calls are ignored until the teardown clears isInit.
        if(isInit)return;

        isOnResume = true;
        bPause = false;
        Log.i("ExecutorBug", "initBeauty ");
        mFrameId = 0;

        // stopThread nulls the thread, helper and handler together, so a null thread means
        // everything is built fresh here.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("FUManager");
            mBeautyHelper = new BeautyHelper();
            mBeautyHelper.setOnBeautyChangeListener(new BeautyHelper.OnBeautyChangeListener() {
                @Override
                public void onEffectItemSelected(String effect) {
                    // handler is assigned only after this listener is registered, and stopThread
                    // nulls it, so a selection made outside that window is dropped; otherwise
                    // effect loading runs on the FUManager thread.
                    if (handler != null) {
                        Message message = Message.obtain(handler, CreateItemHandler.HANDLE_CREATE_ITEM, effect);
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onMirrorSelected() {
                    // Posts the helper's mirror state as it stands after the selection, for
                    // listeners elsewhere to apply.
                    TLStreamLiveShowMirrorEvent event = new TLStreamLiveShowMirrorEvent(mBeautyHelper.isMirror());
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onCameraChange() {
                    TLStreamLiveShowCameraChangeEvent event = new TLStreamLiveShowCameraChangeEvent(mBeautyHelper.isFrontCamera());
                    EventBus.getDefault().post(event);
                }
            });

            handlerThread.start();
            // The handler holds the helper only through a weak reference; the static mBeautyHelper
            // is what keeps the helper alive.
            handler = new CreateItemHandler(handlerThread.getLooper(), mBeautyHelper);
            isInit = true;
        }
    }

    /*
    * 美颜处理
    * */
    public static byte[] beauty(byte[] byte_data, int tex_w, int tex_h) {
        // Skipped while paused or after stopThread has nulled the helper. When rendering, beauty
        // parameters are applied to the beauty item first; the same array is returned in both
        // cases.
        if (!bPause && mBeautyHelper != null) {
            mBeautyHelper.applyBeautyParams(mFaceBeautyItem);
            faceunity.fuRenderToNV21Image(byte_data, tex_h, tex_w, mFrameId++, itemsArray, 0);
        }

        return byte_data;
    }

    /**
     * 美颜处理
     *
     * @param texId 输入图像纹理id
     * @param tex_w 输入图像纹理宽度
     * @param tex_h 输入图像纹理高度
     * @return 返回处理后的图像纹理id
     */
    public static int beauty(int texId, int tex_w, int tex_h) {
        // Returns 0 instead of a texture while paused or when there is no helper, so callers must
        // treat 0 as no processed output. A positive fuIsTracking result is reported to
        // CameraHelper as tracking on each rendered frame.
        if (!bPause && mBeautyHelper != null) {
            int isTrack = faceunity.fuIsTracking();
            CameraHelper.getInstance().setTracking(isTrack > 0);
            mBeautyHelper.applyBeautyParams(mFaceBeautyItem);
            fuTextureId = faceunity.fuRenderToTexture(texId, tex_w, tex_h, mFrameId++, itemsArray, 1);
            return fuTextureId;
        }
        return 0;
    }

    public static void stopThread(){
        // pauseBeauty must run first: it needs handler to post the teardown and blocks until the
        // teardown finishes, so clearing handler before it would skip destroying the items.
        pauseBeauty();
        // Once this static reference is gone, the handler's weak reference can clear, and
        // handleMessage then drops messages.
        mBeautyHelper = null;

        if (handlerThread != null) {
            if (handler != null) {
                // Pending effect loads and uploads are discarded before the looper quits.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * 暂停美颜 停止接受渲染
     */
    private static void pauseBeauty() {
        bPause = true;
        Log.i("ExecutorBug", "pauseBeauty: ");
        if(handler == null)return;
        // Blocks the caller until the posted teardown has run on the handler thread. The teardown
        // is posted while the caller holds lock, so its notify can only run once the caller waits.
        // This must never be called from that thread, or it waits for a runnable that can never run.
        synchronized (lock) {
            // The teardown destroys the effect item and then the beauty item, zeroing each field
            // and its array slot. It then releases all items and the rendering context, and resets
            // the flags so that initBeauty and continueBeauty run again.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    faceunity.fuDestroyItem(mEffectItem);
                    mEffectItem = itemsArray[1] = 0;
                    faceunity.fuDestroyItem(mFaceBeautyItem);
                    mFaceBeautyItem = itemsArray[0] = 0;
                    faceunity.fuDestroyAllItems();
                    faceunity.fuOnDeviceLost();
                    faceunity.fuDone();
                    mFrameId = 0;
                    bHasBeauty = false;
                    isInit = false;

                    synchronized (lock) {
                        Log.i("ExecutorBug", "pauseBeauty: notify");
                        lock.notify();
                    }
                }
            });
            try {
                Log.i("ExecutorBug", "pauseBeauty: wait");
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 继续美颜渲染
     */
    public static void continueBeauty(Context context) {
        // Loads the beauty bundle only once per start; after a failed read, bHasBeauty stays
        // false, so the next call retries.
        if (bHasBeauty) return;
        try {
            InputStream ai = context.getAssets().open("face_beautification.bundle");
            // The buffer is sized from available() and filled by one read, which relies on the
            // asset stream reporting its full length.
            byte[] buffer = new byte[ai.available()];
            ai.read(buffer);
            ai.close();
            mFaceBeautyItem = faceunity.fuCreateItemFromPackage(buffer);
            itemsArray[0] = mFaceBeautyItem;
            bHasBeauty = true;
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("aaaa not beauty");
        }
    }

    /**
     * Set at class load, so the first snapshot is taken only after one full interval has passed
     * from that moment.
     */
    private static long lastUploadFrameImageTime = System.currentTimeMillis();

    public static void uploadFrameImage(VideoFrame.Buffer buffer) {
        // The buffer must be an I420Buffer; any other type makes this cast throw.
        VideoFrame.I420Buffer i420Buffer = (VideoFrame.I420Buffer)buffer;
        long current = System.currentTimeMillis();
        int uploadtime = SharedPreferencesUtil.getInt(QuokkaApp.getContext().getApplicationContext(), "uploadtime", 10);
        // Interval in seconds from preferences, defaulting to 10 and never below 10: a stored 5
        // becomes 10, so snapshots are at least 10000 ms apart.
        if(uploadtime<10)uploadtime = 10;
        if (current - lastUploadFrameImageTime > uploadtime * 1000) {
            lastUploadFrameImageTime = current;
            // NV21 size is a full Y plane plus interleaved chroma at a quarter of the samples
            // each; for 640x480 that is 307200 Y bytes plus 153600 chroma bytes, 460800 in all.
            byte[] data = new byte[i420Buffer.getWidth() * i420Buffer.getHeight() * 3 / 2];
            //y
            int ySize = i420Buffer.getWidth() * i420Buffer.getHeight();
            // Copies Y byte by byte from index 0, reading the plane as width*height tightly packed
            // bytes.
            for (int i = 0; i < ySize; i++) {
                data[i] = i420Buffer.getDataY().get(i);
            }

            //v u

            for (int i = 0; i < ySize/4; i++) {
                // NV21 puts V before U in each pair, so V sample i goes to ySize+2i and U sample i
                // to ySize+2i+1; for 640x480 the loop runs 76800 times.
                data[ySize + i * 2] = i420Buffer.getDataV().get(i);
                data[ySize + i * 2 + 1] = i420Buffer.getDataU().get(i);
            }

           try {
                // Failures are only logged, and the timestamp has already moved forward, so the
                // next attempt waits a full interval.
                saveYUVtoPicture(data,i420Buffer.getWidth(),i420Buffer.getHeight());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Compresses the NV21 data into a quality-100 JPEG in memory and writes it to a file named by
     * the current milliseconds in the public "suibo" directory. The path is then handed to the
     * handler thread for upload.
     */
    public static void saveYUVtoPicture(byte[] data, int width, int height) throws IOException {
        File file;
        File filePath = Environment.getExternalStoragePublicDirectory("suibo");
        if (!(filePath.exists() && filePath.isDirectory())) {
            filePath.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        try {
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, byteArrayOutputStream);
            file = new File(filePath.getAbsolutePath(), fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
            }

            // Without a running handler, the JPEG stays on disk and is never uploaded.
            if (handler != null) {
                Message message = Message.obtain(handler, CreateItemHandler.HANDLE_UPLOAD, file.getAbsolutePath());
                handler.sendMessage(message);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the FUManager looper, so effect changes and uploads are handled one at a time on
     * that single thread.
     */
    static class CreateItemHandler extends Handler {
        static final int HANDLE_CREATE_ITEM = 1;
        static final int HANDLE_UPLOAD = 2;

        private WeakReference<BeautyHelper> mWeakBeautyHelper;

        CreateItemHandler(Looper looper, BeautyHelper beautyHelper) {
            super(looper);
            mWeakBeautyHelper = new WeakReference<>(beautyHelper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BeautyHelper beautyHelper = mWeakBeautyHelper.get();
            // Once the helper has been collected, every message is dropped, uploads included.
            if (beautyHelper == null) return;

            switch (msg.what) {
                case HANDLE_CREATE_ITEM: //切换普通道具 加载道具
                    if (!(msg.obj instanceof String)) break;
                    String mEffectFileName = (String) msg.obj;
                    try {
                        //释放之前的普通道具
                        if (TextUtils.isEmpty(mEffectFileName) || mEffectFileName.equals("none")) {
                            // An empty name or "none" clears the effect slot, so rendering uses
                            // only the beauty item, then destroys the item that was there.
                            int effectItem = itemsArray[1];
                            mEffectItem = itemsArray[1] = 0;
                            faceunity.fuDestroyItem(effectItem);
                            break;
                        }
                        // msg.obj is used as a file path, and the whole file is read in one call
                        // sized by available().
                        InputStream is = new FileInputStream(new File(mEffectFileName));
                        int size = is.available();

                        byte[] buffer = new byte[size];
                        int len = is.read(buffer);
                        TLLogger.log("FU", "effect len " + len);
                        is.close();

                        // The old handle is kept so that the new item is placed in slot 1 before
                        // the old one is destroyed.
                        int effectItem = itemsArray[1];
                        mEffectItem = itemsArray[1] = faceunity.fuCreateItemFromPackage(buffer);
                        faceunity.fuItemSetParam(mEffectItem, "isAndroid", 1.0);
                        // The rotation angle is 90 when isFrontCamera() is true, otherwise 270.
                        int rotationMode = beautyHelper.isFrontCamera() ? 90 : 270;
                        faceunity.fuItemSetParam(mEffectItem, "rotationAngle", rotationMode);

                        // A zero handle means there was no previous effect, so nothing is
                        // destroyed.
                        if (effectItem != 0) {
                            faceunity.fuDestroyItem(effectItem);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        String content = "TLOptFrame->CreateItemHandler->handleMessage. error. mEffectFileName:" + mEffectFileName;
                        TLLogger.log(TAG, content, Log.ERROR);
                        CrashReport.postCatchedException(new TLAppException(content, e));
                    }

                    break;
                case HANDLE_UPLOAD:
                    if (!(msg.obj instanceof String)) break;
                    String path = (String) msg.obj;
                    // A file deleted after it was queued is skipped.
                    if (!new File(path).exists()) break;
                    ArrayList<String> listPath = new ArrayList<>();
                    listPath.add(path);
                    FileUpload.upload(listPath, true, 1, new GUploadCallBack.EmptyUploadCallBack() {
                        @Override
                        public void onFinishWithError(int errno, String errmsg) {
                            if (!TextUtils.isEmpty(errmsg)) {
                                // errmsg is parsed as a JSON list of TLEmotion, and the url of its
                                // first entry is read.
                                ArrayList<TLEmotion> list = GsonBinder.fromJson(errmsg, new TypeToken<ArrayList<TLEmotion>>() {
                                }.getType());
                                TLEmotion tlEmotion = list.get(0);
                                String url = tlEmotion.getUrl();
                            }
                            // The local JPEG is deleted in this callback whether or not errmsg was
                            // empty.
                            new File(path).delete();

                        }
                    });
                    break;
            }
        }
    }


}
