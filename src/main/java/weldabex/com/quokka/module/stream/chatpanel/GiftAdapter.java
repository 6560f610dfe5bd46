/*
 * Binds one page of gifts to grid cells: each cell shows the gift's image and name in the page's
 * colour, is marked from the gift's own selection flag, and shows the count only on lucky pages.
 * Taps and long presses go to a single listener with the cell's position, and the listener decides
 * what selection and multi-send mean.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

/**
 * One page of the gift panel: a cell per gift, marked when selected, with its count.
 */
public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {
    private final Context context;
    private final List<Gift> gifts;
    private final int itemColorRes;
    /**
     * Used to look up the tapped cell's adapter position when it is tapped, not when it is bound.
     */
    private final RecyclerView recyclerView;
    private final boolean lucky;
    private onGiftItemClickListener listener;

    /**
     * @param itemColorRes the colour of the gifts' names
     * @param lucky        whether the page holds lucky gifts, whose count shows when selected
     */
    public GiftAdapter(Context context, List<Gift> gifts, int itemColorRes, RecyclerView recyclerView, boolean lucky) {
        this.context = context;
        this.gifts = gifts;
        this.itemColorRes = itemColorRes;
        this.recyclerView = recyclerView;
        this.lucky = lucky;
    }

    public List<Gift> getData() {
        return gifts;
    }

    public void setOnGiftItemClickListener(onGiftItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Selection lives on the Gift object, so a change shows only after this cell is bound
        // again.
        final Gift gift = gifts.get(position);
        TLImageShowUtil.showImage(TLUrlManager.getGiftImageUrl(gift.giftId), holder.giftImage);
        holder.nameText.setText(gift.giftName);
        holder.nameText.setTextColor(context.getResources().getColor(itemColorRes));
        holder.itemView.setSelected(gift.isSel());
        // The count text is always set, so it is already current whenever a lucky cell becomes
        // selected and the text shows.
        holder.countText.setVisibility(lucky && gift.isSel() ? View.VISIBLE : View.GONE);
        holder.countText.setText("x" + gift.getCount());
        // Listeners are replaced on each bind, so a reused holder never reports the gift it showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it follows any moves made since
                    // binding.
                    listener.onItemClick(holder, recyclerView.getChildAdapterPosition(holder.itemView), gift);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when a listener is set and allows multi-send;
                // otherwise it is left unhandled.
                return listener != null && listener.canMultiSend(holder, holder.getAdapterPosition(), gift);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView giftImage;
        TextView nameText;
        TextView countText;

        ViewHolder(View itemView) {
            super(itemView);
            giftImage = itemView.findViewById(R.id.iv_gift);
            nameText = itemView.findViewById(R.id.tv_gift_name);
            countText = itemView.findViewById(R.id.tv_gift_count);
        }
    }

    public interface onGiftItemClickListener {
        void onItemClick(ViewHolder viewHolder, int position, Gift data);

        /**
         * @return whether a long press may send the gift several times
         */
        boolean canMultiSend(ViewHolder viewHolder, int position, Gift data);
    }
}
