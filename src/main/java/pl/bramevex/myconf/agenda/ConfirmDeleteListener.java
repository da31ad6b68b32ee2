/*
 * Runs when the delete confirmation is accepted: it removes the parent listener's card for the
 * fragment's congress through BcardRepository, then starts a new BcardLoadTask so the list
 * refreshes.
 */
package pl.bramevex.myconf.agenda;

import android.content.DialogInterface;

import pl.bramevex.myconf.bcards.BcardRepository;

class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
    final DeleteBcardListener parent;

    ConfirmDeleteListener(DeleteBcardListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        BcardRepository bcardRepo = new BcardRepository();
        bcardRepo.deleteCard(parent.adapter.fragment.getContext(), parent.adapter.fragment.congress, parent.card);
        parent.adapter.fragment.new BcardLoadTask().execute();
    }
}
