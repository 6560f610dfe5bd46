/*
 * Shows a gift-picking panel. Incoming gifts are split into lucky and luxury groups of up to
 * eight, each group becomes a four-column RecyclerView page in one of two ViewPagers, and a row of
 * dots tracks the current page. A tap on a gift marks it selected by storing its page index and
 * position on the Gift itself, so the cell can be found and cleared later. The send button then
 * passes the current tab's selected gift, the current count and the spinner-chosen recipient to a
 * GiftListener. setUiType should run before setGiftData, because the item colour is read only
 * while pages are built and the dots get their first drawables then.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mars.xlog.Log;
import com.weldabex.common.util.TLListUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.job.chat.Chat;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.chatpanel.GiftAdapter;
import weldabex.com.quokka.module.stream.chatpanel.ViewPageAdapter;
import weldabex.com.quokka.module.stream.util.ButtonUtils;

/**
 * Implements View.OnClickListener itself; onClick tells the tab labels, target views, count, send,
 * charge, info and close controls apart by view id.
 */
public class MultGiftLayout extends LinearLayout implements View.OnClickListener {

    private ViewPager luGiftPager;
    private LinearLayout luPointsLayout;
    private ViewPager normalGiftPager;
    private LinearLayout normalPointsLayout;
    private RelativeLayout giftLayout;
    CircleImageView avatarView;
    private TextView giftInfoText;
    private TextView moneyText;
    TextView countText;
    private TextView sendText;
    private TextView luckyTypeText;
    private TextView luxuryTypeText;
    private ImageView closeButton;
    private RelativeLayout giftTopLayout;
    private LinearLayout selectLayout;
    protected View contentView;
    private View rootLayout;
    /**
     * True while the lucky pager is shown; decides which selected gift the send button uses and
     * whether tapping the count opens the combo window.
     */
    private boolean luckyTabSelected;
    /**
     * Read only inside switchTab, so a change made by setBlack shows on the next tab switch.
     */
    private boolean blackTheme;
    private View dividerLine;
    private Spinner userSpinner;
    private SelAdapter userAdapter;
    /**
     * Recipient uin that setNameData tries to keep selected when the mic user list is replaced;
     * selectUin sets it even when no listed user matches.
     */
    private int selectedUin;
    /**
     * One grid per entry of luckyGroups, in the same order, so a Gift's stored index is both its
     * group and its pager page.
     */
    List<RecyclerView> luPages;
    /**
     * Dot views for the lucky pager, allocated only when there are two or more lucky pages.
     */
    ImageView[] luDots;
    /**
     * Page whose dot is drawn selected; the page listener compares against it before swapping dot
     * drawables.
     */
    int luCurrentPage, luPageCount;
    /**
     * Index into micUsers of the recipient; getSelectedUin and the info click read micUsers at
     * this index.
     */
    int selectedUserIndex;
    /**
     * Lucky gifts split into pages of at most GIFTS_PER_PAGE; groupGifts replaces both group lists
     * on each call.
     */
    private ArrayList<ArrayList<Gift>> luckyGroups = new ArrayList<>();
    private ArrayList<ArrayList<Gift>> normalGroups = new ArrayList<>();
    private ArrayList<ArrayList<Gift>> giftGroups;
    private GiftListener giftListener;
    /**
     * Created once in init and reused; showComboWindow swaps its callback each time it opens.
     */
    private ComboWindow comboWindow;
    private ChatMicUser firstTargetUser;
    private ChatMicUser secondTargetUser;
    protected GiftTargetUserView firstTargetView;
    protected GiftTargetUserView secondTargetView;
    private MultiListener multiListener;

    /**
     * Colour resource handed to every GiftAdapter at creation, so a later change does not restyle
     * pages already built.
     */
    private int itemColorRes = R.color.white;
    /**
     * Recipient list shown by the spinner; setNameData replaces the reference and passes the new
     * list to the adapter.
     */
    ArrayList<Chat.MicUserInfo> micUsers=new ArrayList<>();
    private boolean comboEnabled;

    /**
     * With four grid columns, a full page is two rows.
     */
    public static final int GIFTS_PER_PAGE = 8;

    private Context context;
    /**
     * Dot drawables for the selected page and the others; setUiType changes them for ui types 0
     * and 1.
     */
    int dotSelectedRes;
    int dotNormalRes;
    /**
     * Currently selected gift per tab, or null. Each carries its page index (getIndex) and in-page
     * position (getPos), set when tapped and used to find and clear its cell.
     */
    public Gift selectedLuckyGift;
    Gift selectedLuxuryGift;
    private boolean canSendMulti;//是否允许多点
    /**
     * Only ui type 0 permits multi-send; see canMultiSend.
     */
    private int uiType;

