/*
 * TV entry screen. It inflates activity_main_tv and ties XHomeService to the screen's visible
 * lifetime: onStart starts the service when XHomeService.Instance is null, and onStop stops it
 * when Instance is set. StringPresenter shows grid items as focusable green TextViews.
 */
package pl.ralvelix.xhometv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import pl.ralvelix.xhometv.fragments.TVFragment;

public class MainTVActivity extends Activity {
    private ArrayObjectAdapter mRowsAdapter;
    protected TVFragment mBrowseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tv);
    }

    /**
     * A simple {@link androidx.leanback.widget.Presenter} that creates views. Grid items are
     * presented simply as {@link TextView}s.
     */
    public class StringPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            // Leanback grids move focus with the remote, so each item view is made focusable in
            // both key and touch modes.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setBackgroundColor(parent.getContext().getResources().getColor(R.color.Green));
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            ((TextView) viewHolder.view).setText(item.toString());
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Instance acts as the running check, so no start is sent while an instance is recorded.
        if (XHomeService.Instance == null) {
            Intent i = new Intent(this, XHomeService.class);
            startService(i);
        }
    }

    @Override
    protected void onStop() {
        // The service is stopped before super.onStop, the reverse of the order used in onStart.
        if (XHomeService.Instance != null) {
            Intent i = new Intent(this, XHomeService.class);
            stopService(i);
        }
        super.onStop();
    }

}
