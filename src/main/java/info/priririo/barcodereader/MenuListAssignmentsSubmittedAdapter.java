/*
 * Fills each row of the submitted-assignments list from the static parallel lists that
 * MenuListAssignmentsSubmitted fills. It inflates menu_list_assignments_submitted_item for a new
 * row and reuses the ViewHolder tagged on a recycled one. getCount takes the row count from
 * subjectidnumx, and getView sets six text fields from the other lists at the same position.
 */
package info.priririo.barcodereader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuListAssignmentsSubmittedAdapter extends BaseAdapter{
    private Activity activity;

    public MenuListAssignmentsSubmittedAdapter(Activity act) {
        this.activity = act;
    }

    @Override
    public int getCount() {
        // The row count comes from subjectidnumx, while getView reads five other lists at the same
        // position, so all must have the same length.
        return MenuListAssignmentsSubmitted.subjectidnumx.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId both return the position, so the activity indexes its static lists
        // itself when a row is tapped.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates a row only when the ListView passes no recycled view; a recycled view returns
        // its holder through the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.menu_list_assignments_submitted_item,null);

            holder = new ViewHolder();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All six text views are looked up again on every call, whether the row is new or
        // recycled.
        holder.txtText = (TextView) convertView.findViewById(R.id.txtText);
        holder.txtextypeText = (TextView) convertView.findViewById(R.id.txtextypeText);
        holder.txtSidText = (TextView) convertView.findViewById(R.id.txtSidText);
        holder.txtAllText = (TextView) convertView.findViewById(R.id.txtAllText);
        holder.txtComText = (TextView) convertView.findViewById(R.id.txtComText);
        holder.txtPenText = (TextView) convertView.findViewById(R.id.txtPenText);

        // Counts are shown as the raw strings from the reply; txtextypeText receives the subject
        // code and txtSidText the lowercase subjectid.
        holder.txtText.setText(MenuListAssignmentsSubmitted.subject_namex.get(position));
        holder.txtSidText.setText(MenuListAssignmentsSubmitted.asubjectidx.get(position));
        holder.txtAllText.setText(MenuListAssignmentsSubmitted.totalassx.get(position));
        holder.txtComText.setText(MenuListAssignmentsSubmitted.completedassx.get(position));
        holder.txtPenText.setText(MenuListAssignmentsSubmitted.pendingassx.get(position));
        holder.txtextypeText.setText(MenuListAssignmentsSubmitted.subject_codex.get(position));

        return convertView;
    }

    /**
     * Stored as each row view's tag so a recycled row brings its holder back with it.
     */
    static class ViewHolder {
        TextView txtText;
        TextView txtextypeText;
        TextView txtSidText;
        TextView txtAllText;
        TextView txtComText;
        TextView txtPenText;
        TextView txtclassText;

        TextView txtSubText;
        TextView txtrText;
        ImageView imgThumb;
    }
}
