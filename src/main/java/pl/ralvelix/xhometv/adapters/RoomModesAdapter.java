/*
 * Shows RoomModeEntity rows in a RecyclerView, and each mode chooses its row layout through
 * RoomModeViewHolder.getLayoutId. That id comes back as onCreateViewHolder's viewType and is
 * inflated directly. The holder fills the row and handles its clicks.
 */
package pl.ralvelix.xhometv.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.ralvelix.xhometv.objects.RoomModeEntity;
import pl.ralvelix.xhometv.objects.RoomModeViewHolder;

/**
 * The list of room modes is kept by reference.
 */
public class RoomModesAdapter extends RecyclerView.Adapter<RoomModeViewHolder> {
    private List<RoomModeEntity> modeList;

    public RoomModesAdapter(List<RoomModeEntity> list) {
        modeList = list;
    }

    @Override
    public int getItemCount() {
        return modeList.size();
    }

    @Override
    public void onBindViewHolder(RoomModeViewHolder viewHolder, int i) {
        RoomModeEntity d = modeList.get(i);
        viewHolder.setViewFromMode(d);
    }

    /**
     * The row's layout id, which onCreateViewHolder inflates.
     */
    @Override
    public int getItemViewType(int position) {
        return RoomModeViewHolder.getLayoutId(modeList.get(position));
    }

    @NonNull
    @Override
    public RoomModeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent supplies layout params, while attachToRoot false leaves attaching the row to
        // RecyclerView.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(i, viewGroup, false);
        return new RoomModeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomModeViewHolder holder, int position, @NonNull List<Object> payloads) {
        // super forwards to the two-argument onBindViewHolder, so the mode is shown first. Rows
        // get a click listener but no long-click one.
        super.onBindViewHolder(holder, position, payloads);
        holder.itemView.setOnClickListener(holder);
    }
}
