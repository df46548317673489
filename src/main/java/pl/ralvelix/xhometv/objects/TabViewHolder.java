/*
 * Binds a TabEntity to a phone list card. getLayoutId picks the card layout by tab type, and the
 * constructor finds the shared views once and registers itself for clicks and long clicks.
 * setViewFromTab lets the entity fill the views and stores it as the item view's tag, which both
 * click handlers cast back to forward the event.
 */
package pl.ralvelix.xhometv.objects;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pl.ralvelix.xhometv.R;

public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected TextView vName;
    protected TextView vStatus;
    protected TextView vInfo;
    protected TextView vMain;
    protected RelativeLayout background;
    protected ImageView vImage;
    protected ProgressBar vHeater;

    /**
     * Room and Weather tabs have their own cards; all other types use card_tab.
     */
    public static int getLayoutId(TabEntity tab) {
        if (tab.type.equals(TabEntity.TabType.Room)) {
            return R.layout.card_tab_room;
        }
        if (tab.type.equals(TabEntity.TabType.Weather)) {
            return R.layout.card_tab_weather;
        }

        return R.layout.card_tab;
    }

    public TabViewHolder(View v) {
        super(v);
        vName = v.findViewById(R.id.txtName);
        vStatus = v.findViewById(R.id.txtStatus);
        vInfo = v.findViewById(R.id.txtInfo);
        vMain = v.findViewById(R.id.txtMain);
        background = v.findViewById(R.id.background);
        vImage = v.findViewById(R.id.imgIcon);
        vHeater = v.findViewById(R.id.imgHeater);

        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    public void setViewFromTab(TabEntity te) {
        te.setInfo(vName, vMain, vInfo, vStatus, background, vImage, vHeater);
        itemView.setTag(te);
    }

    @Override
    public boolean onLongClick(View v) {
        // vStatus is passed as the caller, and the result tells the view whether the press was
        // consumed.
        return ((TabEntity) v.getTag()).LongClick(vStatus);
    }

    @Override
    public void onClick(final View v) {
        ((TabEntity) v.getTag()).Click(vStatus);
    }
}
