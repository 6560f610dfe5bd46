package weldabex.com.quokka.common.model;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 聊天室
 */
public class TLRoomEntity implements Serializable {
    public int id;
    public String title;
    /**
     * 封面图片路径
     */
    public String cover;
    /**
     * 在线人数
     */
    public int online;
    /**
     * 房主
     */
    public int uin;

    /**
     * @param inRetData true: the rooms are the envelope's retData array; false: json's "list"
     * @return the rooms, empty when there are none
     */
    public static ArrayList<TLRoomEntity> getDataListFromJson(JSONObject json, boolean inRetData) {
        JSONArray array = json.optJSONArray(inRetData ? "retData" : "list");
        ArrayList<TLRoomEntity> list = array == null ? null
                : GsonBinder.fromJson(array.toString(), new TypeToken<ArrayList<TLRoomEntity>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
