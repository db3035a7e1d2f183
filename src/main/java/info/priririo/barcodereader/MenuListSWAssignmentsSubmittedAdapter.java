/*
 * Adapts MenuListSWAssignmentsSubmitted's static lists to a ListView, one row per submitted
 * assignment. Each row shows the subject name, assignment name, assessment method and subject
 * code, plus the faculty name and three dates. getCount uses the size of subjectidnum while
 * getView reads eight other lists at the same index, so every one of them must be at least as long
 * as subjectidnum. The owning screen's JSONException trimming keeps them equal.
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
 * Reads MenuListSWAssignmentsSubmitted's static lists directly. Row count is subjectidnum.size().
 */
public class MenuListSWAssignmentsSubmittedAdapter extends BaseAdapter {

	private Activity activity;

	public MenuListSWAssignmentsSubmittedAdapter(Activity act) {
		activity = act;
	}

	@Override
	public int getCount() {
		// Counts rows by subjectidnum, a list that is never displayed, so every row parsed by the
		// owning screen appears here.
		return MenuListSWAssignmentsSubmitted.subjectidnum.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself; the owning screen's tap handler indexes its static lists by
		// position instead.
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
			convertView = inflater.inflate(R.layout.menu_list_sw_assignments_submitted_item, null);
			holder = new ViewHolder();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All eight views are looked up on every call, for new and recycled rows alike, so the
		// tagged holder is refilled rather than reused as is.
		holder.txtText = (TextView) convertView.findViewById(R.id.txtText);
		holder.txtSubText = (TextView) convertView.findViewById(R.id.txtSubText);
		holder.txtclassText = (TextView) convertView.findViewById(R.id.txtclassText);
		holder.txtextypeText = (TextView) convertView.findViewById(R.id.txtextypeText);

		holder.textFacultyName = (TextView) convertView.findViewById(R.id.textFacultyName);
		holder.textStartDate = (TextView) convertView.findViewById(R.id.textStartDate);
		holder.textSubmissionDate = (TextView) convertView.findViewById(R.id.textSubmissionDate);
		holder.textPublishingDate = (TextView) convertView.findViewById(R.id.textPublishingDate);

		holder.txtText.setText(MenuListSWAssignmentsSubmitted.subject_name.get(position));
		holder.txtclassText.setText(MenuListSWAssignmentsSubmitted.assignment_name.get(position));
		// txtSubText shows the assessment method and txtclassText the assignment name, despite
		// what the view ids suggest.
		holder.txtSubText.setText(MenuListSWAssignmentsSubmitted.assessment_method.get(position));
		holder.txtextypeText.setText(MenuListSWAssignmentsSubmitted.subject_code.get(position));

		holder.textFacultyName.setText(MenuListSWAssignmentsSubmitted.facultyname.get(position));
		holder.textStartDate.setText(MenuListSWAssignmentsSubmitted.assstadate.get(position));
		holder.textSubmissionDate.setText(MenuListSWAssignmentsSubmitted.asssubdate.get(position));
		holder.textPublishingDate.setText(MenuListSWAssignmentsSubmitted.asspabdate.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView txtText, txtSubText, txtclassText, txtextypeText;
		TextView textFacultyName, textStartDate, textSubmissionDate, textPublishingDate;
	}

}
