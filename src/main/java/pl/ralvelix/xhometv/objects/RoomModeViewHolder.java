/*
 * Shows one RoomModeEntity on a card: the constructor looks up the name, temperature and
 * background views once, setViewFromMode lets the entity fill them and stores it as the item
 * view's tag, and onClick casts that tag back to pass the click on.
 */
package pl.ralvelix.xhometv.objects;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pl.ralvelix.xhometv.R;

public class RoomModeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected TextView txtModeName;
    protected TextView txtModeTemp;
    protected RelativeLayout background;

    /**
     * The mode argument is ignored, so every mode shares one layout.
     */
    public static int getLayoutId(RoomModeEntity rme) {
        return R.layout.card_room_mode;
    }

    public RoomModeViewHolder(View v) {
        super(v);
        txtModeName = v.findViewById(R.id.txtModeName);
        txtModeTemp = v.findViewById(R.id.txtModeTemp);
        background = v.findViewById(R.id.background);
    }

    public void setViewFromMode(RoomModeEntity mode) {
        mode.setInfo(txtModeName, txtModeTemp, background);
        itemView.setTag(mode);
    }

    @Override
    public void onClick(final View v) {
        ((RoomModeEntity) v.getTag()).Click(v.getContext());
    }

}
