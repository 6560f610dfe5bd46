/*
 * Binds chat-room entities into RecyclerView rows inflated from item_room, showing each room's
 * cover, title and online count, and passes taps to an optional listener. The host owns the list.
 * setDataList swaps the reference without redrawing, so the host follows it with
 * notifyDataChanged, while updateItem and refreshItem each redraw a single row. A tap reports the
 * room bound to that row together with the row's position at the time of the tap.
 */
package weldabex.com.quokka.module.toplist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

/**
 * 聊天室列表的适配器: cover, title and online count of each room
 */
public class TLAttenRoomAdapter extends RecyclerView.Adapter<TLAttenRoomAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(TLRoomEntity entity, int position);
    }

    private final Context context;
    /**
     * Keeps the caller's list reference, so changes the caller makes to that list show up on the
     * next bind; it must not be null, because getItemCount calls size() on it.
     */
    private ArrayList<TLRoomEntity> dataList;
    private OnItemClickListener listener;

    /**
     * @param gridLayout whether the list is laid out as a grid; a cell is the same either way
     */
    public TLAttenRoomAdapter(Context context, ArrayList<TLRoomEntity> dataList, boolean gridLayout) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only replaces the reference; rows stay as they are until notifyDataChanged or an item notify
     * runs.
     */
    public void setDataList(ArrayList<TLRoomEntity> dataList) {
        this.dataList = dataList;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_room, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final TLRoomEntity room = dataList.get(position);
        // The image address is the download base, a slash and the room's cover name, so a base
        // ending in /img and a cover of a.png give /img/a.png.
        TLImageShowUtil.showImage(TLUrlManager.getInstance().urlImageDownLoad + "/" + room.cover, holder.cover);
        holder.title.setText(room.title);
        holder.online.setText(String.valueOf(room.online));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The room is captured at bind time, but the position is read when the tap
                // happens, so it is still right after rows above it have been inserted or removed
                // without a rebind.
                listener.onItemClick(room, holder.getAdapterPosition());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView online;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_cover);
            title = view.findViewById(R.id.tv_title);
            online = view.findViewById(R.id.tv_online);
        }
    }
}
