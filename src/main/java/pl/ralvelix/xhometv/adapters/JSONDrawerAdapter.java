/*
 * Flattens a JSON tab tree into a drawer list. The constructor copies each top-level object and
 * then the objects in its children array, one level deep, and skips entries that are not objects.
 * For [{A, children:[B, C]}, {D}] the rows are A, B, C, D. Each row shows TAB_NAME, with a " - "
 * prefix for child rows, and uses TAB_ID as its item id.
 */
package pl.ralvelix.xhometv.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.ralvelix.xhometv.R;

public class JSONDrawerAdapter extends BaseAdapter implements ListAdapter, Filterable {
    private final Activity activity;
    /**
     * A flattened copy built in the constructor; the caller's array is read once and not kept.
     */
    private final JSONArray jsonArray = new JSONArray();

    public JSONDrawerAdapter(Activity activity, JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            if (obj != null) {
                this.jsonArray.put(obj);
                if (obj.has("children")) {
                    JSONArray childArray = obj.optJSONArray("children");
                    for (int j = 0; j < childArray.length(); j++) {
                        JSONObject jchild = childArray.optJSONObject(j);
                        if (jchild != null)
                            this.jsonArray.put(jchild);
                    }
                }
            }
        }
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return jsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // optLong yields 0 when TAB_ID is missing or not a number.
        return getItem(position).optLong("TAB_ID");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused and only its text is replaced.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.drawer_row, null);
        }

        TextView listItemText = convertView.findViewById(R.id.drawerRowText);
        JSONObject json = getItem(position);
        // A missing TAB_TAB_ID counts as 0, so such rows are drawn as top-level. A missing name
        // shows the <TAB_NAME> placeholder.
        if (json.optInt("TAB_TAB_ID") == 0)
            listItemText.setText(json.optString("TAB_NAME", "<TAB_NAME>"));
        else
            listItemText.setText(" - " + json.optString("TAB_NAME", "<TAB_NAME>"));

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
