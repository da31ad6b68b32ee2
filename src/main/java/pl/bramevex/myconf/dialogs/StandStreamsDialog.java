/*
 * List dialog offering a stand's video streams. newInstance stores the URIs in the arguments.
 * onCreateDialog reads them back and builds one label per URI, and a tap passes the chosen index
 * to StandDialogClickListener.
 */
package pl.bramevex.myconf.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

import pl.bramevex.icu2019.R;

public class StandStreamsDialog extends DialogFragment
{
    ArrayList<String> streamUris;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        streamUris = getArguments().getStringArrayList("stream_uris");
        String[] labels = new String[streamUris.size()];
        for(int i = 0; i < labels.length; i++)
        {
            // Labels are numbered from 1, so three URIs give the stream text followed by 1, 2 and
            // 3.
            labels[i] = getActivity().getString(R.string.stream_space)+(i+1);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.available_streams)
                .setItems(labels, new StandDialogClickListener(this));
        return builder.create();
    }

    public static StandStreamsDialog newInstance(ArrayList<String> streamUris)
    {
        StandStreamsDialog dialog = new StandStreamsDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("stream_uris", streamUris);
        dialog.setArguments(args);
        return dialog;
    }
}
