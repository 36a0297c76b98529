/*
 * Backs the passenger history spinner with saved PersonDetails loaded from DataAccess. The
 * collapsed row shows only the formatted name; each dropdown row adds a details line and a delete
 * button. A delete shows the progress dialog shared with PassengerFragment and removes the record
 * in a background task. Back on the UI thread, it then reloads the whole list from storage and
 * dismisses the dialog.
 */
package com.quanera.easylipad.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanera.apps.ArrayAdapterCompat;
import com.quanera.apps.ThreadUtil;
import com.quanera.easylipad.flightsearch.R;

import java.util.ArrayList;
import java.util.List;

public class PassengerHistoryAdapter extends ArrayAdapterCompat<PersonDetails> {

    private Context context;
    private ProgressDialog progressDialogPassenger;

    public PassengerHistoryAdapter(Context context, ProgressDialog progressDialogPassenger) {
        // Starts with an empty list and fills it at once, so the spinner has entries as soon as
        // the adapter is set.
        super(context, R.layout.layout_elem_spinner_passenger_selected, R.id.text_passenger_spin_line1,
              new ArrayList<PersonDetails>());
        this.context = context;
        this.progressDialogPassenger = progressDialogPassenger;
        this.addAll(loadSavedPassengerDetails());
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View recycleView, ViewGroup parentView) {
        if (recycleView == null) {
            recycleView = LayoutInflater.from(context).inflate(R.layout.layout_elem_spinner_passenger_selected, parentView, false);
        }
        TextView spinnerCollapsedTextView = (TextView) recycleView.findViewById(R.id.text_passenger_spin_line1);
        PersonDetails personDetails = this.getItem(position);
        spinnerCollapsedTextView.setText(ViewFormatter.formatPassengerName(personDetails));
        return recycleView;
    }

    @Override
    public View getDropDownView(int position, View recycleView, ViewGroup parentView) {
        final PersonDetails personDetails = this.getItem(position);

        // The tag marks views built from the expanded layout. Views made in getView have no tag,
        // so a recycled collapsed row is never reused as a dropdown row. The tag is set only when
        // the view is inflated and is not updated when the view is reused for another position.
        if (recycleView == null || recycleView.getTag() == null) {
            recycleView = LayoutInflater.from(context).inflate(R.layout.layout_elem_spinner_passenger_expanded, parentView, false);
            recycleView.setTag(personDetails);
        }

        TextView firstLine = (TextView) recycleView.findViewById(R.id.text_passenger_spin_line1);
        TextView secondLine = (TextView) recycleView.findViewById(R.id.text_passenger_spin_line2);
        firstLine.setText(ViewFormatter.formatPassengerName(personDetails));
        secondLine.setText(ViewFormatter.formatPassengerDetails(personDetails));

        ImageButton passengerHistoryDelete = (ImageButton) recycleView.findViewById(R.id.button_passenger_history_delete);
        // The listener is replaced each time a row is bound, so it captures this position's
        // record; the delete uses that record's _id.
        passengerHistoryDelete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                progressDialogPassenger.setMessage("Please wait, deleting saved passenger details...");
                progressDialogPassenger.show();

                new DeletePassengerFromHistory().execute(personDetails._id);
            }
        });

        return recycleView;
    }

    /**
     * Runs the delete off the UI thread; onPostExecute then refreshes the list on the UI thread.
     */
    private class DeletePassengerFromHistory extends AsyncTask<Long, Void, Void> {
        @Override
        protected Void doInBackground(Long... personDetailsId) {
        	DataAccess.deletePersonDetails(personDetailsId[0]);
            ThreadUtil.delayServiceResponse(this, 1);
            return null;
        }

        @Override
        protected void onPostExecute(Void notused) {
            callBackPassengerDeleted();
        }
    }

    /**
     * The list is reloaded rather than having one item removed, so after a delete it matches what
     * storage returns.
     */
    public void callBackPassengerDeleted() {
        this.clear();
        this.addAll(loadSavedPassengerDetails());
        this.notifyDataSetChanged();
        
        // Checked first because the dialog may already be closed, for example by
        // PassengerFragment.onDetach.
        if(progressDialogPassenger.isShowing()){
            progressDialogPassenger.dismiss();
        }
    }

    private List<PersonDetails> loadSavedPassengerDetails() {
        return DataAccess.getPassengerHistory();
    }
}
