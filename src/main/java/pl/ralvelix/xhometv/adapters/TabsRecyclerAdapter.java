/*
 * Lists TabEntity items as drawer rows, each inflated from drawer_row with an icon and a text
 * view. All rows share the one click listener given to the constructor. Each bound row carries its
 * TabEntity as the view tag, so that listener can tell which tab was clicked.
 */
package pl.ralvelix.xhometv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.ralvelix.xhometv.R;
import pl.ralvelix.xhometv.objects.TabEntity;

public class TabsRecyclerAdapter extends RecyclerView.Adapter<TabsRecyclerAdapter.ViewHolder>
        implements Filterable {
    private List<TabEntity> tabList;
    private View.OnClickListener onClickListener;
    private Context context;

    /**
     * Non-static so it can read the adapter's onClickListener, which the constructor sets before
     * any holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.drawerRowIcon);
            name = itemView.findViewById(R.id.drawerRowText);
            itemView.setOnClickListener(onClickListener);
        }
    }

    public TabsRecyclerAdapter(Context c,
            List<TabEntity> list,
            View.OnClickListener itemOnClickListener) {
        tabList = list;
        context = c;
        onClickListener = itemOnClickListener;
    }

    @Override
    public int getItemCount() {
        return tabList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        TabEntity t = tabList.get(i);
        // Reset on every bind, because a recycled row would otherwise keep the previous tab as its
        // tag.
        viewHolder.itemView.setTag(t);
        // ParentId 1 (the Home tab) marks a top-level tab; child tabs get the same " - " indent as
        // the JSON drawer rows.
        if (t.ParentId == 1)
            viewHolder.name.setText(t.Name);
        else
            viewHolder.name.setText(" - " + t.Name);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The same drawer_row layout is used whatever viewType is passed.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.drawer_row, null);
        return new ViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
