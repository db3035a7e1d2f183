/*
 * Fills each row of the assignments list from the static parallel lists that MenuListAssignments
 * fills. It inflates menu_list_assignments_item for a new row and reuses the ViewHolder tagged on
 * a recycled one. getCount ties the row count to subjectidnumx, and getView sets six text fields
 * from the other lists at the same position.
 */
package info.priririo.barcodereader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuListAssignmentsAdapter extends BaseAdapter{
    private Activity activity;

    public MenuListAssignmentsAdapter(Activity act) {
        this.activity = act;
    }

    @Override
    public int getCount() {
        // The row count comes from subjectidnumx, but getView indexes five other lists at the same
        // position, so all must have the same length.
        return MenuListAssignments.subjectidnumx.size();
    }

    @Override
    public Object getItem(int position) {
        // Both getItem and getItemId return the position itself, so callers index the static lists
        // on their own.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when the ListView has no recycled view to offer; otherwise
        // the holder stored in the view's tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.menu_list_assignments_item,null);

            holder = new ViewHolder();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each call looks up all six text views again before setting them.
        holder.txtText = (TextView) convertView.findViewById(R.id.txtText);
        holder.txtextypeText = (TextView) convertView.findViewById(R.id.txtextypeText);
        holder.txtSidText = (TextView) convertView.findViewById(R.id.txtSidText);
        holder.txtAllText = (TextView) convertView.findViewById(R.id.txtAllText);
        holder.txtComText = (TextView) convertView.findViewById(R.id.txtComText);
        holder.txtPenText = (TextView) convertView.findViewById(R.id.txtPenText);

        // The counts are shown exactly as the strings from the reply, with no number formatting;
        // txtextypeText gets the subject code.
        holder.txtText.setText(MenuListAssignments.subject_namex.get(position));
        holder.txtSidText.setText(MenuListAssignments.asubjectidx.get(position));
        holder.txtAllText.setText(MenuListAssignments.totalassx.get(position));
        holder.txtComText.setText(MenuListAssignments.completedassx.get(position));
        holder.txtPenText.setText(MenuListAssignments.pendingassx.get(position));
        holder.txtextypeText.setText(MenuListAssignments.subject_codex.get(position));

        return convertView;
    }

    /**
     * Kept on each row view as its tag so a recycled row brings its holder back with it.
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