    public static final int TARGET_FIRST = 0;
    public static final int TARGET_SECOND = 1;
    public static final int TARGET_ALL = 2;
    public static final int NO_TARGET = -1;

    /**
     * One of TARGET_FIRST, TARGET_SECOND or NO_TARGET; selectTarget turns any other value into
     * NO_TARGET.
     */
    private int selectedTarget = NO_TARGET;

    public static final int MODE_LUCKY = 0;
    public static final int MODE_LUXURY = 1;

    /**
     * Marks ui type parameters; kept only in source, so it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UiType {
    }

    public static final String TAG = "GiftLayout";
    /**
     * Count sent with the selected gift. It is reset to 1 on every new selection and page rebuild,
     * and stepped by repeated taps or the combo window.
     */
    public int giftCount = 1;


    /**
     * Replaces the recipient list and reselects a user: first the one whose uin equals
     * selectedUin, otherwise the current user's own uin. The first loop has no break, so if a uin
     * appears twice the later entry wins. If neither pass finds a match, selectedUserIndex and the
     * avatar keep their earlier values.
     */
    public void setNameData(ArrayList<Chat.MicUserInfo> micUser){
        this.micUsers=micUser;
        // The spinner shows its data through userAdapter, which was given the old list in
        // initSpinner, so it is handed the new one here.
        userAdapter.setMicUsers(micUsers);
        userAdapter.notifyDataSetChanged();
        boolean has = false;
        for (int i = 0; i < micUsers.size(); i++) {
            if (micUsers.get(i).getUser().getUin() == selectedUin) {
                TLImageShowUtil.showAvatar(TLUrlManager.getAvatarUrl(selectedUin, micUsers.get(i).getUser().getCustomface(), false), avatarView, selectedUin);
                selectedUserIndex = i;
                // If the selection changes, the spinner's item listener also runs and redraws the
                // avatar for the same index.
                userSpinner.setSelection(i, false);
                has=true;
            }
        }
        if (!has){
            for (int i = 0; i < micUsers.size(); i++) {
                // Fallback: select the current user when they are on the list, and adopt their uin
                // as selectedUin.
                if (micUsers.get(i).getUser().getUin() == TLUserManager.getUserInfo().numUin()) {
                    selectedUin=TLUserManager.getUserInfo().numUin();
                    TLImageShowUtil.showAvatar(TLUrlManager.getAvatarUrl(TLUserManager.getUserInfo().numUin(), micUsers.get(i).getUser().getCustomface(), false), avatarView, TLUserManager.getUserInfo().numUin());
                    selectedUserIndex = i;
                    userSpinner.setSelection(i, false);

                }
            }
        }

    }

    /**
     * Stops at the first matching user. With no match only selectedUin changes, and setNameData
     * looks for it again when the list next arrives.
     */
    public void selectUin(int uin){
         selectedUin = uin;
        for (int i = 0; i < micUsers.size(); i++) {
            if (micUsers.get(i).getUser().getUin() == selectedUin) {
                TLImageShowUtil.showAvatar(TLUrlManager.getAvatarUrl(selectedUin, micUsers.get(i).getUser().getCustomface(), false), avatarView, selectedUin);
                selectedUserIndex = i;
                userSpinner.setSelection(i, false);
                break;
            }
        }
    }


