/*
 * Starts playback of the stream the user picked: the list index i picks the matching URI from the
 * owning dialog, in the same order as its labels.
 */
package pl.bramevex.myconf.dialogs;

import android.content.DialogInterface;

import pl.bramevex.myconf.player.VPlayerLauncher;

class StandDialogClickListener implements DialogInterface.OnClickListener
{
    final StandStreamsDialog fragment;

    StandDialogClickListener (StandStreamsDialog fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        new VPlayerLauncher(fragment.getActivity(), fragment.streamUris.get(i)).launch();
    }
}
