/*
 * Runs background work for the main screen on the main looper: callers send message codes, and
 * handleMessage dispatches each one to a loader or uploader that calls the HTTP request manager
 * and then stores or logs the result. Friend loading compares a stored list version with the
 * server's version; when they differ, it rewrites the local friend table and fetches changed user
 * profiles. Device details and gyroscope readings are serialized to JSON, encrypted with AESUtil
 * and URL-encoded before upload. A timer registers a one-shot gyroscope listener, the listener
 * posts its values back as MSG_GYRO_READ, and the shared sampleCount decides when the timer
 * cancels itself.
 */
package weldabex.com.quokka.module.main;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.BaseApp;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.AESUtil;
import com.weldabex.base.util.RobotUtil;
import com.weldabex.base.util.RootUtil;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBFriendTool;
import com.weldabex.db.tool.TLDBRemarkDaoTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;
import com.weldabex.db.tool.TLDataVersionTool;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.TLVersionList;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.network.chat.DeviceKeyUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.device.DeviceInfo;
import weldabex.com.quokka.module.device.GyroInfo;
import weldabex.com.quokka.module.friend.TLMyFriendUpdatedEvent;
import weldabex.com.quokka.module.message.bean.PayPwdSet;
import weldabex.com.quokka.module.statistic.TLLoadFriendsEntity;

/**
 * Bound to the main looper in the constructor, so handleMessage and every runnable passed to post
 * run on the UI thread, while the timer task runs on the timer's own thread.
 */
public class MainClassHandler extends Handler {
    /**
     * Message codes read by handleMessage; MSG_REQUEST carries its request type in arg1 and
     * MSG_LOAD_USER_INFO carries a String in obj.
     */
    public static final int MSG_LOAD_FRIENDS = 1;
    public static final int MSG_LOAD_USER_INFO = 2;
    public static final int MSG_REQUEST = 3;
    public static final int MSG_UPLOAD_DEVICE = 4;
    public static final int MSG_CHECK_PAY_PWD = 5;
    public static final int MSG_RESERVED = 6;
    public static final int MSG_GYRO_READ = 7;
    private static final String TAG = "MainClassHandler";
    /**
     * The timer task compares sampleCount with this limit on each tick and cancels the timer once
     * it is reached.
     */
    private static final int MAX_GYRO_SAMPLES = 10;

    /**
     * Incremented on the main thread for each handled gyroscope message and read by the timer task
     * on the timer's thread.
     */
    int sampleCount = 0;

    private static boolean isSampling = false;

    TLQuokkaHttpRequestManager httpManager;

    TLLoadFriendsEntity friendsEntity;

    SensorManager sensorManager;
    Sensor gyroSensor;
    /**
     * Named timer thread that drives repeated gyroscope registration; it is created with the
     * handler and cancelled only by its own task.
     */
    Timer gyroTimer = new Timer("GYRO");

