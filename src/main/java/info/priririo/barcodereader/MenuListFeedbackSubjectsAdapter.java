/*
 * Adapts MenuListFeedbackSubjects' static lists to a ListView, one row per subject showing its
 * name and code. The row count is the size of subjectidnum, and getView reads subject_name and
 * subject_code at the same index, so those lists must be at least that long.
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
 * Reads MenuListFeedbackSubjects' static lists directly: subject name and code per row.
 */
public class MenuListFeedbackSubjectsAdapter extends BaseAdapter {

	private Activity activity;

	public MenuListFeedbackSubjectsAdapter(Activity act) {
		activity = act;
	}

	@Override
	public int getCount() {
		return MenuListFeedbackSubjects.subjectidnum.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as a boxed Integer, not a row object.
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
			convertView = inflater.inflate(R.layout.menu_list_feedback_subjects_item, null);
			holder = new ViewHolder();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The holder's views are looked up again on every call, for new and recycled rows alike,
		// so the tag only saves creating a new holder.
		holder.txtText = (TextView) convertView.findViewById(R.id.txtText);
		holder.txtextypeText = (TextView) convertView.findViewById(R.id.txtextypeText);

		holder.txtText.setText(MenuListFeedbackSubjects.subject_name.get(position));
		holder.txtextypeText.setText(MenuListFeedbackSubjects.subject_code.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView txtText, txtextypeText;
	}

}
