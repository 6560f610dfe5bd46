/*
 * Serves data to the app from one shared instance: a greenDAO session for the local database,
 * opened on first use, and loaders that call the server through one TLQuokkaHttpRequestManager.
 * Each load wraps its DataCallback in Loader, which uses GsonBinder to parse the response's data
 * text into the requested type and then reports success or failure. Some loads hook into the
 * success step first, to store rows or keep a copy.
 */
package weldabex.com.quokka.data;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.BaseApp;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;
import com.weldabex.greendao.gen.DaoMaster;
import com.weldabex.greendao.gen.DaoSession;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.earnings.ConfigBean;

/**
 * 数据仓库: App 的数据库, 以及从服务端加载的数据
 */
public class DataHelper {
    private static final DataHelper instance = new DataHelper();
    private static DaoSession daoSession;

    private final TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();
    private ConfigBean config;

    public static DataHelper getInstance() {
        return instance;
    }

    /**
     * 第一次调用时打开数据库
     */
    public static synchronized DaoSession getDaoSession() {
        // Synchronized so two threads can't both open the database; later calls reuse the first
        // session.
        if (daoSession == null) {
            daoSession = new DaoMaster(new DaoMaster.OpenHelper(BaseApp.getContext(), "quokka.db").getWritableDb()).newSession();
        }
        return daoSession;
    }

    /**
     * 加载当前账号的群组列表
     */
    public void loadGroupList(DataCallback<List<GroupInfo>> callback) {
        httpManager.loadGroupList(new Loader<List<GroupInfo>>(callback, new TypeToken<List<GroupInfo>>() {
        }.getType()));
    }

    /**
     * 加载这些用户的资料, 存入用户资料表
     */
    public void loadUserInfo(List<VerUser> users, DataCallback<List<TLUserInfo>> callback) {
        StringBuilder uins = new StringBuilder();
        for (VerUser user : users) {
            // Joins the uins with commas and no spaces, for example 12,34,56; an empty list sends
            // an empty string.
            uins.append(uins.length() == 0 ? "" : ",").append(user.uin);
        }
        // The list is parsed as UserInfoResponse elements, not plain TLUserInfo, so each element
        // can be cast back below and turned into a database row.
        httpManager.loadUserInfo(new Loader<List<TLUserInfo>>(callback, new TypeToken<List<UserInfoResponse>>() {
        }.getType()) {
            @Override
            protected void onDataSuccess(@NonNull String functionName, @NonNull TLApiResponse response, List<TLUserInfo> data) {
                for (TLUserInfo info : data) {
                    // Rows are saved before the callback runs, so the caller can read them from
                    // the table once it has the list.
                    TLDBUserInfoDaoTool.getInstance().save(((UserInfoResponse) info).toTLDBUserInfo());
                }
                super.onDataSuccess(functionName, response, data);
            }
        }, uins.toString());
    }

    /**
     * 服务端配置, 加载一次后从内存给出
     */
    public void loadConfig(final DataCallback<ConfigBean> callback) {
        // After the first successful load, the kept copy is returned at once without a request. A
        // failed load keeps nothing, so the next call asks again, and calls made before the first
        // answer each send their own request.
        if (config != null) {
            callback.onDataLoaded(config);
            return;
        }
        httpManager.loadConfig(new Loader<ConfigBean>(callback, ConfigBean.class) {
            @Override
            protected void onDataSuccess(@NonNull String functionName, @NonNull TLApiResponse response, ConfigBean data) {
                config = data;
                super.onDataSuccess(functionName, response, data);
            }
        });
    }

    /**
     * Parses retData as the type and hands it to the callback; a refusal or error reaches
     * onDataNotAvailable.
     */
    private static class Loader<T> extends TLHttpDataResponseHandler<T> {
        private final DataCallback<T> callback;
        private final Type type;

        Loader(DataCallback<T> callback, Type type) {
            this.callback = callback;
            this.type = type;
        }

        @Override
        protected T parseData(String data) {
            return GsonBinder.fromJson(data, type);
        }

        @Override
        protected void onDataSuccess(@NonNull String functionName, @NonNull TLApiResponse response, T data) {
            callback.onDataLoaded(data);
        }

        @Override
        protected void onFailure(String tag, int errorCode, JSONObject json) {
            // json may be null, and then errorInfo is null too; otherwise it is the retMsg text,
            // empty when that key is missing.
            callback.onDataNotAvailable(errorCode, json == null ? null : json.optString("retMsg"));
        }

        @Override
        protected void onError(String strError) {
            // Errors are reported with code -1 and the handler's error text.
            callback.onDataNotAvailable(-1, strError);
        }
    }
}
