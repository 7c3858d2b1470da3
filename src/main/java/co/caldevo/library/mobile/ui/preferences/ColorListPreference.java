/*
 * Shows a ListPreference's dialog with each entry drawn in the colour of its entry value. The
 * value is saved as soon as a row is tapped, with no OK button. The picked row is kept in
 * mClickedIndex, which onDialogClosed reads back to set the value.
 */
package co.caldevo.library.mobile.ui.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A list preference whose entry values are colours ("#rrggbb"): each row of its dialog is written
 * in its colour. Choosing a row sets the value at once.
 */
public class ColorListPreference extends ListPreference {

    /**
     * The row to save, or -1 when none is picked; onDialogClosed then leaves the value as it was.
     */
    private int mClickedIndex = -1;

    public ColorListPreference(Context context) {
        super(context);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        final CharSequence[] values = getEntryValues();
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
                android.R.layout.select_dialog_singlechoice, getEntries()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // Color.parseColor throws for a value that is not a colour string, so every entry
                // value must be one.
                row.setTextColor(Color.parseColor(values[position].toString()));
                return row;
            }
        };
        // Gives -1 when the current value is not among the entry values, which leaves every row
        // unchecked.
        mClickedIndex = findIndexOfValue(getValue());
        builder.setSingleChoiceItems(adapter, mClickedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mClickedIndex = which;
                // Closes the dialog as its positive button would.
                ColorListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
            }
        });
        // The OK button is dropped because tapping a row already closes the dialog as positive.
        builder.setPositiveButton(null, null);
    }

    /**
     * ListPreference keeps its clicked row to itself, so the row chosen here is applied here.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult && mClickedIndex >= 0) {
            String value = getEntryValues()[mClickedIndex].toString();
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }
}
