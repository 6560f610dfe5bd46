/*
 * List adapter that shows each Chat.MicUserInfo in its list as an item_selgift row, labelled with
 * a fixed prefix and the user's nickname. getCount, getItem and getView all read the same list,
 * which the constructor or setMicUsers supplies by reference. getView reuses recycled rows through
 * a ViewHolder kept in the view's tag.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.job.chat.Chat;

public class SelAdapter extends BaseAdapter {

    private ArrayList<Chat.MicUserInfo> micUsers = new ArrayList<>();

    private Context   context;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getMicUser(position);
    }

    public SelAdapter(Context context, ArrayList<Chat.MicUserInfo> micUsers) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list itself, so later changes to it show up in the count and rows.
        this.micUsers = micUsers;
    }

    public void setMicUsers(ArrayList<Chat.MicUserInfo> micUsers){
        this.micUsers = micUsers;
    }

    @Override
    public int getCount() {
        return micUsers.size();
    }

    public Chat.MicUserInfo getMicUser(int position) {
        return micUsers.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_selgift, null);
            // The holder attaches itself to the view as its tag
            new ViewHolder(convertView);
        }
        // Valid for recycled views too, since every view inflated above was tagged by its
        // ViewHolder.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        Chat.MicUserInfo micUser = getMicUser(position);
        holder.nameView.setText("送给 "+micUser.getUser().getOnlynick());

        return convertView;
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the id, so an id follows the row, not the user.
        return id;
    }

    class ViewHolder{
        TextView nameView;
        public ViewHolder(View holderView){
            nameView = holderView.findViewById(R.id.item_selname);
            holderView.setTag(this);
        }
    }
}
