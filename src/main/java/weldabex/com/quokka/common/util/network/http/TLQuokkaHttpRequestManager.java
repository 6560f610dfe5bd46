package weldabex.com.quokka.common.util.network.http;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * The app's requests to its server. Each one goes to its path with the account's uin and session
 * key; the path is the tag that the handler gets back.
 */
public class TLQuokkaHttpRequestManager {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts a form.
     *
     * @param keyValues parameter names and values, alternating
     */
    void post(String path, TLHttpResponseHandler handler, Object... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.add(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        send(path, form.build(), handler);
    }

    /**
     * Posts the body, with the uin and session key in the query.
     */
    public void send(final String path, RequestBody body, final TLHttpResponseHandler handler) {
        TLUserInfo user = TLUserManager.getUserInfo();
        String sessionKey = TLCommonVariables.getInstance().getString(TLUserManager.KEY_SESSION_KEY, null);
        HttpUrl url = HttpUrl.get(TLUrlManager.getInstance().urlServer + path).newBuilder()
                .addQueryParameter("uin", String.valueOf(user == null ? 0 : user.numUin()))
                .addQueryParameter("sessionkey", sessionKey == null ? "" : sessionKey)
                .build();
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (handler != null) {
                    handler.sendError(path, e.toString());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String body = response.body().string();
                if (handler != null) {
                    handler.sendResponse(path, body);
                }
            }
        });
    }

    // ---- Room home, search and web pages ----

    /**
     * 首页聊天室列表
     *
     * @param type 0 推荐, 1 关注
     * @param page from 0
     */
    public void requestAttenList(int type, int page, int size, TLHttpResponseHandler handler) {
        post("/mapi/video/list.html", handler, "type", type, "page", page, "size", size);
    }

    /**
     * 聊天室列表, as requestAttenList
     */
    public void requestRoomList(int type, int page, int size, TLHttpResponseHandler handler) {
        post("/mapi/room/list.html", handler, "type", type, "page", page, "size", size);
    }

    /**
     * @param isRoom the ads of the room home screen
     */
    public void requestAds(TLHttpResponseHandler handler, boolean isRoom) {
        post("/mapi/ads/list.html", handler, "isRoom", isRoom ? 1 : 0);
    }

    /**
     * 我的聊天室: retData {exist, roomInfo}
     */
    public void requestMyRoomInfo(TLHttpResponseHandler handler) {
        post("/mapi/room/mine.html", handler);
    }

    /**
     * 能否创建聊天室: retData {isCanCreate, reason}
     */
    public void requestCanCreateRoom(TLHttpResponseHandler handler) {
        post("/mapi/room/cancreate.html", handler);
    }

    /**
     * 实名认证信息: retData {status, url}
     */
    public void requestCertificatedInfo(TLHttpResponseHandler handler) {
        post("/mapi/user/certification.html", handler);
    }

    public void requestSearchRoom(String keyword, TLHttpResponseHandler handler) {
        post("/mapi/room/search.html", handler, "keyword", keyword);
    }

    // ---- Background sync ----

    /**
     * 好友列表
     *
     * @param version 本地的好友列表版本号, 与服务端不同时服务端返回整个列表
     */
    public void loadFriendsList(long version, TLHttpResponseHandler handler) {
        post("/mapi/msg/friendsList.html", handler, "version", version);
    }

    /**
     * @param userList 用逗号分隔的 uin
     */
    public void loadUserInfo(TLHttpResponseHandler handler, String userList) {
        post("/mapi/user/userInfoList.html", handler, "userList", userList);
    }

    public void loadGroupList(TLHttpResponseHandler handler) {
        post("/mapi/group/list.html", handler);
    }

    /**
     * 钱包和支付密码的状态
     */
    public void checkPayPwdSet(TLHttpResponseHandler handler) {
        post("/mapi/wallet/payPwdSet.html", handler);
    }

    /**
     * @param data 加密的设备信息
     */
    public void uploadDeviceInfo(String data, TLHttpResponseHandler handler) {
        post("/mapi/device/upload.html", handler, "data", data);
    }

    /**
     * @param data 加密的传感器读数
     */
    public void uploadGyroInfo(String data, TLHttpResponseHandler handler) {
        post("/mapi/device/gyro.html", handler, "data", data);
    }

    public void requestByType(int type, TLHttpResponseHandler handler) {
        post("/mapi/msg/request.html", handler, "type", type);
    }

    /**
     * @param data 统计实体的字段 (JSON)
     */
    public void reportStatistic(int action, String data, TLHttpResponseHandler handler) {
        post("/mapi/statistic/report.html", handler, "action", action, "data", data);
    }

    // ---- Pre-live screen and uploads ----

    /**
     * 开播: creates the account's live room; retData is the room
     */
    public void requestCreateRoom(String title, String share, boolean privacy, boolean location, TLHttpResponseHandler handler) {
        post("/mapi/room/create.html", handler, "title", title, "share", share, "privacy", privacy ? 1 : 0, "location", location ? 1 : 0);
    }

    /**
     * 直播封面: the callback gets retData {pic, hit, color, param}
     */
    public void requestCover(final VolleyRequestCallback callback) {
        final String path = "/mapi/live/cover.html";
        post(path, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onSuccess(@NonNull String tag, JSONObject json) {
                callback.onResult(json.opt("retData"), tag);
            }

            @Override
            protected void onFailure(String tag, int errorCode, JSONObject json) {
                callback.onFail(errorCode, json.optString("retMsg"), tag);
            }

            @Override
            protected void onError(String strError) {
                callback.onException(new IOException(strError), path);
            }
        });
    }

    // ---- Room screen ----

    /**
     * 聊天室详情: retData {room, topCount, users, messages, notices, combo, reward, rewardGift, prizes, prizeTime, roles}
     */
    public void requestRoomDetail(int roomId, TLHttpResponseHandler handler) {
        post("/mapi/room/detail.html", handler, "roomId", roomId);
    }

    /**
     * 服务端配置: retData ConfigBean
     */
    public void loadConfig(TLHttpResponseHandler handler) {
        post("/mapi/config/get.html", handler);
    }

    // ---- Gift panel and mic seats ----

    /**
     * 礼物分组: retData is a list of gift lists
     */
    public void requestGiftList(TLHttpResponseHandler handler) {
        post("/mapi/gift/list.html", handler);
    }

    /**
     * 账户余额: retData {money}
     */
    public void requestMoney(TLHttpResponseHandler handler) {
        post("/mapi/wallet/money.html", handler);
    }

    /**
     * 送礼: retData {money, combo}
     */
    public void sendGift(int roomId, long giftId, String touin, int count, TLHttpResponseHandler handler) {
        post("/mapi/gift/send.html", handler, "roomId", roomId, "giftId", giftId, "touin", touin, "count", count);
    }

    /**
     * 连麦列表: retData is the room's mic users
     */
    public void requestMicList(int roomId, TLHttpResponseHandler handler) {
        post("/mapi/mic/list.html", handler, "roomId", roomId);
    }

    /**
     * 连麦操作
     *
     * @param action apply, cancel, agree, refuse, on or off
     * retData {removed, info}: the seat as it now stands
     */
    public void requestMicAction(int roomId, int uin, String action, TLHttpResponseHandler handler) {
        post("/mapi/mic/action.html", handler, "roomId", roomId, "touin", uin, "action", action);
    }
}
