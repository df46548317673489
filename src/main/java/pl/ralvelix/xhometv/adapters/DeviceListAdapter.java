/*
 * Shows DeviceEntity rows in a RecyclerView, and each device picks its own row layout.
 * getItemViewType returns DeviceViewHolder's layout id, RecyclerView passes it back as
 * onCreateViewHolder's viewType, and that id is inflated. Binding is left to the holder, which
 * also serves as the row's click and long-click listener.
 */
package pl.ralvelix.xhometv.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pl.ralvelix.xhometv.objects.DeviceEntity;
import pl.ralvelix.xhometv.objects.DeviceViewHolder;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
    /**
     * Held by reference, so edits to the caller's list show only after a notify call on this
     * adapter.
     */
    public List<DeviceEntity> deviceList;

    public DeviceListAdapter(List<DeviceEntity> list) {
        deviceList = list;
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder viewHolder, int i) {
        DeviceEntity d = deviceList.get(i);
        viewHolder.setViewFromDevice(d);
    }

    /**
     * The row's layout id, which onCreateViewHolder inflates.
     */
    @Override
    public int getItemViewType(int position) {
        return DeviceViewHolder.getLayoutId(deviceList.get(position));
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent supplies layout params, while attachToRoot false leaves attaching the row to
        // RecyclerView.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(i, viewGroup, false);
        return new DeviceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position, @NonNull List<Object> payloads) {
        // super forwards to the two-argument onBindViewHolder, so the row's data is set before its
        // listeners.
        super.onBindViewHolder(holder, position, payloads);
        holder.itemView.setOnClickListener(holder);
        holder.itemView.setOnLongClickListener(holder);
    }
}