    /**
     * Each constructor keeps the context for adapters, dots and toasts, then builds the views
     * through init.
     */
    public MultGiftLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MultGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MultGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * 初始化界面
     */
    private void init() {
        selectedUserIndex = 0;
        giftGroups = new ArrayList<>();

        blackTheme = false;

        // Inflated against this view without attaching, so the XML layout params are resolved for
        // this parent, then added as a child.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.gift_content, this, false);

        addView(contentView);

        // Defaults match ui type 0.
        dotSelectedRes = R.drawable.gift_point_select;
        dotNormalRes = R.drawable.gift_point;

        rootLayout = contentView.findViewById(R.id.ll_root);

        selectLayout = contentView.findViewById(R.id.ll_select);
        // Shown only by setUiType(2).
        selectLayout.setVisibility(GONE);

        giftTopLayout = contentView.findViewById(R.id.gift_top_layout);
        luckyTypeText = contentView.findViewById(R.id.gift_top_type_lucky);
        luxuryTypeText = contentView.findViewById(R.id.gift_top_type_luxury);

        luckyTypeText.setOnClickListener(this);
        luxuryTypeText.setOnClickListener(this);

        giftLayout = contentView.findViewById(R.id.gift_layout);
        giftLayout.setVisibility(VISIBLE);
        avatarView = contentView.findViewById(R.id.gift_avatar);
        giftInfoText = contentView.findViewById(R.id.gift_info);
        giftInfoText.setOnClickListener(this);
        TextView chargeText = contentView.findViewById(R.id.tv_charge);
        chargeText.setOnClickListener(this);
        moneyText = contentView.findViewById(R.id.tv_money);
        luGiftPager = contentView.findViewById(R.id.vp_lugift);
        luPointsLayout = contentView.findViewById(R.id.ll_lupoints);
        normalGiftPager = contentView.findViewById(R.id.vp_gift);
        normalPointsLayout = contentView.findViewById(R.id.ll_points);

        dividerLine = contentView.findViewById(R.id.v_line);

        firstTargetView = contentView.findViewById(R.id.gtuv_first);
        // Both target views route to onClick, which selects the tapped one.
        firstTargetView.setOnClickListener(this);
        secondTargetView = contentView.findViewById(R.id.gtuv_second);
        secondTargetView.setOnClickListener(this);

        countText = contentView.findViewById(R.id.gift_content_num_select);
        sendText = contentView.findViewById(R.id.gift_content_send);
        sendText.setOnClickListener(this);
        countText.setOnClickListener(this);
        countText.setText(String.valueOf(giftCount));
        // Reused for every count choice and dismissed in onDetachedFromWindow.
        comboWindow = new ComboWindow(getContext());

        comboEnabled = false;
        // Matches the lucky tab that setGiftData shows.
        luckyTabSelected = true;
        userSpinner = contentView.findViewById(R.id.gift_spinner);
        // userSpinner must be assigned before this call, and setNameData relies on the adapter
        // created there.
        initSpinner();
        closeButton = contentView.findViewById(R.id.gift_close);
        closeButton.setOnClickListener(this);
    }

