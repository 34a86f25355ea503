/*
 * Shows one checklist row per string, each with a name, a switch and a note button. Every row is
 * backed by an item appended to a shared list held in GlobalScope. The constructor picks the PDF
 * list if GlobalScope.paramsForPDF and its items are non-null, and the KIP list otherwise; getView
 * and the note dialogs repeat that same test. Because the adapter holds the global list objects
 * themselves, toggles and saved notes change GlobalScope's params directly, with no separate save
 * step. Each row reads its item by adapter position, both when it is bound and when its note is
 * edited.
 */
package org.nornemex.uptg_app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.nornemex.uptg_app.GlobalScope;
import org.nornemex.uptg_app.R;
import org.nornemex.uptg_app.util.ParamsForKIPPdf;
import org.nornemex.uptg_app.util.ParamsForPDF;

public class ChecklistAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater;
    private int layout;
    /**
     * Holds the same list object as GlobalScope.paramsForPDF.getItems(); it stays null in KIP
     * mode.
     */
    private List<ParamsForPDF.Item> values;
    /**
     * Holds the same list object as GlobalScope.paramsForKIPPDF.getItems(); it is set only when
     * the PDF params are absent.
     */
    private List<ParamsForKIPPdf.Item> kipValues;

    private final Context context;


    /**
     * groupAttr and ords are read only in KIP mode, index by index alongside vals. With three
     * values in vals, both arrays need entries at 0 to 2.
     */
    public ChecklistAdapter(@NonNull Context context, int resource, String [] vals, String [] groupAttr, String [] ords) {
        super(context, resource, vals);
        this.context = context;
        this.layout = resource;
        this.inflater = LayoutInflater.from(context);

        if (GlobalScope.paramsForPDF != null &&  GlobalScope.paramsForPDF.getItems() != null) {
            this.values = GlobalScope.paramsForPDF.getItems();
            for (String s:vals) {
                // Each new item starts unchecked with an empty note and is tagged with the id of
                // the current work type.
                ParamsForPDF.Item item = new ParamsForPDF.Item(s, false, "",GlobalScope.paramsForPDF.getCurrentWorkType().getId());
                values.add(item);
            }
        } else {
            // This branch needs GlobalScope.paramsForKIPPDF to be non-null whenever the PDF params
            // are absent.
            kipValues = GlobalScope.paramsForKIPPDF.getItems();
            for (int i = 0; i < vals.length; i++) {
                ParamsForKIPPdf.Item item = new ParamsForKIPPdf.Item(vals[i], false, "", groupAttr[i], ords[i], GlobalScope.paramsForKIPPDF.getCurrentWorkType().getId());
                kipValues.add(item);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored and every call inflates a fresh row, so no listener or switch
        // state carries over from a recycled view.
        final View view = inflater.inflate(this.layout, parent, false);
        final TextView name = view.findViewById(R.id.name);
        final Switch label = view.findViewById(R.id.switchLabel);
        ImageButton addNote = view.findViewById(R.id.addNote);

        if (GlobalScope.paramsForPDF != null && GlobalScope.paramsForPDF.getItems() != null) {
            final ParamsForPDF.Item value = values.get(position);
            name.setText(value.getName());

            // The stored state is applied before the listener is attached, so restoring it does
            // not trigger a write back into the item.
            label.setChecked(value.isValue());

            addNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The note is read when the button is clicked, not when the row is bound, so
                    // the dialog shows the latest saved text; a null note appears as an empty
                    // field.
                    String text  = values.get(position).getNote();
                    text = text == null ?  "" :  text;
                    editNote(text, position);
                }
            });

            label.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                    // Writes the switch state straight into the shared item; the row already shows
                    // the new state, so the adapter is not notified.
                    values.get(position).setValue(value);
                }
            });
        } else {

            final ParamsForKIPPdf.Item value = kipValues.get(position);
            name.setText(value.getName());
            label.setChecked(value.isValue());
            addNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String text  = kipValues.get(position).getNote();
                    text = text == null ?  "" :  text;
                    editKipNote(text, position);
                }
            });

            label.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                    kipValues.get(position).setValue(value);
                }
            });
        }
        return view;
    }

    /**
     * Opens a dialog filled with the current note. Save replaces the note with the edited text,
     * even if it is empty; Cancel leaves the note unchanged. Both show a toast.
     */
    private void editNote(String text, final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final EditText edittext = new EditText(context);
        edittext.setText(text);
        alert.setTitle("Комментарий");

        alert.setView(edittext);

        alert.setPositiveButton("Сохранить", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Editable value = edittext.getText();
                values.get(position).setNote(value.toString());
                Toast.makeText( context,"Комментарий сохранен",Toast.LENGTH_LONG).show();
            }
        });

        alert.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText( context,"Комментарий не сохранен",Toast.LENGTH_LONG).show();
            }
        });

        alert.show();
    }

    /**
     * Works the same way as editNote, but writes the note into the KIP item at the given position.
     */
    private void editKipNote(String text, final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final EditText edittext = new EditText(context);
        edittext.setText(text);
        alert.setTitle("Комментарий");

        alert.setView(edittext);

        alert.setPositiveButton("Сохранить", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Editable value = edittext.getText();
                kipValues.get(position).setNote(value.toString());
                Toast.makeText( context,"Комментарий сохранен",Toast.LENGTH_LONG).show();
            }
        });

        alert.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText( context,"Комментарий не сохранен",Toast.LENGTH_LONG).show();
            }
        });

        alert.show();
    }
}
