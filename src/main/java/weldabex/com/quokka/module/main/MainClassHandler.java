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

public class MainClassHandler extends Handler {
    public static final int MSG_LOAD_FRIENDS = 1;
    public static final int MSG_LOAD_USER_INFO = 2;
    public static final int MSG_REQUEST = 3;
    public static final int MSG_UPLOAD_DEVICE = 4;
    public static final int MSG_CHECK_PAY_PWD = 5;
    public static final int MSG_RESERVED = 6;
    public static final int MSG_GYRO_READ = 7;
    private static final String TAG = "MainClassHandler";
    private static final int MAX_GYRO_SAMPLES = 10;

    int sampleCount = 0;

    private static boolean isSampling = false;

    TLQuokkaHttpRequestManager httpManager;

    TLLoadFriendsEntity friendsEntity;

    SensorManager sensorManager;
    Sensor gyroSensor;
    Timer gyroTimer = new Timer("GYRO");

    // Takes a single reading, hands it to the handler and unregisters itself
    SensorEventListener gyroListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            TLLogger.a(TAG, "onSensorChanged() called with: event = [" + event + "]. value:" + Arrays.toString(event.values));
            Message message = obtainMessage();
            message.obj = event.values;
            message.what = MSG_GYRO_READ;
            sendMessage(message);
            // Unregistering after the first event limits each timer tick to one reading. The
            // message is sent before this, so the reading is not lost.
            sensorManager.unregisterListener(gyroListener);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            TLLogger.a(TAG, "onAccuracyChanged() called with: sensor = [" + sensor + "], accuracy = [" + accuracy + "].");
        }

    };

    public MainClassHandler() {
        // Binding to the main looper lets the handler be built on any thread, and handleMessage
        // always runs on the main thread.
        super(Looper.getMainLooper());
        httpManager = new TLQuokkaHttpRequestManager();
        friendsEntity = new TLLoadFriendsEntity();
        sensorManager = (SensorManager) BaseApp.c().getSystemService(Context.SENSOR_SERVICE);
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Register the sensor listener once a minute
        gyroTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (sampleCount >= MAX_GYRO_SAMPLES) {
                    // Cancelling stops only later runs. The listener is still registered on the
                    // tick that cancels.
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
                loadNewestFriends2();
                break;
            case MSG_LOAD_USER_INFO:
                // Any payload that is not a String is ignored.
                if (msg.obj instanceof String) {
                    loadUserInfo2((String) msg.obj);
                }
                break;
            case MSG_REQUEST:
                requestByType(msg.arg1);
                break;
            case MSG_UPLOAD_DEVICE:
                loadGroupList();
                break;
            case MSG_CHECK_PAY_PWD:
                checkPayPwdSet();
                break;
            case MSG_GYRO_READ:
                // A read message with no values is dropped without an upload.
                if (msg.obj == null) {
                    return;
                }
                float[] data = (float[]) msg.obj;
                // Only the first three values are used, one per axis, so the array must hold at
                // least three entries.
                final GyroInfo handShake = new GyroInfo(data[0], data[1], data[2]);
                uploadGyroInfo(handShake);
                break;
        }

    }

    /**
     * The reading is sent as JSON, encrypted by AESUtil and then URL-encoded. If encryption throws
     * or gives an empty result, nothing is sent.
     */
    private void uploadGyroInfo(GyroInfo handShake) {
        String deviceStr = GsonBinder.a(handShake);
        String encode = null;
        try {
            encode = URLEncoder.encode(AESUtil.a(deviceStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtil.a((CharSequence) encode)) {
            return;
        }
        httpManager.I(encode, new TLHttpDataResponseHandler<String>() {
            @Override
            protected String a(String data) {
                return data;
            }

            @Override
            protected void a(@NonNull String functionName, @NonNull TLApiResponse response, String data) {
                if (TLGlobalDefineProxy.a()) {
                    TLLogger.a(TAG, "onSuccess() called with: functionName = [" + functionName + "], response = [" + response + "], data = [" + data + "]");
                }
            }

        });
    }

    private void uploadDeviceInfo() {
        HandlerUtil.b(new Runnable() {
            @Override
            public void run() {
                DeviceInfo info = getDeviceInfo();
                String deviceStr = GsonBinder.a(info);
                TLLogger.a(TAG, "run: device：" + deviceStr);
                String encode = null;
                try {
                    encode = URLEncoder.encode(AESUtil.a(deviceStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtil.a((CharSequence) encode)) {
                    return;
                }
                // encode is assigned twice, so the inner Runnable cannot capture it directly and
                // needs this final copy.
                final String finalEncode = encode;
                // Posting onto this handler runs the upload request on the main looper, whatever
                // thread the outer Runnable ran on.
                post(new Runnable() {
                    @Override
                    public void run() {
                        httpManager.H(finalEncode, new TLHttpDataResponseHandler<String>() {
                            @Override
                            protected String a(String data) {
                                return data;
                            }

                            @Override
                            protected void a(@NonNull String functionName, @NonNull TLApiResponse response, String data) {
                                if (TLGlobalDefineProxy.a()) {
                                    TLLogger.a(TAG, "onSuccess() called with: functionName = [" + functionName + "], response = [" + response + "], data = [" + data + "]");
                                }
                            }

                        });
                    }
                });
            }
        });
    }

    /**
     * Gathers identifiers, build properties, root and environment checks, network and Wi-Fi
     * gateway data into one DeviceInfo. It touches several system services, so callers must allow
     * for the time this takes.
     */
    final DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        Application app = BaseApp.c();
        info.a(DeviceKeyUtil.a());
        info.b(DeviceUtils.a());
        info.c(DeviceUtils.d());
        info.d(DeviceUtils.b());
        info.e(DeviceUtils.e(app));
        info.f(DeviceUtils.f());
        info.g(DeviceUtils.e());
        info.h(DeviceUtils.f(app));
        info.i(DeviceUtils.g(app));
        info.j(TLCommonVariables.a().b("mobile_GPU", ""));
        info.k(DeviceUtils.h(app));
        info.l(DeviceUtils.a(app));
        info.m(Build.BRAND);
        info.n(Build.MODEL);
        info.o(Build.VERSION.RELEASE);
        info.a(Build.VERSION.SDK_INT);
        info.p(DeviceUtils.o());
        info.q(DeviceUtils.p());
        info.a(RootUtil.a());
        info.b(RobotUtil.a(app));
        Log.d(TAG, "run() called. info:" + info.B());
        boolean isNetWorkConnected = DeviceUtils.c(app);
        info.c(isNetWorkConnected);
        // The network's extra info is recorded only while connected. The placeholder marks a
        // connected state with no active network.
        if (isNetWorkConnected) {
            ConnectivityManager connManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = null;
            if (connManager != null) {
                net = connManager.getActiveNetworkInfo();
            }
            info.r(net == null ? "无" : net.getExtraInfo());
        }
        info.d(DeviceUtils.n());
        info.u(DeviceUtils.j(app));


        WifiManager manager = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = manager.getDhcpInfo();
        manager.getConnectionInfo();
        String gateway = Formatter.formatIpAddress(dhcpInfo.gateway);// 网关地址
        String netmask = Formatter.formatIpAddress(dhcpInfo.netmask);// 掩码

        info.s(gateway);
        info.t(netmask);
        info.a(DateUtils.a(true));

        if (TLGlobalDefineProxy.a()) {
            TLLogger.a(TAG, "getDeviceInfo: info:" + info.B());
        }
        return info;
    }

    private void checkPayPwdSet() {
        String wallet = TLUserSpHelper.a().b("user_wallet", null);
        boolean isPayPwdSet = TLUserSpHelper.a().b("user_pay_pwd_set", false);
        // The query is skipped only when both cached values pass this check. Otherwise the server
        // is asked and both values are overwritten.
        if (TextUtil.b((CharSequence) wallet) && isPayPwdSet) {
            return;
        }
        httpManager.N(new TLHttpDataResponseHandler<PayPwdSet>() {
            @Override
            protected PayPwdSet a(String data) {
                return GsonBinder.a(data, PayPwdSet.class);
            }

            @Override
            protected void a(@NonNull String functionName, @NonNull TLApiResponse response, PayPwdSet data) {
                // A null body is sent to the error path with code -10, and the cached values are
                // kept.
                if (data == null) {
                    b(functionName, -10, null);
                    return;
                }
                TLUserSpHelper.a().a("user_wallet", data.b());
                TLUserSpHelper.a().a("user_pay_pwd_set", data.a());
            }
        });
    }

    /**
     * Runs for MSG_UPLOAD_DEVICE. The result is only logged.
     */
    private void loadGroupList() {
        DataHelper.d().a(new DataCallback<List<GroupInfo>>() {
            @Override
            public void a(@NonNull List<GroupInfo> data) {
                TLLogger.a(TAG, "onDataLoaded() called with: data = [" + data + "]");
            }

            @Override
            public void a(int errorCode, String errorInfo) {
                TLLogger.a(TAG, "onDataNotAvailable() called");
            }
        });
    }

    public void requestByType(int type) {
        httpManager.i(type, null);
    }

    private void loadNewestFriends2() {
        // The version stored for this endpoint goes with the request, so the server can tell
        // whether the local list is out of date.
        final long version = TLDataVersionTool.a().a("/mapi/msg/friendsList.html");
        TLLogger.a(TAG, "loadNewestFriends() called. version:" + version);
        friendsEntity.C = DateUtils.a(true);
        httpManager.c(version, new TLHttpDataResponseHandler<TLVersionList>() {
            @Override
            protected void b(String data) {
                super.b(data);
                friendsEntity.D = DateUtils.a(true);
            }

            @Override
            protected TLVersionList a(String data) {
                TLVersionList versionList = GsonBinder.a(data, TLVersionList.class);
                return versionList;
            }

            @Override
            protected void a(@NonNull final String functionName, @NonNull final TLApiResponse response, final TLVersionList data) {
                HandlerUtil.b(new Runnable() {
                    @Override
                    public void run() {
                        dealNewestFriends2(functionName, data, version);
                    }
                });
            }

            @Override
            protected void b(String functionName, int errorCode, JSONObject data) {
                super.b(functionName, errorCode, data);
                friendsEntity.p = errorCode;
                friendsEntity.b();
            }

        });
    }

    final void dealNewestFriends2(@NonNull String functionName, TLVersionList data, long version) {
        int newCount = 0;
        // A missing or unparsable response is recorded as -2, and no version is saved.
        if (data == null) {
            friendsEntity.p = -2;
            friendsEntity.b();
            return;
        }
        ArrayList<VerUser> userList = null;
        // Any difference from the stored version, lower as well as higher, replaces the local
        // friend list with the server list.
        boolean isVersionExpired = data.getVersion() != version;

        if (isVersionExpired) {
            //版本号不一样，需要拉取服务端好友列表
            userList = data.getList();
            dealVerUsers(userList);
            // Stays 0 when the version matched, so only a replacing load reports new friends.
            newCount = TLListUtils.b(userList);
            long start = System.currentTimeMillis();
            TLDBFriendTool.getInstance().refreshFriends(data.getList());
            long end = System.currentTimeMillis();
            String message = String.format(Locale.CHINESE, "dealNewestFriends(). updateAllFriends(). size:[%d]time:[%d]", TLListUtils.b(data.getList()), end - start);
            TLLogger.a(TAG, message);

            // 服务端数据写入数据库后，需要更新版本号
            TLDataVersionTool.a().a(functionName, data.getVersion());
            TLLogger.a(TAG, "dealNewestFriends: post(new TLMyFriendUpdatedEvent()");
            EventBus.getDefault().post(new TLMyFriendUpdatedEvent());
        } else {
            //版本号一致
            TLDBFriendTool.getInstance().notifyFriendList2();
        }
        friendsEntity.p = 0;
        friendsEntity.a(newCount);
        friendsEntity.a(isVersionExpired);
        friendsEntity.b();
    }

    private void dealVerUsers(ArrayList<VerUser> userList) {
        // A null or empty list leaves the cache and remarks untouched.
        if (TLListUtils.a(userList)) {
            return;
        }
        final ArrayList<VerUser> needLoadUser = new ArrayList<>();
        for (VerUser user : userList) {
            if (user == null) {
                continue;
            }
            TLDBUserInfo info = TLDBUserInfoDaoTool.a().a(user.uin);
            // Queue a profile reload when there is no local record or its version differs. The
            // remark below is written for every user either way.
            if (info == null || user.version != info.q) {
                needLoadUser.add(user);
            }

            int account = TLUserManager.a().numUin();
            TLDBRemarkDaoTool.a().a(account, user.uin, user.remark);
        }
        // Skip the network call when every profile is already current.
        if (needLoadUser.size() < 1) {
            return;
        }
        DataHelper.e().a(needLoadUser, new DataCallback<List<TLUserInfo>>() {
            @Override
            public void a(@NonNull List<TLUserInfo> data) {
                TLLogger.a(TAG, "onDataLoaded() called with: data = [" + data + "]");
            }

            @Override
            public void a(int errorCode, @Nullable String errorInfo) {
                TLLogger.a(TAG, "onDataNotAvailable() called with: errorCode = [" + errorCode + "], errorInfo = [" + errorInfo + "]");
            }
        });
    }

    /**
     * userList is passed to the request unchanged. Null or empty skips the request, and null
     * entries in the reply are skipped.
     */
    private void loadUserInfo2(String userList) {
        TLLogger.a(TAG, "loadUserInfo() called with: userList = [" + userList + "]");
        if (TextUtil.a((CharSequence) userList)) {
            return;
        }
        httpManager.b(new TLHttpDataResponseHandler<ArrayList<UserInfoResponse>>() {
            @Override
            protected ArrayList<UserInfoResponse> a(String data) {
                return GsonBinder.a(data, new TypeToken<ArrayList<UserInfoResponse>>() {
                }.getType());
            }

            @Override
            protected void a(@NonNull String functionName, @NonNull TLApiResponse response, ArrayList<UserInfoResponse> data) {
                // An empty or missing reply stores nothing.
                if (TLListUtils.a(data)) {
                    return;
                }
                for (UserInfoResponse infoResponse : data) {
                    if (infoResponse == null) {
                        continue;
                    }
                    TLDBUserInfoDaoTool.a().a(infoResponse.toTLDBUserInfo());
                }
            }

        }, userList);

    }

    /**
     * Queues MSG_REQUEST with cmd in arg1, so requestByType runs later on the main thread and not
     * on the caller's thread.
     */
    public void postRequest(int cmd) {
        Message message = Message.obtain();
        message.what = MSG_REQUEST;
        message.arg1 = cmd;
        sendMessage(message);
    }


}