    // Takes a single reading, hands it to the handler and unregisters itself
    SensorEventListener gyroListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            TLLogger.log(TAG, "onSensorChanged() called with: event = [" + event + "]. value:" + Arrays.toString(event.values));
            // The event's values array itself becomes obj; handleMessage reads entries 0 to 2 from
            // it.
            Message message = obtainMessage();
            message.obj = event.values;
            message.what = MSG_GYRO_READ;
            sendMessage(message);
            // Unregistering after the first event means each registration yields one reading at
            // most; the next timer tick registers the listener again.
            sensorManager.unregisterListener(gyroListener);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            TLLogger.log(TAG, "onAccuracyChanged() called with: sensor = [" + sensor + "], accuracy = [" + accuracy + "].");
        }

    };

    public MainClassHandler() {
        super(Looper.getMainLooper());
        httpManager = new TLQuokkaHttpRequestManager();
        friendsEntity = new TLLoadFriendsEntity();
        // The sensor lookup happens once here, and getDefaultSensor gives null on a device without
        // a gyroscope.
        sensorManager = (SensorManager) BaseApp.getContext().getSystemService(Context.SENSOR_SERVICE);
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // Register the sensor listener once a minute
        gyroTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The check comes before registration, so the tick that first sees ten handled
                // readings cancels later ticks but still registers the listener this once.
                if (sampleCount >= MAX_GYRO_SAMPLES) {
                    gyroTimer.cancel();
                }
                sensorManager.registerListener(gyroListener, gyroSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }, 0, 1*1000*60);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_LOAD_FRIENDS:
                loadNewestFriends();
                break;
            case MSG_LOAD_USER_INFO:
                // Payloads that are not a String are dropped without a request.
                if (msg.obj instanceof String) {
                    loadUserInfo((String) msg.obj);
                }
                break;
            case MSG_REQUEST:
                // arg1 holds the request type set by postRequest.
                requestByType(msg.arg1);
                break;
            case MSG_UPLOAD_DEVICE:
                // Both calls start back to back; loadGroupList does not wait for the device upload
                // to finish.
                uploadDeviceInfo();
                loadGroupList();
                break;
            case MSG_CHECK_PAY_PWD:
                checkPayPwdSet();
                break;
            case MSG_GYRO_READ:
                // A message without obj returns before the increment, so it does not count toward
                // MAX_GYRO_SAMPLES.
                if (msg.obj == null) {
                    return;
                }
                float[] data = (float[]) msg.obj;
                // Gyroscope events report angular speed about the x, y and z axes in the first
                // three values.
                final GyroInfo handShake = new GyroInfo(data[0], data[1], data[2]);
                uploadGyroInfo(handShake);
                // Counted when the upload is started, not when it succeeds, so failed uploads
                // still count toward the limit.
                sampleCount++;
                break;
        }

    }

    /**
     * Serializes the reading to JSON, encrypts it, URL-encodes it and uploads it; if encryption
     * throws, encode stays null and the method returns without sending anything.
     */
    private void uploadGyroInfo(GyroInfo handShake) {
        String deviceStr = GsonBinder.toJson(handShake);
        String encode = null;
        try {
            encode = URLEncoder.encode(AESUtil.encrypt(deviceStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtil.isEmpty(encode)) {
            return;
        }
        httpManager.uploadGyroInfo(encode, new TLHttpDataResponseHandler<String>() {
            @Override
            protected String parseData(String data) {
                return data;
            }

            @Override
            protected void onDataSuccess(@NonNull String functionName, @NonNull TLApiResponse response, String data) {
                // The response body is returned unparsed and is only logged in debug builds.
                if (TLGlobalDefineProxy.isDebug()) {
                    TLLogger.log(TAG, "onSuccess() called with: functionName = [" + functionName + "], response = [" + response + "], data = [" + data + "]");
                }
            }

        });
    }

    /**
     * Gathers and encrypts the device snapshot inside a runnable handed to HandlerUtil.post, then
     * passes the upload call to this handler's post so the request starts on the main looper.
     */
    private void uploadDeviceInfo() {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                DeviceInfo info = getDeviceInfo();
                String deviceStr = GsonBinder.toJson(info);
                TLLogger.log(TAG, "run: device：" + deviceStr);
                String encode = null;
                try {
                    encode = URLEncoder.encode(AESUtil.encrypt(deviceStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtil.isEmpty(encode)) {
                    return;
                }
                // The anonymous runnable below can capture only a final or effectively final
                // local, and encode is reassigned above.
                final String finalEncode = encode;
                post(new Runnable() {
                    @Override
                    public void run() {
                        httpManager.uploadDeviceInfo(finalEncode, new TLHttpDataResponseHandler<String>() {
                            @Override
                            protected String parseData(String data) {
                                return data;
                            }

                            @Override
                            protected void onDataSuccess(@NonNull String functionName, @NonNull TLApiResponse response, String data) {
                                if (TLGlobalDefineProxy.isDebug()) {
                                    TLLogger.log(TAG, "onSuccess() called with: functionName = [" + functionName + "], response = [" + response + "], data = [" + data + "]");
                                }
                            }

                        });
                    }
                });
            }
        });
    }

    /**
     * Fills a DeviceInfo from DeviceUtils, Build constants, the root and automation checks and
     * Wi-Fi DHCP data, then stamps it with the current time. The network extra field is set only
     * when a network is reported connected.
     */
    final DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        Application app = BaseApp.getContext();
        info.setDeviceKey(DeviceKeyUtil.getDeviceKey());
        info.setCpuAbi(DeviceUtils.getCpuAbi());
        info.setManufacturer(DeviceUtils.getManufacturer());
        info.setHardware(DeviceUtils.getHardware());
        info.setScreenSize(DeviceUtils.getScreenSize(app));
        info.setFingerprint(DeviceUtils.getFingerprint());
        info.setBoard(DeviceUtils.getBoard());
        info.setAppVersion(DeviceUtils.getAppVersion(app));
        info.setOperatorName(DeviceUtils.getOperatorName(app));
        // The GPU name comes from a stored value under mobile_GPU and is empty when nothing was
        // stored.
        info.setGpu(TLCommonVariables.getInstance().getString("mobile_GPU", ""));
        info.setDensity(DeviceUtils.getDensity(app));
        info.setNetworkType(DeviceUtils.getNetworkType(app));
        info.setBrand(Build.BRAND);
        info.setModel(Build.MODEL);
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setSdkInt(Build.VERSION.SDK_INT);
        info.setBuildId(DeviceUtils.getBuildId());
        info.setKernelVersion(DeviceUtils.getKernelVersion());
        info.setRooted(RootUtil.isRooted());
        info.setAutomated(RobotUtil.isAutomated(app));
        Log.d(TAG, "run() called. info:" + info.toText());
        boolean isNetWorkConnected = DeviceUtils.isNetworkConnected(app);
        info.setNetworkConnected(isNetWorkConnected);
        if (isNetWorkConnected) {
            ConnectivityManager connManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = null;
            if (connManager != null) {
                net = connManager.getActiveNetworkInfo();
            }
            // When the device reports as connected but has no active NetworkInfo, a fixed
            // placeholder is stored instead of null.
            info.setNetworkExtra(net == null ? "无" : net.getExtraInfo());
        }
        info.setProxy(DeviceUtils.hasProxy());
        info.setIpAddress(DeviceUtils.getIpAddress(app));


        WifiManager manager = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = manager.getDhcpInfo();
        manager.getConnectionInfo();
        String gateway = Formatter.formatIpAddress(dhcpInfo.gateway);// 网关地址
        String netmask = Formatter.formatIpAddress(dhcpInfo.netmask);// 掩码

        info.setGateway(gateway);
        info.setNetmask(netmask);
        info.setTime(DateUtils.currentTime(true));

        if (TLGlobalDefineProxy.isDebug()) {
            TLLogger.log(TAG, "getDeviceInfo: info:" + info.toText());
        }
        return info;
    }

    /**
     * Skips the request when a wallet is cached and the pay-password flag is true. Otherwise it
     * asks the server and caches both values, so once the server reports both of them, later calls
     * return early.
     */
    private void checkPayPwdSet() {
        String wallet = TLUserSpHelper.getInstance().getString("user_wallet", null);
        boolean isPayPwdSet = TLUserSpHelper.getInstance().getBoolean("user_pay_pwd_set", false);
        if (TextUtil.isNotEmpty(wallet) && isPayPwdSet) {
            return;
        }
        httpManager.checkPayPwdSet(new TLHttpDataResponseHandler<PayPwdSet>() {
            @Override
            protected PayPwdSet parseData(String data) {
                return GsonBinder.fromJson(data, PayPwdSet.class);
            }

            @Override
            protected void onDataSuccess(@NonNull String functionName, @NonNull TLApiResponse response, PayPwdSet data) {
                if (data == null) {
                    // A null parse result is routed to onFailure with code -10, so it is treated
                    // like a failed request and nothing is cached.
                    onFailure(functionName, -10, null);
                    return;
                }
                TLUserSpHelper.getInstance().putString("user_wallet", data.getWallet());
                TLUserSpHelper.getInstance().putBoolean("user_pay_pwd_set", data.isPayPwdSet());
            }
        });
    }

    /**
     * Runs for MSG_UPLOAD_DEVICE, after the device upload starts. The result is only logged.
     */
    private void loadGroupList() {
        DataHelper.getInstance().loadGroupList(new DataCallback<List<GroupInfo>>() {
            @Override
            public void onDataLoaded(@NonNull List<GroupInfo> data) {
                TLLogger.log(TAG, "onDataLoaded() called with: data = [" + data + "]");
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorInfo) {
                TLLogger.log(TAG, "onDataNotAvailable() called");
            }
        });
    }

    /**
     * The request is sent with a null handler, so nothing in this class sees its response.
     */
    public void requestByType(int type) {
        httpManager.requestByType(type, null);
    }

    /**
     * Sends the locally stored version of the friends list to the server, and records timing and
     * the result in friendsEntity for its report.
     */
    private void loadNewestFriends() {
        final long version = TLDataVersionTool.getInstance().getVersion("/mapi/msg/friendsList.html");
        TLLogger.log(TAG, "loadNewestFriends() called. version:" + version);
        // requestTime set here and responseTime set in onResponse bracket the round trip for the
        // report.
        friendsEntity.requestTime = DateUtils.currentTime(true);
        httpManager.loadFriendsList(version, new TLHttpDataResponseHandler<TLVersionList>() {
            @Override
            protected void onResponse(String data) {
                super.onResponse(data);
                friendsEntity.responseTime = DateUtils.currentTime(true);
            }

            @Override
            protected TLVersionList parseData(String data) {
                return GsonBinder.fromJson(data, TLVersionList.class);
            }

            @Override
            protected void onDataSuccess(@NonNull final String functionName, @NonNull final TLApiResponse response, final TLVersionList data) {
                // Processing goes through HandlerUtil.post with the version captured at request
                // time, which dealNewestFriends compares with the server's version.
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        dealNewestFriends(functionName, data, version);
                    }
                });
            }

            @Override
            protected void onFailure(String functionName, int errorCode, JSONObject data) {
                super.onFailure(functionName, errorCode, data);
                // Failure reports carry the error code passed to onFailure instead of 0.
                friendsEntity.resultCode = errorCode;
                friendsEntity.report();
            }

        });
    }

    /**
     * Equal versions mean the local list is current, so only notifyFriendList runs. Different
     * versions mean the server list replaces the local friends, changed profiles are fetched and
     * the new version is saved. Example: sending 5 and receiving version 7 with 3 users gives
     * newCount 3 and expired true, while sending and receiving 7 gives newCount 0 and expired
     * false.
     */
    final void dealNewestFriends(@NonNull String functionName, TLVersionList data, long version) {
        int newCount = 0;
        if (data == null) {
            // The code -2 marks a response that parsed to null; the method returns before the
            // success fields are set.
            friendsEntity.resultCode = -2;
            friendsEntity.report();
            return;
        }
        ArrayList<VerUser> userList = null;
        boolean isVersionExpired = data.getVersion() != version;

        if (isVersionExpired) {
            //版本号不一样，需要拉取服务端好友列表
            userList = data.getList();
            dealVerUsers(userList);
            newCount = TLListUtils.size(userList);
            long start = System.currentTimeMillis();
            // Because the version is saved only after refreshFriends returns, an exception here
            // leaves the old version stored, and the next load fetches the full list again.
            TLDBFriendTool.getInstance().refreshFriends(data.getList());
            long end = System.currentTimeMillis();
            String message = String.format(Locale.CHINESE, "dealNewestFriends(). updateAllFriends(). size:[%d]time:[%d]", TLListUtils.size(data.getList()), end - start);
            TLLogger.log(TAG, message);

            // 服务端数据写入数据库后，需要更新版本号
            TLDataVersionTool.getInstance().saveVersion(functionName, data.getVersion());
            TLLogger.log(TAG, "dealNewestFriends: post(new TLMyFriendUpdatedEvent()");
            // Subscribers are told that the friend table changed so they can reload it.
            EventBus.getDefault().post(new TLMyFriendUpdatedEvent());
        } else {
            //版本号一致
            TLDBFriendTool.getInstance().notifyFriendList();
        }
        // Only a success path sets 0, together with the count and the expired flag, before
        // reporting.
        friendsEntity.resultCode = 0;
        friendsEntity.setNewCount(newCount);
        friendsEntity.setExpired(isVersionExpired);
        friendsEntity.report();
    }

    /**
     * For each non-null entry, saves its remark under the current account and queues the user for
     * a profile fetch when no local record exists or the stored version differs. Queued users are
     * then loaded through DataHelper, and the result is only logged here.
     */
    private void dealVerUsers(ArrayList<VerUser> userList) {
        if (TLListUtils.isEmpty(userList)) {
            return;
        }
        final ArrayList<VerUser> needLoadUser = new ArrayList<>();
        for (VerUser user : userList) {
            if (user == null) {
                continue;
            }
            TLDBUserInfo info = TLDBUserInfoDaoTool.getInstance().findByUin(user.uin);
            // Example: a local version of 3 against a server version of 4 queues the user, while
            // equal versions skip the fetch; the remark is saved either way.
            if (info == null || user.version != info.version) {
                needLoadUser.add(user);
            }

            int account = TLUserManager.getUserInfo().numUin();
            TLDBRemarkDaoTool.getInstance().saveRemark(account, user.uin, user.remark);
        }
        // No request is made when every listed profile is already current.
        if (needLoadUser.size() < 1) {
            return;
        }
        DataHelper.getInstance().loadUserInfo(needLoadUser, new DataCallback<List<TLUserInfo>>() {
            @Override
            public void onDataLoaded(@NonNull List<TLUserInfo> data) {
                TLLogger.log(TAG, "onDataLoaded() called with: data = [" + data + "]");
            }

            @Override
            public void onDataNotAvailable(int errorCode, @Nullable String errorInfo) {
                TLLogger.log(TAG, "onDataNotAvailable() called with: errorCode = [" + errorCode + "], errorInfo = [" + errorInfo + "]");
            }
        });
    }

    /**
     * The users arrive as one String that is passed unchanged to the request. Each non-null entry
     * in the reply is converted with toTLDBUserInfo and saved.
     */
    private void loadUserInfo(String userList) {
        TLLogger.log(TAG, "loadUserInfo() called with: userList = [" + userList + "]");
        if (TextUtil.isEmpty(userList)) {
            return;
        }
        httpManager.loadUserInfo(new TLHttpDataResponseHandler<ArrayList<UserInfoResponse>>() {
            @Override
            protected ArrayList<UserInfoResponse> parseData(String data) {
                // The TypeToken keeps the element type so Gson builds UserInfoResponse objects
                // rather than generic maps.
                return GsonBinder.fromJson(data, new TypeToken<ArrayList<UserInfoResponse>>() {
                }.getType());
            }

            @Override
            protected void onDataSuccess(@NonNull String functionName, @NonNull TLApiResponse response, ArrayList<UserInfoResponse> data) {
                // An empty or null reply saves nothing.
                if (TLListUtils.isEmpty(data)) {
                    return;
                }
                for (UserInfoResponse infoResponse : data) {
                    if (infoResponse == null) {
                        continue;
                    }
                    TLDBUserInfoDaoTool.getInstance().save(infoResponse.toTLDBUserInfo());
                }
            }

        }, userList);

    }

    /**
     * Queues a MSG_REQUEST with cmd in arg1, so requestByType runs later on the main looper
     * instead of on the caller's thread.
     */
    public void postRequest(int cmd) {
        Message message = Message.obtain();
        message.what = MSG_REQUEST;
        message.arg1 = cmd;
        sendMessage(message);
    }


}