    /**
     * 初始化选择用户下拉框
     */
    private void initSpinner() {
        // Starts on the same list object as micUsers; after setNameData the two are kept in step
        // through setMicUsers.
        userAdapter = new SelAdapter(context, micUsers);
        userSpinner.setAdapter(userAdapter);//设置适配器
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("---", "---pos---" +i);
                // The index is stored even if it is past the end of micUsers; only the avatar
                // update is guarded.
                selectedUserIndex = i;
                if (micUsers.size() > selectedUserIndex) {
                    TLImageShowUtil.showAvatar(TLUrlManager.getAvatarUrl(micUsers.get(selectedUserIndex).getUser().getUin(), micUsers.get(selectedUserIndex).getUser().getCustomface(), false), avatarView, micUsers.get(selectedUserIndex).getUser().getUin());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }



    /**
     * 设置礼物数据
     *
     * @param data 礼物数据
     */
    public void setGiftData(ArrayList<ArrayList<Gift>> data, int uin) {
        // Rebuilds both pagers from the new data, then shows the lucky tab. groupGifts has already
        // cleared both selections, so switchTab finds none to unmark.
        groupGifts(data);
        switchTab(true);
    }

    /**
     * 设置是否使用黑色文字
     */
    public void setBlack(boolean black) {
        // Only stored; colours change the next time switchTab runs.
        blackTheme = black;
    }

    /**
     * 选择tab
     */
    private void switchTab(boolean top) {

        // The count text follows the theme on every switch.
        if (blackTheme) {
            countText.setTextColor(Color.BLACK);
        } else {
            countText.setTextColor(Color.WHITE);
        }

        // The active tab label is drawn black or white by theme, and the other in a dimmer colour.
        luckyTabSelected = top;
        if (luckyTabSelected) {

            luGiftPager.setVisibility(VISIBLE);
            luPointsLayout.setVisibility(VISIBLE);

            if (blackTheme) {
                luckyTypeText.setTextColor(Color.BLACK);
                luxuryTypeText.setTextColor(Color.GRAY);
            } else {
                luckyTypeText.setTextColor(Color.WHITE);
                luxuryTypeText.setTextColor(Color.parseColor("#6f6f6f"));
            }

            normalGiftPager.setVisibility(GONE);
            normalPointsLayout.setVisibility(GONE);
        } else {
            if (blackTheme) {
                luxuryTypeText.setTextColor(Color.BLACK);
                luckyTypeText.setTextColor(Color.GRAY);
            } else {
                luxuryTypeText.setTextColor(Color.WHITE);
                luckyTypeText.setTextColor(Color.parseColor("#6f6f6f"));
            }

            normalGiftPager.setVisibility(VISIBLE);
            normalPointsLayout.setVisibility(VISIBLE);

            luGiftPager.setVisibility(GONE);
            luPointsLayout.setVisibility(GONE);

        }
        // Unmarks the previously selected cells on both tabs, so a switch always starts with
        // nothing selected. Each cell is found through the page index and position stored on the
        // Gift when it was tapped.
        if (selectedLuckyGift != null) {
            ((GiftAdapter) luPages.get(selectedLuckyGift.getIndex()).getAdapter()).getData().get(selectedLuckyGift.getPos()).setSel(false);
            luPages.get(selectedLuckyGift.getIndex()).getAdapter().notifyItemChanged(selectedLuckyGift.getPos());
        }
        if (selectedLuxuryGift != null) {
            ((GiftAdapter) normalPages.get(selectedLuxuryGift.getIndex()).getAdapter()).getData().get(selectedLuxuryGift.getPos()).setSel(false);
            normalPages.get(selectedLuxuryGift.getIndex()).getAdapter().notifyItemChanged(selectedLuxuryGift.getPos());
        }
        // Only the label goes back to 1 here; giftCount is reset when the next gift is tapped.
        countText.setText(String.valueOf(1));
        selectedLuckyGift = null;
        selectedLuxuryGift = null;
    }

    /**
     * 礼物分类，分成幸运礼物和豪华礼物，并且分页
     *
     * @param allGifts 礼物数据
     */
    private void groupGifts(ArrayList<ArrayList<Gift>> allGifts) {
        // Flattens the nested lists in order and splits them by the 0x8000 type flag into pages of
        // GIFTS_PER_PAGE. For example, 19 lucky gifts become pages of 8, 8 and 3. Empty input
        // gives no pages. A selection points into the old pages, so it goes with them.
        if (selectedLuckyGift != null)
            selectedLuckyGift.setSel(false);
        if (selectedLuxuryGift != null)
            selectedLuxuryGift.setSel(false);
        selectedLuckyGift = null;
        selectedLuxuryGift = null;
        luckyGroups = new ArrayList<>();
        normalGroups = new ArrayList<>();
        ArrayList<Gift> luGifts = new ArrayList<>();
        ArrayList<Gift> nGifts = new ArrayList<>();

        for (int i = 0; i < allGifts.size(); i++) {
            ArrayList<Gift> gifts = allGifts.get(i);
            for (int j = 0; j < gifts.size(); j++) {
                Gift gift = gifts.get(j);
                // 类型带 0x8000 标记的归为幸运礼物
                if ((gift.getType() & 0x8000) > 0) {
                    // A page is closed only when the next gift needs room. With 9 lucky gifts, the
                    // ninth finds 8 already there, pushes that page and starts a new one, so no
                    // page holds more than 8.
                    if (luGifts.size() >= GIFTS_PER_PAGE) {
                        luckyGroups.add(luGifts);
                        luGifts = new ArrayList<>();
                    }
                    luGifts.add(gift);
                } else {
                    if (nGifts.size() >= GIFTS_PER_PAGE) {
                        normalGroups.add(nGifts);
                        nGifts = new ArrayList<>();
                    }
                    nGifts.add(gift);
                }
            }
        }
        // Adds the last, partly filled page; the size check stops an empty list from becoming a
        // page when a type has no gifts.
        if (luGifts.size() > 0)
            luckyGroups.add(luGifts);
        if (nGifts.size() > 0)
            normalGroups.add(nGifts);

        // buildPages reads the two group lists just filled.
        buildPages();
    }

    /**
     * 构建viewpager
     */
    private void buildPages() {
        // Dots appear only with two or more pages; with one page the row is hidden, and with zero
        // it is left as it was.
        luPageCount = luckyGroups.size();
        if (luPageCount > 0) {
            if (luPageCount == 1) {
                luPointsLayout.setVisibility(GONE);
            } else {
                luPointsLayout.setVisibility(VISIBLE);
                luPointsLayout.removeAllViews();
                luDots = new ImageView[luPageCount];
                for (int i = 0; i < luPageCount; i++) {
                    ImageView iv = new ImageView(context);
                    iv.setTag(i);
                    // Sizes and margins are raw pixels: 15 by 15, with 10 on each side.
                    LayoutParams layoutParams = new LayoutParams(15, 15);
                    layoutParams.setMargins(10, 0, 10, 0);
                    iv.setBackground(getResources().getDrawable(dotNormalRes));
                    luPointsLayout.addView(iv, layoutParams);
                    luDots[i] = iv;
                }
            }
        }
        // Page i is built from luckyGroups entry i, which is what lets a Gift's stored index pick
        // its grid in luPages.
        luPages = new ArrayList<>();

        for (int i = 0; i < luPageCount; i++) {
            luPages.add(createPage(true, i));
        }
        luGiftPager.setAdapter(new ViewPageAdapter(luPages));
        // Keeps every page instantiated, so notifyItemChanged calls on luPages reach live grids
        // whichever page is shown. ViewPager raises values under 1 to 1.
        luGiftPager.setOffscreenPageLimit(luPageCount);
        // Clears listeners from an earlier build, so repeated setGiftData calls do not stack them.
        luGiftPager.clearOnPageChangeListeners();
        luGiftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ignores out-of-range positions and the page already marked. Example: with three
                // pages and page 0 marked, a swipe to page 1 selects dot 1, resets dot 0 and sets
                // luCurrentPage to 1.
                if (position < 0 || position > luPageCount - 1 || luCurrentPage == position) {
                    return;
                }

                luDots[position].setBackground(getResources().getDrawable(dotSelectedRes));
                luDots[luCurrentPage].setBackground(getResources().getDrawable(dotNormalRes));

                luCurrentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The start page depends on the stored flag, which reads as true when absent: page 0, or
        // else the middle page by integer division. So 5 pages start at 2, 2 pages at 1, and 0
        // pages at 0.
        if (TLCommonVariables.getInstance().getBoolean("sp_first_sunshine", true)) {
            luCurrentPage = 0;
        } else {
            luCurrentPage = luPageCount / 2;
        }
        // luCurrentPage already equals the target, so if the listener fires here its guard
        // returns, and the dot is drawn explicitly below.
        luGiftPager.setCurrentItem(luCurrentPage);

        // Dots exist only for two or more pages; the length check keeps the index inside the array
        // in the other cases.
        if (luDots != null && luDots.length > luCurrentPage) {
            luDots[luCurrentPage].setBackground(getResources().getDrawable(dotSelectedRes));
        }


        // Same steps for the luxury pager, whose page changes go through setCurDot.
        normalPageCount = normalGroups.size();
        if (normalPageCount > 0) {
            if (normalPageCount == 1) {
                normalPointsLayout.setVisibility(GONE);
            } else {
                normalPointsLayout.setVisibility(VISIBLE);
                normalPointsLayout.removeAllViews();
                normalDots = new ImageView[normalPageCount];
                for (int i = 0; i < normalPageCount; i++) {
                    ImageView iv = new ImageView(context);
                    iv.setTag(i);
                    LayoutParams layoutParams = new LayoutParams(15, 15);
                    layoutParams.setMargins(10, 0, 10, 0);
                    iv.setBackground(getResources().getDrawable(dotNormalRes));
                    normalPointsLayout.addView(iv, layoutParams);
                    normalDots[i] = iv;
                }
            }
        }
        normalPages = new ArrayList<>();

        for (int i = 0; i < normalPageCount; i++) {
            normalPages.add(createPage(false, i));
        }
        normalGiftPager.setAdapter(new ViewPageAdapter(normalPages));
        normalGiftPager.setOffscreenPageLimit(normalPageCount);
        normalGiftPager.clearOnPageChangeListeners();
        normalGiftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (TLCommonVariables.getInstance().getBoolean("sp_first_sunshine", true)) {
            normalCurrentPage = 0;
        } else {
            normalCurrentPage = normalPageCount / 2;
        }
        normalGiftPager.setCurrentItem(normalCurrentPage);

        if (normalDots != null && normalDots.length > normalCurrentPage) {
            normalDots[normalCurrentPage].setBackground(getResources().getDrawable(dotSelectedRes));
        }
        // A rebuild always restarts the count at 1.
        giftCount = 1;
        countText.setText(String.valueOf(giftCount));
    }

    /**
     * Luxury-pager counterparts of luCurrentPage, luPageCount, luDots and luPages.
     */
    private int normalCurrentPage, normalPageCount;
    private ImageView[] normalDots;
    List<RecyclerView> normalPages;

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.gtuv_first) {
            selectTarget(TARGET_FIRST);
        } else if (view.getId() == R.id.gtuv_second) {
            selectTarget(TARGET_SECOND);
        } else if (view.getId() == R.id.tv_charge) {
            if (giftListener != null)
                giftListener.onChargeClick();
        } else if (view.getId() == R.id.gift_info) {
            // Needs at least one mic user, since the uin is read from micUsers at
            // selectedUserIndex.
            if (giftListener != null && micUsers.size() > 0)
                giftListener.onInfoClick(micUsers.get(selectedUserIndex).getUser().getUin());
        } else if (view.getId() == R.id.gift_close) {
            if (giftListener != null)
                giftListener.onCloseClick();
        } else if (view.getId() == R.id.gift_content_send) {
            // Repeated taps within ButtonUtils' fast-click window, keyed by this button's id, are
            // dropped.
            if (ButtonUtils.isFastClick(R.id.gift_content_send)) {
                return;
            }
            // Sends the current tab's selection with giftCount; with nothing selected, the toast
            // asks the user to pick a lucky or luxury gift first.
            if (luckyTabSelected) {
                if (selectedLuckyGift != null) {
                    sendGift(selectedLuckyGift, giftCount);
                } else {
                    Toast.makeText(context, "请先选择幸运礼物", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (selectedLuxuryGift != null) {
                    sendGift(selectedLuxuryGift, giftCount);
                } else {
                    Toast.makeText(context, "请先选择豪华礼物", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (view.getId() == R.id.gift_content_num_select) {
            // The count window is offered only for lucky gifts; on the luxury tab the tap does
            // nothing.
            if (luckyTabSelected) {
                showComboWindow(selectedLuckyGift);
            }
        } else if (view.getId() == R.id.gift_top_type_lucky) {
            switchTab(true);
        } else if (view.getId() == R.id.gift_top_type_luxury) {
            switchTab(false);
        }
    }

    /**
     * 创建礼物页面
     *
     * @param pos page
     * @return 单页礼物布局
     */
    private RecyclerView createPage(final boolean lucky, final int pos) {
        // Builds one page: a four-column grid whose adapter gets its own list of that page's gifts
        // from giftsForPage.
        RecyclerView grid = new RecyclerView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        grid.setLayoutParams(layoutParams);
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        grid.setVerticalScrollBarEnabled(false);
        grid.setHorizontalScrollBarEnabled(false);
        grid.setBackgroundColor(Color.TRANSPARENT);

        GiftAdapter adapter = new GiftAdapter(context, giftsForPage(lucky, pos), itemColorRes,grid, lucky);
        grid.setAdapter(adapter);
        adapter.setOnGiftItemClickListener(new GiftAdapter.onGiftItemClickListener() {
            @Override
            public void onItemClick(GiftAdapter.ViewHolder viewHolder, int position, Gift data) {
                if (lucky) {
                    if (selectedLuckyGift != null) {
                        // A second tap on the selected gift changes the count instead of the
                        // selection. The new count is written onto the cell's Gift, the cell is
                        // redrawn and the count label updated.
                        if (selectedLuckyGift.equals(data)) {

                            // Steps giftCount through the gift's double-hit list and wraps to 1.
                            // With the list [10, 66, 188], 1 goes to 10, 10 to 66, 66 to 188 and
                            // 188 back to 1. A count other than 1 that is not in the list leaves
                            // it unchanged, as does an empty list.
                            for (int i = 0; i < data.getDoubleHitGift().getDoubleHitList().size(); i++) {
                                if (giftCount == 1) {
                                    giftCount = data.getDoubleHitGift().getDoubleHitList().get(0);
                                    break;
                                } else if (giftCount == data.getDoubleHitGift().getDoubleHitList().get(i)) {
                                    if (i < data.getDoubleHitGift().getDoubleHitList().size() - 1) {
                                        giftCount = data.getDoubleHitGift().getDoubleHitList().get(i + 1);
                                    } else {
                                        giftCount = 1;
                                    }
                                    break;
                                }
                            }
                            ((GiftAdapter) luPages.get(pos).getAdapter()).getData().get(position).setCount(giftCount);
                            luPages.get(pos).getAdapter().notifyItemChanged(position);
                            countText.setText(String.valueOf(giftCount));
                            return;
                        } else {
                            ((GiftAdapter) luPages.get(selectedLuckyGift.getIndex()).getAdapter()).getData().get(selectedLuckyGift.getPos()).setSel(false);
                            // A different gift was tapped: the old cell is unmarked through its
                            // stored page index and position before the new one is marked.
                            luPages.get(selectedLuckyGift.getIndex()).getAdapter().notifyItemChanged(selectedLuckyGift.getPos());
                        }
                    }
                    ((GiftAdapter) luPages.get(pos).getAdapter()).getData().get(position).setSel(true);
                    ((GiftAdapter) luPages.get(pos).getAdapter()).getData().get(position).setCount(1);
                    // The tapped cell is marked and its count reset to 1.
                    luPages.get(pos).getAdapter().notifyItemChanged(position);
                    // data is the adapter's own item, so the page index and position stored on it
                    // identify this cell for later clearing, counting and the combo window.
                    selectedLuckyGift = data;
                    selectedLuckyGift.setPos(position);
                    selectedLuckyGift.setIndex(pos);
                    selectedLuckyGift.setCount(1);
                    giftCount = 1;
                    countText.setText(String.valueOf(1));
                } else {
                    if (selectedLuxuryGift != null) {
                        if (selectedLuxuryGift.equals(data)) {
                            return;
                        } else {
                            ((GiftAdapter) normalPages.get(selectedLuxuryGift.getIndex()).getAdapter()).getData().get(selectedLuxuryGift.getPos()).setSel(false);
                            normalPages.get(selectedLuxuryGift.getIndex()).getAdapter().notifyItemChanged(selectedLuxuryGift.getPos());
                        }
                    }
                    ((GiftAdapter) normalPages.get(pos).getAdapter()).getData().get(position).setSel(true);
                    normalPages.get(pos).getAdapter().notifyItemChanged(position);
                    selectedLuxuryGift = data;
                    selectedLuxuryGift.setPos(position);
                    selectedLuxuryGift.setIndex(pos);
                    giftCount = 1;
                    countText.setText(String.valueOf(1));
                }
            }

            @Override
            public boolean canMultiSend(GiftAdapter.ViewHolder viewHolder, int position, Gift data) {
                // The adapter asks for each item; the answer comes from the layout's canMultiSend.
                if (!MultGiftLayout.this.canMultiSend(data)) {
                    return false;
                }
                return true;
            }
        });
        return grid;
    }

    /**
     * 使用连击
     *
     * @param gift 选中的礼物
     */
    private void showComboWindow(final Gift gift) {
        // Each opening installs a fresh callback. A chosen count updates the label and giftCount,
        // and is written onto the cell in luPages found through the index and position stored on
        // the callback's Gift, so it assumes a lucky gift.
        comboWindow.setCallback(new ComboWindow.Callback() {

            @Override
            public void onCountSelected(View view, @NonNull Gift gift, int count) {
                countText.setText(String.valueOf(count));
                giftCount = count;
                ((GiftAdapter) luPages.get(gift.getIndex()).getAdapter()).getData().get(gift.getPos()).setCount(giftCount);
                luPages.get(gift.getIndex()).getAdapter().notifyItemChanged(gift.getPos());
            }

            @Override
            public void onDismiss() {

            }
        });
        // Anchored to the count label.
        comboWindow.show(countText, gift);
    }


    /**
     * 发送礼物
     *
     * @param gift  礼物
     * @param count 数量
     */
    public void sendGift(Gift gift, int count) {
        // 类型 256 的礼物在没有专属资格时只提示
        if (gift != null && gift.isType(256)) {
            if (!gift.isExclusive()) {
                T.show(getContext(), gift.getExclusiveTips());
                return;
            }
        }
        // The recipient is the spinner-chosen user from getSelectedUin, an empty string when there
        // are no mic users. Without a listener the call does nothing.
        if (giftListener != null) {
            giftListener.onSendGift(gift, getSelectedUin(), count);
        }
    }

    /**
     * 是否可以多点
     */
    final boolean canMultiSend(Gift data) {
        // All four conditions must hold. For example, ui type 1 returns false even after
        // setCanSendMulti(true), and so does a null gift.
        return uiType == 0 && canSendMulti && data != null && data.canMultiSend();
    }

    /**
     * 设置礼物面板整体布局
     *
     * @param uiType ui类型，0、1、2
     */
    public void setUiType(@UiType int uiType) {
        // Stored for canMultiSend. The item colour set here reaches only pages built afterwards,
        // and existing dots keep their drawables until the page changes. Values other than 0, 1
        // and 2 only store uiType.
        this.uiType = uiType;
        switch (uiType) {
            case 0:
                dotSelectedRes = R.drawable.gift_point_select;
                dotNormalRes = R.drawable.gift_point;


                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.black_50));

                giftTopLayout.setVisibility(VISIBLE);

                itemColorRes = R.color.white;

                dividerLine.setVisibility(GONE);
                moneyText.setVisibility(VISIBLE);
                moneyText.setTextColor(Color.WHITE);
                selectLayout.setVisibility(GONE);
                break;
            case 1:
                dotSelectedRes = R.drawable.gift_point_dark;
                dotNormalRes = R.drawable.gift_point;


                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

                itemColorRes = R.color.gift_private_color;

                giftTopLayout.setVisibility(VISIBLE);

                dividerLine.setVisibility(VISIBLE);
                moneyText.setVisibility(VISIBLE);

                selectLayout.setVisibility(GONE);
                break;
            // Case 2 leaves the dots and item colour as the defaults or an earlier call set them;
            // it hides the tab header and shows the select row.
            case 2:
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.cl_29182e));

                giftTopLayout.setVisibility(GONE);

                selectLayout.setVisibility(VISIBLE);

                moneyText.setVisibility(VISIBLE);
                dividerLine.setVisibility(GONE);
                break;
        }
    }

    /**
     * Copies the page's gifts into a new list for the adapter. The Gift objects themselves are
     * shared with the group lists, so flags set on them show in both.
     */
    private List<Gift> giftsForPage(boolean lucky, int pos) {
        List<Gift> gList = new ArrayList<>();
        if (lucky) {
            gList.addAll(TLListUtils.getItem(luckyGroups, pos));
        } else {
            gList.addAll(TLListUtils.getItem(normalGroups, pos));
        }
        return gList;
    }


    /**
     * Same guard and dot swap as the lucky listener, for the luxury pager. Example: with 4 pages
     * and page 2 marked, selecting 3 marks dot 3, clears dot 2 and sets normalCurrentPage to 3;
     * selecting 2 again, or 4, does nothing.
     */
    final void setCurDot(int positon) {
        if (positon < 0 || positon > normalPageCount - 1 || normalCurrentPage == positon) {
            return;
        }

        normalDots[positon].setBackground(getResources().getDrawable(dotSelectedRes));
        normalDots[normalCurrentPage].setBackground(getResources().getDrawable(dotNormalRes));

        normalCurrentPage = positon;
    }

    /**
     * 刷新礼物
     */
    public void refreshGift(Gift gift) {
        // Only luxury pages are searched, matching with Gift.equals; a null gift returns at once.
        if (gift == null)
            return;
        int index = 0;
        int subindex = 0;
        // Both loops break on a match, so index and subindex then point at it. The refresh is
        // applied to normalPages with those values; a gift on no normal page refreshes nothing.
        for (index = 0; index < normalGroups.size(); index++) {
            ArrayList<Gift> groups = normalGroups.get(index);
            boolean found = false;
            for (subindex = 0; subindex < groups.size(); subindex++) {
                Gift pageGift = TLListUtils.getItem(groups, subindex);
                if (gift.equals(pageGift)) {
                    found = true;
                    break;
                }
            }
            if (found)
                break;
        }

        if (index < normalPages.size())
            normalPages.get(index).getAdapter().notifyItemChanged(subindex);

    }

    public void setMoney(long money) {
        // Converts the balance by dividing by TLMoneyUtil.RATE in double arithmetic, formats it
        // with TLStringUtils.formatNumber and places it in the money_remain string.
        moneyText.setText(String.format(context.getString(R.string.money_remain), TLStringUtils.formatNumber(String.valueOf(Double.valueOf(money).doubleValue() / TLMoneyUtil.RATE))));
    }

    public void setGiftListener(GiftListener giftListener) {
        this.giftListener = giftListener;
    }

    /**
     * Callbacks to the host. onSendGift gets the gift, the recipient uin as text and the count;
     * onCloseClick, onInfoClick and onChargeClick report taps on close, the recipient's info and
     * charge.
     */
    public interface GiftListener {
        void onSendGift(Gift gift, String touin, int count);

        void onCloseClick();

        void onInfoClick(int uin);

        void onChargeClick();

        void onDismiss();
    }

    /**
     * Told on every selectTarget call; the uin passed is the spinner-chosen recipient, not the
     * target view's user.
     */
    public interface MultiListener {
        void onTargetChanged(int target, String uin);
    }

    /**
     * 设置第一个或第二个目标用户，切换到相应目标用户
     *
     * @param target 目标位置
     * @param user   目标用户
     */
    public void setTargetUser(int target, ChatMicUser user) {
        // Other targets, including TARGET_ALL, store nothing.
        if (target == TARGET_FIRST) {
            firstTargetUser = user;
            firstTargetView.setUser(firstTargetUser);
        } else if (target == TARGET_SECOND) {
            secondTargetUser = user;
            secondTargetView.setUser(secondTargetUser);
        }
        //如果人被用户清空了，那么取消当前的选中
        if (target == selectedTarget && user == null) {
            selectTarget(NO_TARGET);
        }
    }

    /**
     * Decimal uin of micUsers at selectedUserIndex, or an empty string when the list is empty.
     */
    public String getSelectedUin() {
        String uin = "";
        if (micUsers.size() > 0) {
            uin = "" + micUsers.get(selectedUserIndex).getUser().getUin();
        }
        return uin;
    }

    /**
     * TARGET_ALL has no branch of its own, so it clears both views and becomes NO_TARGET. The
     * listener is told even when the target did not change.
     */
    public void selectTarget(int target) {
        if (target == TARGET_FIRST) {
            firstTargetView.setSelected(true);
            secondTargetView.setSelected(false);
            selectedTarget = target;
        } else if (target == TARGET_SECOND) {
            firstTargetView.setSelected(false);
            secondTargetView.setSelected(true);
            selectedTarget = target;
        } else {
            firstTargetView.setSelected(false);
            secondTargetView.setSelected(false);
            selectedTarget = NO_TARGET;
        }
        if (multiListener != null) {
            multiListener.onTargetChanged(selectedTarget, getSelectedUin());
        }
    }

    public void release() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A showing count popup is dismissed when the panel is detached from its window.
        if (comboWindow != null && comboWindow.isShowing()) {
            comboWindow.dismiss();
        }
    }


    public void setMultiListener(MultiListener multiListener) {
        this.multiListener = multiListener;
    }

    /**
     * 是否可以多点
     *
     * @param canSendMulti true允许多个礼物
     */
    public void setCanSendMulti(boolean canSendMulti) {
        // One of the conditions in canMultiSend, read whenever a grid asks whether an item can be
        // multi-sent.
        this.canSendMulti = canSendMulti;
    }
}
