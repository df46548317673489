/*
 * Shows TabEntity rows in a RecyclerView, with TabViewHolder.getLayoutId picking each row's
 * layout. onCreateViewHolder inflates that layout from the viewType it receives. The holder binds
 * the tab and takes both clicks and long clicks.
 */
package pl.ralvelix.xhometv.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.ralvelix.xhometv.objects.TabEntity;
import pl.ralvelix.xhometv.objects.TabViewHolder;

public class TabListAdapter extends RecyclerView.Adapter<TabViewHolder> {
    /**
     * Held by reference, so changes to the caller's list need a notify call to appear.
     */
    private List<TabEntity> tabList;

    public TabListAdapter(List<TabEntity> list) {
        tabList = list;
    }

    @Override
    public int getItemCount() {
        return tabList.size();
    }

    @Override
    public void onBindViewHolder(TabViewHolder viewHolder, int i) {
        TabEntity t = tabList.get(i);
        viewHolder.setViewFromTab(t);
    }

    /**
     * The row's layout id, which onCreateViewHolder inflates.
     */
    @Override
    public int getItemViewType(int position) {
        return TabViewHolder.getLayoutId(tabList.get(position));
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(i, viewGroup, false);
        return new TabViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position, @NonNull List<Object> payloads) {
        // super forwards to the two-argument onBindViewHolder, so listeners are attached after the
        // tab is bound.
        super.onBindViewHolder(holder, position, payloads);
        holder.itemView.setOnClickListener(holder);
        holder.itemView.setOnLongClickListener(holder);
    }
}
