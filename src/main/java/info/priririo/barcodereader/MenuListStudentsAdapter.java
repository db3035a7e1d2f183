/*
 * Draws each student row with registration number, name and attendance, read by position from
 * MenuListStudents' static lists. The count follows studentidx, so regnox, student_namex and
 * attendancex must be at least as long. A new row is inflated, its three text views are found once
 * and kept in a ViewHolder tag, and a reused row only gets new text.
 */
package info.priririo.barcodereader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per student from the static lists of MenuListStudents.
 */
public class MenuListStudentsAdapter extends BaseAdapter {
    private Activity activity;

    public MenuListStudentsAdapter(Activity act) {
        this.activity = act;
    }

    @Override
    public int getCount() {
        // Read live on each call, so the count follows MenuListStudents as soon as it refills or
        // clears its lists.
        return MenuListStudents.studentidx.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not a student; row data comes from the static lists by that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means the ListView has no row to recycle for this position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.menu_list_students_item, null);

            holder = new ViewHolder();
            holder.txtRegText = (TextView) convertView.findViewById(R.id.txtRegText);
            holder.txtText = (TextView) convertView.findViewById(R.id.txtText);
            holder.txtAttText = (TextView) convertView.findViewById(R.id.txtAttText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtRegText.setText(MenuListStudents.regnox.get(position));
        holder.txtText.setText(MenuListStudents.student_namex.get(position));
        holder.txtAttText.setText(MenuListStudents.attendancex.get(position));

        return convertView;
    }

    static class ViewHolder {
        TextView txtRegText;
        TextView txtText;
        TextView txtAttText;
    }
}
