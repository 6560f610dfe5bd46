/*
 * Row holder that finds each child view by id on first request and keeps it in a map.
 */
package weldabex.com.quokka.common.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * A view holder that finds its views by id once.
 */
public class TLViewHolder extends RecyclerView.ViewHolder {
    /**
     * Found views keyed by view id.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public TLViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The first call for an id searches the row and stores the result, and later calls return the
     * stored view; a null result is stored too, but since get returns null again the search
     * repeats.
     */
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
