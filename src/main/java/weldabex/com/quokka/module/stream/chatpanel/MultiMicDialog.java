/*
 * Bottom sheet dialog that lists the users linked to a live room's microphone and lets the viewer
 * act on them. A list of MicUserInfo entries comes in through setMicUsers, upsertMicUser or
 * removeMicUser. Each call refreshes the RecyclerView on the pager's single page, whose adapter
 * reads that list at bind time and shows or hides each row's buttons from the entry's state and
 * the host flag. When the current user's own entry passes through setMicUsers or upsertMicUser,
 * the bottom action button's label and currentState follow its state. Row buttons and bottom
 * buttons report clicks only to an ItemClickListener, so one must be set for clicks to do
 * anything. Set host and call updateButtons so the title and buttons match the viewer's role.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.TLListUtils;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.job.chat.Chat;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class MultiMicDialog extends TLBaseDialog {
    /**
     * Shared by the adapter and the update methods; setMicUsers replaces this reference with the
     * caller's own list, so later changes the caller makes to that list show up here too.
     */
    ArrayList<Chat.MicUserInfo> micUsers = new ArrayList<Chat.MicUserInfo>();
    private ViewPager pager;
    /**
     * State of the current user's own entry, taken from setMicUsers or upsertMicUser; it stays 0
     * until such an entry is seen, and every bottom-button click passes it to onActionClick.
     */
    int currentState;
    /**
     * Read by updateButtons and at bind time, so rows already bound keep their old layout until
     * the list is notified again.
     */
    public boolean host;
    /**
     * Caches the page's RecyclerView by pager position; notifyListChanged only looks at slot 0,
     * the one page the pager adapter reports.
     */
    RecyclerView[] recyclerViews = new RecyclerView[2];
    String[] titles = {"连麦管理"};
    ItemClickListener itemClickListener;
    private TextView titleView;
    private TextView onMicView;
    private TextView applyView;

    /**
     * Action type codes passed as the first argument of onActionClick, telling the on-mic button
     * apart from the apply button.
     */
    public static final int ACTION_ON_MIC = 0;// 上麦
    public static final int ACTION_APPLY = 1;// 申请

    public MultiMicDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);

        setContentView(R.layout.dialog_multi_mic);
        setWindowLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        pager = findViewById(R.id.vp_mic);
        titleView = findViewById(R.id.mudlg_title_tv);
        onMicView = findViewById(R.id.mudlg_on_tv);
        applyView = findViewById(R.id.mudlg_apply_tv);
        // Bottom buttons only forward the action type together with currentState; the listener
        // decides whether that means going on or off mic, applying or cancelling.
        onMicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onActionClick(ACTION_ON_MIC, currentState);
                }
            }
        });

        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onActionClick(ACTION_APPLY, currentState);
                }
            }
        });

        // One-page pager that builds the list lazily, the first time its page is instantiated.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Reusing the cached view means a re-instantiated page keeps the same adapter; a
                // new RecyclerView is built only on the first call for this position.
                RecyclerView recyclerView = recyclerViews[position];
                if (recyclerView == null) {
                    recyclerView = new RecyclerView(getContext());
                    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).build());
                    recyclerView.setAdapter(new TLRecyclerAdapter() {
                        @Override
                        public int getItemCount() {
                            // The row count follows whatever micUsers refers to at layout time, so
                            // a replaced list shows up on the next notifyListChanged.
                            return TLListUtils.size(micUsers);
                        }

                        @Override
                        public int getItemViewType(int position) {
                            // Giving each position its own view type means a holder is reused only
                            // at the same position, so one user's collapsed params or button
                            // visibility do not carry over to another user's row.
                            return position;
                        }

                        @Override
                        @NonNull
                        public TLViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_multi_mic, parent, false);
                            return new TLViewHolder(view);
                        }

                        @Override
                        public void onBindViewHolder(@NonNull TLViewHolder holder, int position) {
                            //监测是否为空
                            if (micUsers.size() == 0) {
                                return;
                            }
                            final Chat.MicUserInfo info = micUsers.get(position);
                            // A null entry returns early and leaves the holder as it was last
                            // bound.
                            if (info == null) {
                                return;
                            }
                            SelectableRoundedImageView imageView = (SelectableRoundedImageView) holder.getView(R.id.multitem_img);
                            TextView name = (TextView) holder.getView(R.id.multitem_name);
                            ImageView sexImagView = (ImageView) holder.getView(R.id.multitem_sexy);
                            TextView age = (TextView) holder.getView(R.id.multitem_age);
                            TextView no = (TextView) holder.getView(R.id.multitem_no);
                            TextView agree = (TextView) holder.getView(R.id.multitem_agree);
                            TextView offline = (TextView) holder.getView(R.id.multitem_offline);
                            TextView apply = (TextView) holder.getView(R.id.multitem_apply);
                            TextView wait = (TextView) holder.getView(R.id.multitem_wait);
                            //图片
                            TLImageShowUtil.showAvatar(TLUrlManager.getAvatarUrl(info.getUser().getUin(), info.getUser().getCustomface(), false),
                                    imageView, info.getUser().getUin());
                            //昵称
                            if (!TextUtils.isEmpty(info.getUser().getOnlynick())) {
                                name.setText(info.getUser().getOnlynick());
                            }
                            //年龄
                            age.setText(info.getUser().getAge() + "");
                            //性别
                            if (info.getUser().getGender() == 1) {
                                // Gender 1 picks the boy icon; any other value, 0 included, picks
                                // the girl icon.
                                sexImagView.setImageResource(R.drawable.boy);
                            } else {
                                sexImagView.setImageResource(R.drawable.girl);
                            }
                            //显示
                            no.setVisibility(View.GONE);
                            // All five buttons start hidden because a holder can be rebound after
                            // the entry's state changes; the switch below then shows only the ones
                            // that state needs.
                            agree.setVisibility(View.GONE);
                            offline.setVisibility(View.GONE);
                            apply.setVisibility(View.GONE);
                            wait.setVisibility(View.GONE);

                            // The state is captured once here, so the click listeners report the
                            // state as of this bind, not any later update to the entry.
                            final int state = info.getState();
                            Log.i("---","---onBindViewHolder---"+state);
                            // The reject and agree buttons report the row's uin with isAgree false
                            // or true, then close the dialog, but only when a listener is set.
                            no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (itemClickListener != null) {
                                        itemClickListener.onMicItemAction(state, MultiMicDialog.this, info.getUser().getUin(), false);
                                        dismiss();
                                    }
                                }
                            });
                            agree.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (itemClickListener != null) {
                                        itemClickListener.onMicItemAction(state, MultiMicDialog.this, info.getUser().getUin(), true);
                                        dismiss();
                                    }
                                }
                            });
                            // The offline and apply buttons both report isAgree false and keep the
                            // dialog open, so the listener must tell them apart by state.
                            offline.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(itemClickListener!=null){
                                        itemClickListener.onMicItemAction(state, MultiMicDialog.this, info.getUser().getUin(), false);
                                    }
                                }
                            });
                            apply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(itemClickListener!=null){
                                        itemClickListener.onMicItemAction(state, MultiMicDialog.this, info.getUser().getUin(), false);
                                    }
                                }
                            });
                            // Row layout per state: state 0 is always collapsed; state 1 is always
                            // expanded; state 2 is collapsed only for the current user's own row;
                            // state 3 is expanded only when a host views someone else's row. Any
                            // other value leaves every button hidden and keeps the row's layout
                            // params from its previous bind.
                            switch (state) {
                                case 0:
                                    apply.setVisibility(View.VISIBLE);
                                    if (host) {
                                        if (info.getUser().getUin() == TLUserManager.getUserInfo().numUin()) {
                                            setItemExpanded(false, holder.itemView);
                                        } else {
                                            setItemExpanded(false, holder.itemView);
                                        }
                                    } else {
                                        setItemExpanded(false, holder.itemView);
                                    }
                                    break;
                                case 1:
                                    no.setVisibility(View.VISIBLE);
                                    agree.setVisibility(View.VISIBLE);
                                    // A host sees the reject and agree buttons; anyone else sees
                                    // the wait label instead, with the two buttons set to
                                    // INVISIBLE rather than GONE so they keep their space.
                                    if (host) {
                                        //主播可以让其上麦
                                        setItemExpanded(true, holder.itemView);
                                    } else {
                                        //用户只能等待上麦
                                        setItemExpanded(true, holder.itemView);
                                        wait.setVisibility(View.VISIBLE);
                                        no.setVisibility(View.INVISIBLE);
                                        agree.setVisibility(View.INVISIBLE);
                                    }
                                    break;
                                case 2:
                                    wait.setVisibility(View.VISIBLE);
                                    //下麦按钮都不显示
                                    if (info.getUser().getUin() == TLUserManager.getUserInfo().numUin()) {
                                        setItemExpanded(false, holder.itemView);
                                    } else {
                                        setItemExpanded(true, holder.itemView);
                                    }
                                    break;
                                case 3:
                                    offline.setVisibility(View.VISIBLE);
                                    if (host) {
                                        if (info.getUser().getUin() == TLUserManager.getUserInfo().numUin()) {
                                            setItemExpanded(false, holder.itemView);
                                        } else {
                                            setItemExpanded(true, holder.itemView);
                                        }
                                    } else {
                                        setItemExpanded(false, holder.itemView);
                                    }
                                    break;
                            }
                        }
                    });
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerViews[position] = recyclerView;
                }
                // The cached view may already be attached; adding a view that already has a parent
                // throws, so it is added only when it is missing.
                if (container.indexOfChild(recyclerView) < 0) {
                    container.addView(recyclerView);
                }
                return recyclerView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Only detaches the view; the cached RecyclerView and its adapter survive for the
                // next instantiateItem.
                container.removeView((View) object);
            }

            @Override
            @Nullable
            public CharSequence getPageTitle(int position) {
                // Has to stay in step with getCount; titles holds one entry for the one page.
                return titles[position];
            }
        });
    }

    /**
     * 更新按钮信息
     */
    public void updateButtons() {
        // A host gets the management title and only the on-mic button; anyone else gets the apply
        // title and only the apply button. Labels set by setMicUsers or upsertMicUser are left as
        // they are.
        if (host) {
            titleView.setText("连麦管理");
            onMicView.setVisibility(View.VISIBLE);
            applyView.setVisibility(View.GONE);
        } else {
            titleView.setText("申请连麦");
            onMicView.setVisibility(View.GONE);
            applyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches entries by uin: the first entry with the same uin is replaced in place, otherwise
     * the new entry is appended, so updates keep the list order. Example: with [uin 5 state 0],
     * upserting uin 5 in state 1 gives [uin 5 state 1], and then upserting uin 7 gives [uin 5, uin
     * 7].
     */
    public void upsertMicUser(Chat.MicUserInfo info) {
        if (info == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < micUsers.size(); i++) {
            if (micUsers.get(i).getUser().getUin() == info.getUser().getUin()) {
                index = i;
                micUsers.set(i, info);
                break;
            }
        }
        if (index < 0) {
            micUsers.add(info);
        }

        // Only the current user's own entry drives the bottom button. For a host, state 3 shows 下麦
        // and states 0 to 2 show 上麦. For others, 0 shows 申请连麦, 1 and 2 show 取消连麦, and 3 shows 下麦.
        // Any other state keeps the old label but still updates currentState.
        if (info.getUser().getUin() == TLUserManager.getUserInfo().numUin()) {
            if (host) {
                onMicView.setVisibility(View.VISIBLE);
                switch (info.getState()) {
                    case 0:
                        onMicView.setText("上麦");
                        break;
                    case 1:
                        onMicView.setText("上麦");
                        break;
                    case 2:
                        onMicView.setText("上麦");
                        break;
                    case 3:
                        onMicView.setText("下麦");
                        break;
                }
            } else {
                switch (info.getState()) {
                    case 0:
                        applyView.setText("申请连麦");
                        break;
                    case 1:
                        applyView.setText("取消连麦");
                        break;
                    case 2:
                        applyView.setText("取消连麦");
                        break;
                    case 3:
                        applyView.setText("下麦");
                        break;
                }
            }
            currentState = info.getState();
        }
        notifyListChanged();
    }

    /**
     * Removes only the first entry whose uin matches; an unknown uin leaves the list unchanged but
     * still triggers a refresh.
     */
    public void removeMicUser(Chat.MicUserInfo info) {
        if (info == null) {
            return;
        }
        for (int i = 0; i < micUsers.size(); i++) {
            if (micUsers.get(i).getUser().getUin() == info.getUser().getUin()) {
                micUsers.remove(i);
                break;
            }
        }
        notifyListChanged();
    }

    /**
     * Slot 0 stays null until the pager builds its page; updates made before that only change
     * micUsers, which the adapter reads once it exists.
     */
    private void notifyListChanged() {
        RecyclerView recyclerView =  recyclerViews[0];
        if(recyclerView == null){
            return;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Stores the given list itself, not a copy, so it must not be null. The bottom button is set
     * from the first entry that belongs to the current user, using the same label rules as
     * upsertMicUser; if no entry matches, the labels and currentState keep their old values.
     */
    public void setMicUsers(ArrayList<Chat.MicUserInfo> micUsersList) {
        micUsers = micUsersList;

        for (Chat.MicUserInfo info : micUsers) {
            if (info.getUser().getUin() == TLUserManager.getUserInfo().numUin()) {
                if (host) {
                    onMicView.setVisibility(View.VISIBLE);
                    switch (info.getState()) {
                        case 0:
                            onMicView.setText("上麦");
                            break;
                        case 1:
                            onMicView.setText("上麦");
                            break;
                        case 2:
                            onMicView.setText("上麦");
                            break;
                        case 3:
                            onMicView.setText("下麦");
                            break;
                    }
                } else {
                    switch (info.getState()) {
                        case 0:
                            applyView.setText("申请连麦");
                            break;
                        case 1:
                            applyView.setText("取消连麦");
                            break;
                        case 2:
                            applyView.setText("取消连麦");
                            break;
                        case 3:
                            applyView.setText("下麦");
                            break;
                    }
                }
                currentState = info.getState();
                break;
            }
        }
        notifyListChanged();
    }

    /**
     * Collapses a row by hiding it and zeroing its layout size so it takes no space in the list,
     * or expands it back to full width and wrapped height. Both paths reassign the params so the
     * change reaches layout. Expanding matters on rebind, because the holder may still carry
     * zeroed params.
     */
    private void setItemExpanded(final boolean expand, final View root) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) root.getLayoutParams();
        if (expand) {
            //expand it
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            root.setVisibility(View.VISIBLE);
        } else {
            //hold it
            root.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        root.setLayoutParams(layoutParams);
    }


    public void onPageSelected(int position) {

    }


    public void onItemChanged(int currentPosition, int oldPosition) {
    }


    /**
     * Callbacks out of the dialog: onMicItemAction is called for a row button, with that row's
     * bind-time state, its uin and whether agree was pressed; onActionClick is called for a bottom
     * button.
     */
    public interface ItemClickListener {
        void onMicItemAction(int state, MultiMicDialog dialog, int uin, boolean isAgree);
        void onActionClick(int type, int state);//ACTION_ON_MIC 下麦或者上麦，ACTION_APPLY 申请或者取消申请
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        itemClickListener = clickListener;
    }
}
