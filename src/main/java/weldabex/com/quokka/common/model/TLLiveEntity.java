/*
 * A live room on air, read from server JSON through GsonBinder.
 */
package weldabex.com.quokka.common.model;

import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 直播: a room on air
 */
public class TLLiveEntity implements Serializable {
    /**
     * 聊天室 id
     */
    public int id;
    /**
     * Room title.
     */
    public String title;
    /**
     * Cover picture.
     */
    public String cover;
    /**
     * Number of viewers online.
     */
    public int online;
    /**
     * 主播
     */
    public int uin;
    /**
     * 1 直播中, 0 已结束
     */
    public int status;

    /**
     * Turns the object back into JSON text and parses that into a new entity; json must be
     * non-null, since toString is called on it.
     */
    public static TLLiveEntity getTLLiveEntityFromJSONObject(JSONObject json) {
        return GsonBinder.fromJson(json.toString(), TLLiveEntity.class);
    }
}
