/*
 * Turns an EditText into a time field: tapping it opens a 24-hour TimePickerDialog set to the last
 * chosen time, and the chosen time is written back as "HH:mm". Hour and minute start at the
 * current time when the object is created, and onTimeSet updates both before the text is
 * refreshed.
 */
package org.nornemex.uptg_app.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;

public class EditTextTimePicker implements View.OnClickListener,
        TimePickerDialog.OnTimeSetListener {

    private final Context _context;
    private final EditText _editText;
    private int _hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    private int _min = Calendar.getInstance().get(Calendar.MINUTE);

    public EditTextTimePicker(Context context, int editTextViewID) {
        _context = context;
        // The context must be an Activity whose layout contains this id, because the view is
        // looked up through the cast.
        _editText = ((Activity)context).findViewById(editTextViewID);
        _editText.setOnClickListener(this);
    }

    public EditTextTimePicker(Context context, int editTextViewID, boolean fillEdit) {
        this(context, editTextViewID);
        // Without fillEdit, the field keeps its existing text until the user picks a time.
        if(fillEdit) {
            updateDisplay();
        }
    }


    public void onTimeSet(TimePicker view, int hour, int min) {
        _hour = hour;
        _min = min;
        updateDisplay();
    }

    @Override
    public void onClick(View view) {
        TimePickerDialog dialog = new TimePickerDialog(
                _context, this, _hour, _min, true);
        dialog.show();
    }

    public void updateDisplay() {
        // Zero-pads single digits, so 7 and 5 give "07:05".
        String hour = (_hour < 10 ? "0" : "") + _hour;
        String minute = (_min < 10 ? "0" : "") + _min;
        _editText.setText(new StringBuilder()
            .append(hour).append(":").append(minute));
    }
}
