/*
 * Leanback Presenter holder for TV tab cards: it finds the same views as the phone tab holder
 * except the heater indicator, registers itself for clicks and long clicks, and fills the views
 * through TabEntity.setInfo.
 */
package pl.ralvelix.xhometv.objects;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import pl.ralvelix.xhometv.R;

public class TabViewHolderTV extends Presenter.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected TextView vName;
    protected TextView vStatus;
    protected TextView vInfo;
    protected TextView vMain;
    protected RelativeLayout background;
    protected ImageView vImage;


    public TabViewHolderTV(View view) {
        super(view);
        vName = view.findViewById(R.id.txtName);
        vStatus = view.findViewById(R.id.txtStatus);
        vInfo = view.findViewById(R.id.txtInfo);
        vMain = view.findViewById(R.id.txtMain);
        background = view.findViewById(R.id.background);
        vImage = view.findViewById(R.id.imgIcon);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    public void setViewFromTab(TabEntity te) {
        // Passing null as the heater makes setInfo skip the heating indicator step.
        te.setInfo(vName, vMain, vInfo, vStatus, background, vImage,null);
    }

    @Override
    public boolean onLongClick(View v) {
        TabEntity te = (TabEntity) v.getTag();
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onClick(final View v) {
        TabEntity te = (TabEntity) v.getTag();
    }
}
