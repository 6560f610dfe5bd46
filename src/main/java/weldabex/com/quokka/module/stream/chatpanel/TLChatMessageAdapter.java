/*
 * Binds a list of chat messages to RecyclerView rows, each row a single TextView whose styled text
 * is built in onBindViewHolder from the message's type. For most types the text gets a "level"
 * placeholder, plus "image" for room staff, and image spans are laid over those characters: a
 * level badge drawn from a layout by viewToBitmap, and a manage icon. applyLevelStyle resets the
 * row's background and padding on each bind so recycled rows do not keep earlier styling.
 * Clickable spans wrap MyOnClick, which sends taps by message type to the listener passed to
 * setClickListener.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.ClickSpanWithoutLine;
import weldabex.com.quokka.common.TLRoleConstant;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.TLRoleUtil;
import weldabex.com.quokka.common.widgets.CenteredImageSpan;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

/**
 * Uses one view type, so every row comes from the same layout and is restyled entirely during
 * bind.
 */
public class TLChatMessageAdapter extends RecyclerView.Adapter<TLChatMessageAdapter.ViewHolder> {
    private static final String logTag = "TLChatMessageAdapter";

    /**
     * Used to inflate layouts, read colours and strings, and convert dp to pixels, so it must stay
     * valid for as long as the adapter binds rows.
     */
    private Activity activity;

    /**
     * Holds the caller's list by reference, not a copy: binding and getItemCount read whatever the
     * list holds at that moment.
     */
    private ArrayList<TLMessage> messages = null;

    /**
     * Tap targets map to these callbacks by message type in MyOnClick.onClick: user-name taps go
     * to onUserClick, type 8 notices go to onDetailClick, and type 5 action text goes to
     * onMessageActionClick.
     */
    public interface UserMessageClickListener{
        void onUserClick(TLUserChat user);
        void onDetailClick(String content);

        void onMessageActionClick();
    }

    /**
     * May stay null; MyOnClick checks it on every tap, so taps before setClickListener is called
     * do nothing.
     */
    private UserMessageClickListener clickListener;

