/*
 * Binds one DeviceEntity to the card_device views of a RecyclerView row and forwards taps to it.
 * The constructor looks up the seven views once. setViewFromDevice draws the entity with setInfo
 * and stores it in the item view's tag, and onClick and onLongClick read that tag back to call
 * Click or LongClick with the row's status view.
 */
package pl.ralvelix.xhometv.objects;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pl.ralvelix.xhometv.R;

public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected TextView vName;
    protected TextView vStatus;
    protected TextView vInfo;
    protected TextView vMain;
    protected RelativeLayout background;
    protected TextView vImage;
    protected ImageView vCameraImage;

    /**
     * This constructor registers no listeners; the handlers below run only where the holder is
     * attached as one.
     */
    public DeviceViewHolder(View v) {
        super(v);

        vName = v.findViewById(R.id.txtName);
        vStatus = v.findViewById(R.id.txtStatus);
        vInfo = v.findViewById(R.id.txtInfo);
        vMain = v.findViewById(R.id.txtMain);
        background = v.findViewById(R.id.background);
        vImage = v.findViewById(R.id.imgIcon);
        vCameraImage = v.findViewById(R.id.imgBackground);
    }

    public void setViewFromDevice(DeviceEntity obj) {
        obj.setInfo(vName, vMain, vInfo, vStatus, background, vImage, vCameraImage);
        // Must run before any click arrives, since both handlers cast the tag to DeviceEntity.
        itemView.setTag(obj);
    }

    @Override
    public boolean onLongClick(View v) {
        return ((DeviceEntity) v.getTag()).LongClick(v.getContext(),vStatus);
    }

    @Override
    public void onClick(View v) {
        ((DeviceEntity) v.getTag()).Click(v.getContext(),vStatus);
    }

    public static int getLayoutId(DeviceEntity obj) {
        return R.layout.card_device;
    }

}
