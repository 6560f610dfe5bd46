package weldabex.com.quokka.common.util.network.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;

/**
 * Server, web page and image addresses. The server address is the url_server setting; web pages
 * and images are served under it.
 */
public class TLUrlManager {
    private static TLUrlManager instance;

    /**
     * 接口地址
     */
    public String urlServer;
    /**
     * 网页地址
     */
    public String urlTarget;
    /**
     * 图片下载地址
     */
    public String urlImageDownLoad;

    private TLUrlManager() {
        setServer(QuokkaApp.getContext().getString(R.string.url_server));
    }

    public static synchronized TLUrlManager getInstance() {
        if (instance == null) {
            instance = new TLUrlManager();
        }
        return instance;
    }

    /**
     * Points every address at the server with this base, e.g. "http://localhost:8080".
     */
    public void setServer(String base) {
        urlServer = base;
        urlTarget = base + "/web/";
        urlImageDownLoad = base + "/img";
    }

    /**
     * Appends the parameters to the url in their order; a null value is sent empty.
     */
    public static String buildUrl(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return builder.build().toString();
    }

    private static String image(String path) {
        return getInstance().urlImageDownLoad + "/" + path;
    }

    /**
     * 排行前三的角标
     */
    public static String getRankIconUrl(int rank) {
        return image("rank_" + rank + ".png");
    }

    public static String getActiveIdentityIconUrl(String activeIdentity) {
        return image("identity_" + activeIdentity + ".png");
    }

    /**
     * @param superman 超管用超管图标，其他管理员用管理员图标
     */
    public static String getManagerIconUrl(boolean superman) {
        return image(superman ? "manager_super.png" : "manager.png");
    }

    public static String getGiftImageUrl(long giftId) {
        return image("gift_" + giftId + ".png");
    }

    /**
     * @param customFace the avatar's file name; without one the account's default avatar is used
     * @param small      the thumbnail rather than the full picture
     */
    public static String getAvatarUrl(long uin, String customFace, boolean small) {
        String name = TextUtils.isEmpty(customFace) ? "avatar_" + uin + ".png" : customFace;
        return image(name) + (small ? "?size=s" : "");
    }

    /**
     * The avatar of an account known by platform and identifier.
     */
    public static String getAvatarUrl(int pid, String identifier, String customFace, boolean small) {
        String name = TextUtils.isEmpty(customFace) ? "avatar_" + pid + "_" + identifier + ".png" : customFace;
        return image(name) + (small ? "?size=s" : "");
    }
}
