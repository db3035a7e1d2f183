/*
 * Adapts MenuList's static class lists to a ListView, one row per class showing its name and code.
 * getCount uses the size of subjectidnumx, while getView reads subject_namex and subject_codex at
 * the same index, so all three lists must have the same length. Each inflated row keeps a
 * ViewHolder in its tag, so the two TextView lookups happen once per row view and recycled views
 * skip them.
 */
package info.priririo.barcodereader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per class from the static lists of MenuList.
 */
public class MenuListAdapter extends BaseAdapter {
    private Activity activity;

    public MenuListAdapter(Activity act) {
        this.activity = act;
    }

    @Override
    public int getCount() {
        return MenuList.subjectidnumx.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a row object; MenuList's tap handler indexes the
        // static lists by position instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no row view is available for reuse, so one is inflated and its
        // holder is built and tagged.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.menu_list_item, null);

            holder = new ViewHolder();
            holder.txtText = (TextView) convertView.findViewById(R.id.txtText);
            holder.txtextypeText = (TextView) convertView.findViewById(R.id.txtextypeText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtText.setText(MenuList.subject_namex.get(position));
        holder.txtextypeText.setText(MenuList.subject_codex.get(position));

        return convertView;
    }

    static class ViewHolder {
        TextView txtText;
        TextView txtextypeText;
    }
}
