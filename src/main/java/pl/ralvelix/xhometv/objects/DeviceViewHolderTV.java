/*
 * Does the same binding as DeviceViewHolder for a Leanback Presenter card on TV. setViewFromDevice
 * draws a DeviceEntity through setInfo and keeps it in the view's tag, and the click handlers pass
 * the card's status view to the entity's Click or LongClick.
 */
package pl.ralvelix.xhometv.objects;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import pl.ralvelix.xhometv.R;

public class DeviceViewHolderTV extends Presenter.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected TextView vName;
    protected TextView vStatus;
    protected TextView vInfo;
    protected TextView vMain;
    protected RelativeLayout background;
    protected TextView vImage;
    protected ImageView vCameraImage;

    public DeviceViewHolderTV(View v) {
        super(v);

        vName = v.findViewById(R.id.txtName);
        vStatus = v.findViewById(R.id.txtStatus);
        vInfo = v.findViewById(R.id.txtInfo);
        vMain = v.findViewById(R.id.txtMain);
        background = v.findViewById(R.id.background);
        vImage = v.findViewById(R.id.imgIcon);
        vCameraImage = v.findViewById(R.id.imgBackground);
        // Unlike the RecyclerView holder, this one registers itself on the card, so select and
        // long-press on the card reach the handlers below as soon as the holder exists.
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    /**
     * As in DeviceViewHolder, the entity is kept in the view's tag, which onClick and onLongClick
     * cast back to DeviceEntity.
     */
    public void setViewFromDevice(DeviceEntity obj) {
        obj.setInfo(vName, vMain, vInfo, vStatus, background, vImage, vCameraImage);
        view.setTag(obj);
    }

    @Override
    public boolean onLongClick(View v) {
        return ((DeviceEntity) v.getTag()).LongClick(v.getContext(),vStatus);
    }

    @Override
    public void onClick(View v) {
        ((DeviceEntity) v.getTag()).Click(v.getContext(),vStatus);
    }

    /**
     * Ignores obj and returns the same card layout for every device.
     */
    public static int getLayoutId(DeviceEntity obj) {
        return R.layout.card_device;
    }

}
