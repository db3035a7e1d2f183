package info.priririo.barcodereader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * One row per Model in CheckBoxActivity.modelArrayList: a check box, the registration number and
 * the name. The check box state lives in the Model, so recycled rows show their own student's.
 */
public class CheckBoxAdapter extends BaseAdapter {
    private Activity activity;

    public CheckBoxAdapter(Activity act) {
        this.activity = act;
    }

    @Override
    public int getCount() {
        return CheckBoxActivity.modelArrayList.size();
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
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.checkbox_item, null);

            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.txtText = (TextView) convertView.findViewById(R.id.txtText);
            holder.txtRegText = (TextView) convertView.findViewById(R.id.txtRegText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Model model = CheckBoxActivity.modelArrayList.get(position);
        holder.txtText.setText(model.getStudentName());
        holder.txtRegText.setText(model.getRegistrationNumber());
        // The old listener belongs to the model this recycled row showed before: drop it before
        // setChecked, so only this row's model is changed.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(model.getChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                model.setChecked(isChecked);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        CheckBox checkBox;
        TextView txtText;
        TextView txtRegText;
    }
}
