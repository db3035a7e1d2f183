/*
 * Adapts MenuListSWAssignments' static lists to a ListView whose rows show a faculty name and
 * three dates. The row count comes from subjectidnum, while getView reads facultyname, assstadate,
 * asssubdate and asspabdate at the same index, so each of those must be at least as long as
 * subjectidnum. The adapter holds no data of its own and reads the lists as they are at each
 * getView call.
 */
package info.priririo.barcodereader;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The second list of MenuListSWAssignments: the faculty name and the three dates of each row,
 * read directly from its static lists.
 */
public class MenuListSWAssignmentsAdapterVa extends BaseAdapter {

	private Activity activity;

	public MenuListSWAssignmentsAdapterVa(Activity act) {
		activity = act;
	}

	@Override
	public int getCount() {
		// Sizing by subjectidnum, a list this adapter never displays, ties the row count to how
		// many rows the owning screen parsed.
		return MenuListSWAssignments.subjectidnum.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.menu_list_sw_assignments_item_va, null);
			holder = new ViewHolder();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All four views are looked up on every call, so a recycled row's holder is simply
		// refilled by the same lookups before the texts are set.
		holder.textFacultyName = (TextView) convertView.findViewById(R.id.textFacultyName);
		holder.textStartDate = (TextView) convertView.findViewById(R.id.textStartDate);
		holder.textSubmissionDate = (TextView) convertView.findViewById(R.id.textSubmissionDate);
		holder.textPublishingDate = (TextView) convertView.findViewById(R.id.textPublishingDate);

		holder.textFacultyName.setText(MenuListSWAssignments.facultyname.get(position));
		holder.textStartDate.setText(MenuListSWAssignments.assstadate.get(position));
		holder.textSubmissionDate.setText(MenuListSWAssignments.asssubdate.get(position));
		holder.textPublishingDate.setText(MenuListSWAssignments.asspabdate.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView textFacultyName, textStartDate, textSubmissionDate, textPublishingDate;
	}

}
