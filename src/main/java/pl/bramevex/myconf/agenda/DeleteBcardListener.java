/*
 * Asks for confirmation before a business card is deleted. On click it shows a yes/no dialog; only
 * the positive button, through ConfirmDeleteListener, deletes the card. Choosing no just dismisses
 * the dialog.
 */
package pl.bramevex.myconf.agenda;

import android.app.AlertDialog;
import android.view.View;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.gson.model.bcards.BusinessCard;

class DeleteBcardListener implements View.OnClickListener
{
    final BusinessCard card;
    final BcardsFragment.BcardAdapter adapter;

    DeleteBcardListener(BcardsFragment.BcardAdapter adapter, BusinessCard card)
    {
        this.adapter = adapter;
        this.card = card;
    }

    @Override
    public void onClick(View v)
    {
        // No dialog is built when the fragment is detached or its activity is finishing, because a
        // dialog needs a live activity window.
        if (adapter.fragment.getActivity() != null && ! adapter.fragment.getActivity().isFinishing())
        {
            AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(adapter.fragment.getActivity())
                    .setTitle(adapter.fragment.getActivity().getString(R.string.bcard_delete_bcard))
                    .setMessage(adapter.fragment.getActivity().getString(R.string.bcard_are_you_sure))
                    .setPositiveButton(android.R.string.yes, new ConfirmDeleteListener(this))
                    .setNegativeButton(android.R.string.no, null);

            deleteDialogBuilder.show();
        }
    }
}
