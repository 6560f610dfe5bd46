/*
 * Binds a list of chat users to avatar cells in a RecyclerView and shows at most 100 of them. Each
 * cell's head view gets four things: a top-left badge, a level, the avatar and a bottom-right
 * manager icon. The top-left badge is a rank icon for the first topCount positions, capped at
 * three; other cells show an activity identity icon. The manager icon is chosen from the user's
 * rank bit flags. Taps are passed to an optional listener together with the bound user.
 */
package weldabex.com.quokka.module.stream;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.widgets.TLHeadView;

public class TLUsersHeadAdapter extends RecyclerView.Adapter {
	private static final String TAG = "TLUsersHeadAdapter";
	
	/**
	 * Number of leading positions that get rank icons. 0 means none, and any value above 3 acts as
	 * 3 because bindItem also checks position < 3.
	 */
	private int topCount = 0;
	
	Context context = null;
	
	private List<TLUserChat> users = new ArrayList<TLUserChat>();
	
	UserHeadItemClickListener itemClickListener;
	
	public TLUsersHeadAdapter(Context context, List<TLUserChat> users)
	{
		this.context = context;
		// The caller's list is kept by reference, so later changes to it are what getItemCount and
		// bindItem read.
		this.users = users;
	}
	
	public ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
	{
		final View view = LayoutInflater.from(context).inflate(R.layout.user_head_item, parent, false);
		
		return new ViewHolder(view);
	}
	
	public void bindItem(final ViewHolder holder, final int position)
	{
		final TLUserChat chat = users.get(position);
		// Example: with topCount 5, positions 0, 1 and 2 get rank icons, and position 3 falls
		// through to the identity check.
		if(position < topCount && position < 3)
		{
			String url = TLUrlManager.getRankIconUrl(position);
			holder.headView.setLeftTop(url);
			holder.headView.setIvLeftTopVisibility(true);
		}
		else {
			//标识
			if (!TextUtils.isEmpty(chat.activeIdentify)) {
				String url = TLUrlManager.getActiveIdentityIconUrl(chat.activeIdentify);
				holder.headView.setIvLeftTopVisibility(true);
				holder.headView.setLeftTop(url);
			}
			else {
				// The badge is hidden explicitly because recycled holders may still show one from
				// an earlier bind.
				holder.headView.setIvLeftTopVisibility(false);
			}
		}
		
		//等级
		TLLevelUtils.setHeadLevel(chat, holder.headView);
		
		//头像
		String url = chat.getAvatarUrl();
		TLLogger.log(TAG, url);
		holder.headView.setHead(url, chat.numUin(), false);
		
		//右下角等级
		TLLogger.log("notifyUserInfo", "" + chat.rank);
		// rank is a bit mask; when several bits are set, the superman bit wins over the room
		// manager and caretaker bits.
		if ((chat.rank & TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE) != 0) {
			holder.headView.setIvRightBottomVisibility(true);
			url = TLUrlManager.getManagerIconUrl(true);
			holder.headView.setRightBottom(url);
		}
		else if (((chat.rank & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0) || ((chat.rank & TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE) != 0)) {
			holder.headView.setIvRightBottomVisibility(true);
			url = TLUrlManager.getManagerIconUrl(false);
			TLLogger.log("notifyUserInfo", url);
			holder.headView.setRightBottom(url);
		}
		else {
			holder.headView.setIvRightBottomVisibility(false);
		}
		
		// chat is captured for this bind, but itemClickListener is read at tap time, so a listener
		// set after binding still gets the taps.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != itemClickListener) {
					itemClickListener.onItemClick(chat);
				}
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public int getItemCount() {
		int count = users.size();
		// Caps the cell count at 100 even when the list is longer; users beyond index 99 are never
		// bound.
		if (count > 100) {
			return 100;
		}
		return count;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ViewHolder) holder, position);
	}
	
	public void setTopCount(int topCount) {
		this.topCount = topCount;
	}
	
	class ViewHolder extends RecyclerView.ViewHolder {
		TLHeadView headView;
		private ViewHolder(View view) {
			super(view);
			headView = view.findViewById(R.id.v_head);
		}
	}
	
	public void setItemClickListener(UserHeadItemClickListener listener) {
		itemClickListener = listener;
	}
	
	public interface UserHeadItemClickListener {
		public void onItemClick(TLUserChat user);
	}
}
