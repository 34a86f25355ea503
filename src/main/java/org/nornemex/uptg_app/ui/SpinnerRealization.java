/*
 * Fills the Spinner with the given id with string values and passes the position of each selection
 * to an optional Consumer, in simple_spinner_item layout with a standard dropdown. When the
 * selection is cleared, a short toast is shown instead.
 */
package org.nornemex.uptg_app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.List;

import org.nornemex.uptg_app.util.Consumer;

public class SpinnerRealization implements android.widget.AdapterView.OnItemSelectedListener {
    private final Spinner spinner;
    private final Activity activity;
    private final Consumer<Integer> onItemChange;

    public SpinnerRealization(int id, Activity activity, List<String> values, Consumer<Integer> onItemChange) {
        this.activity = activity;
        this.onItemChange = onItemChange;

        this.spinner =  activity.findViewById(id);
        // The listener is attached before the adapter is set, so any selection the Spinner reports
        // once it has items goes to the consumer.
        spinner.setOnItemSelectedListener(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_item,values);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelected(false);
    }

    public void setFirstValue() {
        // Selecting the position that is already current does not make the Spinner report a new
        // selection.
        spinner.setSelection(0);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // The consumer may be null, in which case selections are ignored.
        if (onItemChange != null) {
            onItemChange.accept(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Toast.makeText(activity,"You select nothing", Toast.LENGTH_SHORT).show();
    }
}