    public TLChatMessageAdapter(Activity activity, ArrayList<TLMessage> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.message_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TLMessage message = TLListUtils.getItem(messages, position);
        // A missing item is logged and the holder is left untouched, so the row keeps whatever it
        // showed when it was last bound.
        if (message == null) {
            TLLogger.log(logTag, "onBindViewHolder(). holder:" + holder + ".position:" + position + ". message is null.", Log.ERROR);
            return;
        }

        // These defaults stay in place when message.user is null: no badge span, empty roles, and
        // no "image" placeholder.
        String roles = "";
        int level = 0;
        CenteredImageSpan span = null;
        String mRole = "";


        if (message.user != null) {
            // A level of 0 is shown as 1, so a user with level 0 gets the badge text "1" and the
            // bucket for level 1.
            level = message.user.level == 0 ? 1 :  message.user.level;
            // An empty roles string or "0" counts as having no roles on the message, and the roles
            // are then looked up from TLRoleConstant by the user's identifier.
            if (TextUtils.isEmpty(message.user.roles) || message.user.roles.equals("0")) {
                roles = TLRoleConstant.getInstance().getRoles(message.user.identifier);
            } else {
                roles = message.user.roles;
            }
            // The lookup may return null, so roles is forced to an empty string before it reaches
            // applyLevelStyle.
            if(roles == null){
                roles = "";
            }

            // Render the level badge layout into a bitmap so it can be shown inline as an image span
            View view = LayoutInflater.from(activity).inflate(R.layout.level_layout, null, false);
            TextView tv_level = view.findViewById(R.id.tv_level);
            tv_level.setText(level + "");
            ImageView iv_level = view.findViewById(R.id.iv_level);
            int levelSize = TLLevelUtils.getLevelSize(level);
            // The badge drawable is chosen from the size bucket that TLLevelUtils.getLevelSize returns, not
            // from the raw level.
            iv_level.setBackgroundResource(TLUserLevelView.getDrawableId(activity, "ic_level_" + levelSize));
            // The badge is rasterised at a fixed 42×20 dp, so the inline image has the same size
            // whatever the level text.
            span = new CenteredImageSpan(activity, viewToBitmap(view));
        }
        // If any one of the room-owner, super-admin or caretaker bits is set, mRole becomes the
        // five-character placeholder "image", and the manage icon is drawn over it. Example: with
        // the room-owner bit set, the prefix is "levelimage", 10 characters.
        if(message.user != null && ((message.user.rank & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0
                || (message.user.rank & TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE) != 0
                || (message.user.rank & TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE) != 0)){
            mRole = "image";
        }

        // The manage span is always created, but when mRole is empty it covers the empty range
        // 5..5 and shows nothing. The super-admin bit selects a different icon.
        CenteredImageSpan manageSpan = new CenteredImageSpan(activity, R.drawable.studio_icon_card_manage);
        if(message.user != null && (message.user.rank & TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE) != 0){
            manageSpan = new CenteredImageSpan(activity, R.drawable.studio_icon_card_superm);
        }



        String name = "";
        // An empty or null name becomes "", so name.length() is 0 in every offset below.
        if (!TextUtils.isEmpty(message.name)) {
            name = message.name;
        }

        ForegroundColorSpan nameSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.message_user_name));
        ForegroundColorSpan comeSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.message_user_come));
        ForegroundColorSpan giftSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.message_user_gift));
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.white));
        ForegroundColorSpan sysSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.message_sys));
        // This builder holds the raw content. Types 3, 6 and 7, and unknown types, keep it as is,
        // while the other types replace it with a prefixed string.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message.content);

        // Shadow and size are set again on every bind because type 10 changes both on the same
        // recycled TextView.
        holder.textView.setShadowLayer(1, 1, 2, 0xe0000000);
        holder.textView.setTextSize(15.5f);
        switch (message.type) {
            case 0:
                applyLevelStyle(holder.textView, level, false, roles);
                // Type 0 inserts "level" + mRole just before the first occurrence of name in the
                // content. Example: content "Hi Tom", name "Tom", mRole "" gives start 3,
                // startName "Hi levelTom", nameStart 3. The content must contain name, because
                // start = -1 would make substring throw.
                int start = message.content.indexOf(name);
                String startName = message.content.substring(0, start) + "level" + mRole + name + message.content.substring(name.length() + start);
                int nameStart = startName.indexOf("level");
                holder.textView.setTextColor(activity.getResources().getColor(R.color.message_user_come));
                spannableStringBuilder = new SpannableStringBuilder(startName);
                spannableStringBuilder.setSpan(span, nameStart, nameStart + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(manageSpan, nameStart + 5, nameStart + 5 + mRole.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(nameSpan, start, start + name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The click span runs from the badge through the end of the name, so tapping the
                // badge, the icon or the name opens the user.
                spannableStringBuilder.setSpan(new ClickSpanWithoutLine(new MyOnClick(message.type, message.user, ""), activity.getResources().getColor(R.color.message_user_name)), nameStart, nameStart + 5 + mRole.length() + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.textView.setText(spannableStringBuilder);
                // Returns early so the shared click-span tail after the switch does not add a
                // second span with wrong offsets.
                return;
            case 1:
                applyLevelStyle(holder.textView, level, false, roles);
                // Type 1 is a system line set as a plain String with no spans, so nothing in it is
                // clickable.
                String item = activity.getString(R.string.chat_msg_sys) + " " + message.content;

                // When getShowType() is 1, the text is shown without the system prefix.
                item = message.getShowType() == 1 ? message.content : item;

                holder.textView.setText(item);
                int textColor = activity.getResources().getColor(R.color.message_user_come);
                String customColor = message.getColor();
                if (!TextUtils.isEmpty(customColor)) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so getColor() must hold a valid colour when it is not empty.
                    textColor = Color.parseColor(customColor);
                }
                holder.textView.setTextColor(textColor);
                return;
            case 2:
                applyLevelStyle(holder.textView, level, false, roles);
                // Type 2 expects the content to start with the name. Example: mRole "image", name
                // "Ann", content "Ann sent a rose" gives the badge over 0..5, the icon over 5..10,
                // the name colour over 10..13, and the gift colour from 13 to the end.
                spannableStringBuilder = new SpannableStringBuilder("level" + mRole + message.content);
                spannableStringBuilder.setSpan(span, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(manageSpan, 5, 5 + mRole.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(nameSpan, 5 + mRole.length(), 5 + mRole.length() + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(giftSpan, 5 + mRole.length() + name.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 3:
                applyLevelStyle(holder.textView, level, false, roles);
                // Type 3 has no placeholder: the content must begin with the name, which is
                // coloured, and the rest takes the entry colour.
                spannableStringBuilder.setSpan(nameSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(comeSpan, name.length(), message.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 4:
                // Only type 4 uses the card style, so its background comes from the level tier and
                // roles.
                applyLevelStyle(holder.textView, level, true, roles);
                name = TextUtils.isEmpty(message.name) ? "" : message.name;
                spannableStringBuilder = new SpannableStringBuilder("level" + mRole + message.content);
                spannableStringBuilder.setSpan(span, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(manageSpan, 5, 5 + mRole.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The name colour runs one character past the name, so the separator right after
                // it (for example a colon) shares the name colour. Everything after it is white.
                spannableStringBuilder.setSpan(nameSpan, 5 + mRole.length(), 5 + mRole.length() + name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(whiteSpan, 5 + mRole.length() + name.length() + 1, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 5:
                applyLevelStyle(holder.textView, level, false, roles);
                // Type 5 is laid out like type 2 but in the entry colour, with an optional action
                // phrase that can be coloured and tapped.
                spannableStringBuilder = new SpannableStringBuilder("level" + mRole + message.content);
                spannableStringBuilder.setSpan(span, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(manageSpan, 5, 5 + mRole.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(nameSpan, 5 + mRole.length(), 5 + mRole.length() + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(comeSpan, 5 + mRole.length() + name.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(message.getActionText())) {
                    int index = spannableStringBuilder.toString().indexOf(message.getActionText());
                    String actionColor = message.getColor();
                    if (!TextUtils.isEmpty(actionColor)) {
                        int actionTextColor = Color.parseColor(actionColor);
                        // The colour span covers the first occurrence of getActionText() in the built text. If
                        // getActionText() is not found, index is -1 and setSpan throws.
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(actionTextColor), index, index + message.getActionText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Type 11 exists only for this span, so a tap on the action phrase calls
                        // onMessageActionClick, not onUserClick.
                        spannableStringBuilder.setSpan(new ClickSpanWithoutLine(new MyOnClick(11, message.user, ""), actionTextColor), index, index + message.getActionText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                break;
            case 6:
                applyLevelStyle(holder.textView, level, false, roles);
                // Type 6 colours the whole line red, then colours the name found in the content
                // plus the one character before it. message.name must be non-null and must appear
                // in the content after at least one character.
                String videoName = message.name;
                holder.textView.setTextColor(activity.getResources().getColor(R.color.message_user_red));
                int pos = message.content.indexOf(videoName);
                spannableStringBuilder.setSpan(nameSpan, pos - 1, videoName.length() + pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ClickSpanWithoutLine(new MyOnClick(message.type, message.user, ""), activity.getResources().getColor(R.color.message_user_name)), pos, videoName.length() + pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.textView.setText(spannableStringBuilder);
                return;
            case 7:
                applyLevelStyle(holder.textView, level, false, roles);
                // Type 7 shows the raw content in the entry colour with no click target.
                holder.textView.setTextColor(activity.getResources().getColor(R.color.message_user_come));
                holder.textView.setText(spannableStringBuilder);
                return;
            case 8:
                applyLevelStyle(holder.textView, level, false, roles);
                // Type 8 is a system notice. Line breaks are removed so the notice fits on one
                // line, and the fixed detail suffix is added only when message.detail is
                // non-empty.
                String notice = activity.getString(R.string.chat_msg_sys) + " " + message.content;

                String detail = "";

                if (!TextUtils.isEmpty(message.detail)){
                    detail = "【点击查看详情】";
                }


                notice = notice.replace("\n", "") + detail;


                spannableStringBuilder = new SpannableStringBuilder(notice);
                // Without a detail suffix, the whole line is one click target. With one, the
                // notice and the suffix get separate colours, but both call onDetailClick with
                // message.detail.
                if (TextUtils.isEmpty(detail)){
                    spannableStringBuilder.setSpan(new ClickSpanWithoutLine(new MyOnClick(message.type, message.user, message.detail), activity.getResources().getColor(R.color.message_user_come)), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // detailStart is the first match of the suffix, so if the content itself held
                    // the suffix text, the colour split would fall there.
                    int detailStart = notice.indexOf(detail);
                    TLLogger.log("SpanLog", notice + "\n" + detailStart + "\n" + notice.substring(detailStart));
                    spannableStringBuilder.setSpan(new ClickSpanWithoutLine(new MyOnClick(message.type, message.user, message.detail), activity.getResources().getColor(R.color.message_user_come)), 0, detailStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new ClickSpanWithoutLine(new MyOnClick(message.type, message.user, message.detail), activity.getResources().getColor(R.color.message_sys_detail)), detailStart, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.textView.setText(spannableStringBuilder);
                return;
            case 9:
                applyLevelStyle(holder.textView, level, false, roles);
                String color = message.getColor();
                ForegroundColorSpan foreSpan = null;
                // A missing or empty colour falls back to the entry colour; any other value goes to
                // parseColor.
                if (!TextUtils.isEmpty(color)) {
                    foreSpan = new ForegroundColorSpan(Color.parseColor(color));
                } else {
                    foreSpan = comeSpan;
                }
                SpannableStringBuilder s = null;
                // Unlike types 2 and 5, type 9 adds the name itself between the placeholders and
                // the content, so the content should not already start with the name.
                s = new SpannableStringBuilder("level" + mRole + name + message.content);
                s.setSpan(span, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(manageSpan, 5, 5 + mRole.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                s.setSpan(nameSpan, 5 + mRole.length(), 5 + mRole.length() + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(foreSpan, 5 + mRole.length() + name.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The click span covers the badge, the icon and the name, but not the content that
                // follows.
                s.setSpan(new ClickSpanWithoutLine(new MyOnClick(message.type, message.user, ""), activity.getResources().getColor(R.color.message_user_name)), 0, 5 + mRole.length() + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.textView.setText(s);
                return;

            // Type 12 has no placeholder and no click target. The whole text is 17 dp, the part up
            // to the end of the send phrase is pink, and the rest is green.
            case 12:
                applyLevelStyle(holder.textView, level, false, roles);
                String text = message.content;
                SpannableStringBuilder sp = new SpannableStringBuilder(text);
                sp.setSpan(new AbsoluteSizeSpan(17,true),0,sp.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int colors = Color.parseColor("#FA4C84");
                ForegroundColorSpan fn = new ForegroundColorSpan(colors);
                String send = activity.getString(R.string.chat_msg_send);
                // index is the end of the first match of the send phrase. Example: a phrase of
                // length 2 found at 4 gives index 6, so pink covers 0..6 and green covers 6..end.
                // If the phrase is missing, index is send.length() - 1.
                int index = text.indexOf(send) + send.length();
                sp.setSpan(fn,0,index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                fn = new ForegroundColorSpan(Color.rgb(43,253,149));
                sp.setSpan(fn,index,text.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.textView.setText(sp);
                return;
            // Type 10 does not call applyLevelStyle. It sets its own background, padding, 14 sp
            // size and a transparent shadow, and a later bind of another type restores these
            // through applyLevelStyle and the reset before the switch.
            case 10:
                holder.textView.setShadowLayer(1, 1, 2, 0);
                holder.textView.setPadding(PixelsUtils.dpToPx(activity, 5),0, PixelsUtils.dpToPx(activity, 8), PixelsUtils.dpToPx(activity, 5));
                holder.textView.setTextSize(14f);
                holder.textView.setBackgroundResource(R.drawable.real_user_enter);
                // start, startName and nameStart are declared in case 0 but scoped to the whole
                // switch, so they are given new values here. The same placement rules as type 0
                // apply.
                start = message.content.indexOf(name);
                startName = message.content.substring(0, start) + "level" + mRole + name + message.content.substring(name.length() + start);
                nameStart = startName.indexOf("level");
                holder.textView.setTextColor(activity.getResources().getColor(R.color.white));
                spannableStringBuilder = new SpannableStringBuilder(startName);
                spannableStringBuilder.setSpan(span, nameStart, nameStart + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(manageSpan, nameStart + 5, nameStart + 5 + mRole.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(nameSpan, start, start + name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ClickSpanWithoutLine(new MyOnClick(message.type, message.user, ""), activity.getResources().getColor(R.color.message_user_name)), nameStart, nameStart + 5 + mRole.length() + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.textView.setText(spannableStringBuilder);
                return;
            default:
                break;
        }

        // Remaining types share a clickable name at the start. Types 2, 4 and 5 put the "level +
        // role" placeholders before it; type 3 and unknown types show the raw text.
        int prefix = message.type == 2 || message.type == 4 || message.type == 5 ? 5 + mRole.length() : 0;
        spannableStringBuilder.setSpan(new ClickSpanWithoutLine(new MyOnClick(message.type, message.user, ""), activity.getResources().getColor(R.color.message_user_name)), 0, prefix + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Link colour is set so that the clickable name uses the name colour and not the default
        // link colour.
        holder.textView.setLinkTextColor(activity.getResources().getColor(R.color.message_user_name));
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.textView.setText(spannableStringBuilder);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Can be called at any time: MyOnClick reads the field when the tap happens, not when the span
     * is built.
     */
    public void setClickListener(UserMessageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Caches the single content TextView that all the bind logic writes to.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_content);
        }
    }


    /**
     * Measures the view at exactly 42×20 dp, lays it out at the origin and draws it into an
     * ARGB_8888 bitmap of that size. Example: where dpToPx gives 2 px per dp, the bitmap is 84×40
     * px. A null view returns null.
     */
    public Bitmap viewToBitmap(View view){
        Bitmap bitMap = null;
        if (view == null) {
            return null;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(PixelsUtils.dpToPx(activity, 42), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(PixelsUtils.dpToPx(activity, 20), View.MeasureSpec.EXACTLY));
        // layout() must come after measure() so that getWidth and getHeight return the measured
        // size and not 0, which createBitmap would reject.
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        bitMap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitMap);
        view.draw(canvas);
        return bitMap;
    }

    /**
     * Resets background and padding on every bind so recycled views lose earlier styling. The card
     * style picks a background from the level tier that TLLevelUtils.getLevelTier returns (1 to 3) and
     * applies roles through TLRoleUtil. Any other tier clears the background and uses 5/0/5/1 dp
     * padding, the same as the non-card path.
     */
    private void applyLevelStyle(TextView view, int level, boolean isFromCard, String roles) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Resource id 0 passed to setBackgroundResource removes the background, which is how the
        // non-card path clears a card or type 10 background left on a recycled row.
        int drawableR = 0;
        if (isFromCard) {
            int tier = TLLevelUtils.getLevelTier(level);
            switch (tier) {
                case 1:
                    drawableR = R.drawable.low;
                    view.setBackgroundResource(drawableR);
                    break;
                case 2:
                    drawableR = R.drawable.middle;
                    view.setBackgroundResource(drawableR);
                    break;
                case 3:
                    drawableR = R.drawable.high;
                    view.setBackgroundResource(drawableR);
                    break;
                default:
                    drawableR = 0;
                    view.setBackgroundResource(drawableR);
                    view.setPadding(PixelsUtils.dpToPx(activity, 5), PixelsUtils.dpToPx(activity, 0), PixelsUtils.dpToPx(activity, 5), PixelsUtils.dpToPx(activity, 1));
                    break;
            }
            // Role styling is applied only in the card path, after the tier background is set.
            TLRoleUtil.setRoleStyle(activity, roles, view);
        } else {
            view.setBackgroundResource(drawableR);
            view.setPadding(PixelsUtils.dpToPx(activity, 5), PixelsUtils.dpToPx(activity, 0), PixelsUtils.dpToPx(activity, 5), PixelsUtils.dpToPx(activity, 1));
        }

        // Logs the final padding with the text the view held before this bind sets new text.
        TLLogger.log("JCCPadding", view.getText().toString() + " " + view.getPaddingLeft() + " " + view.getPaddingTop() + " " + view.getPaddingRight() + " " + view.getPaddingBottom());
    }

    /**
     * An inner class, so each instance reaches the adapter's current clickListener. It stores the
     * message type, user and detail for the tapped span.
     */
    public class MyOnClick implements View.OnClickListener {
        /**
         * Replaced in every constructor call. Only type 8 instances pass message.detail; the
         * others pass "".
         */
        String detail = "";

        public MyOnClick(int type, TLUserChat user, String detail) {
            this.type = type;
            this.user = user;
            this.detail = detail;
        }


        TLUserChat user;


        int type;

        @Override
        public void onClick(View view) {
            if (type == 0 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6 || type == 9 || type == 7 || type == 10) {
                if (clickListener != null) {
                    clickListener.onUserClick(user);
                }
            } else if (type == 8){
                if (clickListener != null){
                    clickListener.onDetailClick(detail);
                }

            } else if (type == 11){
                if (clickListener != null){
                    clickListener.onMessageActionClick();
                }

            }
        }
    }
}
