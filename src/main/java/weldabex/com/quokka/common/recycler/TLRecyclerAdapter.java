package weldabex.com.quokka.common.recycler;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the adapters whose rows are TLViewHolders.
 */
public abstract class TLRecyclerAdapter extends RecyclerView.Adapter<TLViewHolder> {
}
