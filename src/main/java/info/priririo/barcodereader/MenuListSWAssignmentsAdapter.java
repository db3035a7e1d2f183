/*
 * Builds one row view per assignment for listMenu in MenuListSWAssignments, taking each field from
 * that activity's static lists at the row's position. getView inflates
 * menu_list_sw_assignments_item only when the ListView offers no view to recycle, and it keeps a
 * ViewHolder in the view's tag. On a recycled view, each bound field is overwritten with the new
 * row's value.
 */
package info.priririo.barcodereader;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Reads MenuListSWAssignments' static lists directly. Row count is subjectidnum.size(), so every list
 * read in getView must be at least that long.
 */
public class MenuListSWAssignmentsAdapter extends BaseAdapter {

	private Activity activity;
	
	public MenuListSWAssignmentsAdapter(Activity act) {
		activity = act;	
	}

	@Override
	public int getCount() {
		return MenuListSWAssignments.subjectidnum.size();
	}
	
	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself, since callers look up the data in
		// the static lists by that index.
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
			convertView = inflater.inflate(R.layout.menu_list_sw_assignments_item, null);
			holder = new ViewHolder();

			convertView.setTag(holder); 
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The child views are looked up again on every call, for recycled and new views alike,
		// before being stored in the holder.
		holder.txtText = (TextView) convertView.findViewById(R.id.txtText);
		holder.txtrText = (TextView) convertView.findViewById(R.id.txtrText);
		holder.txtSubText = (TextView) convertView.findViewById(R.id.txtSubText);
		holder.txtclassText = (TextView) convertView.findViewById(R.id.txtclassText);
		holder.txtextypeText = (TextView) convertView.findViewById(R.id.txtextypeText);

		holder.textFacultyName = (TextView) convertView.findViewById(R.id.textFacultyName);
		holder.textStartDate = (TextView) convertView.findViewById(R.id.textStartDate);
		holder.textSubmissionDate = (TextView) convertView.findViewById(R.id.textSubmissionDate);
		holder.textPublishingDate = (TextView) convertView.findViewById(R.id.textPublishingDate);

		holder.textPublishingDate = (TextView) convertView.findViewById(R.id.textPublishingDate);


		// Each text comes from the list entry at position; a list shorter than subjectidnum would
		// throw IndexOutOfBoundsException here.
		holder.txtText.setText(MenuListSWAssignments.subject_name.get(position));
		holder.txtclassText.setText(MenuListSWAssignments.assignment_name.get(position));

		holder.txtSubText.setText(MenuListSWAssignments.assessment_method.get(position));
		holder.txtextypeText.setText(MenuListSWAssignments.subject_code.get(position));

		holder.textFacultyName.setText(MenuListSWAssignments.facultyname.get(position));
		holder.textStartDate.setText(MenuListSWAssignments.assstadate.get(position));
		holder.textSubmissionDate.setText(MenuListSWAssignments.asssubdate.get(position));
		holder.textPublishingDate.setText(MenuListSWAssignments.asspabdate.get(position));
		return convertView;
	}
	
	static class ViewHolder {
		TextView txtText, txtSubText, textActId,txtclassText,txtextypeText,txtrText;
		TextView textFacultyName,textStartDate,textSubmissionDate,textPublishingDate;
		ImageView imgThumb;
	}

}
