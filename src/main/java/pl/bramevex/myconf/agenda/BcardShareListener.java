/*
 * Opens the tapped business card in an external viewer. On click it writes the card's originally
 * scanned vCard text to a file in the activity's external files directory and wraps that file in a
 * FileProvider content URI. It then starts a view intent that grants the receiving app read
 * permission. An I/O failure is only logged, and no viewer is opened.
 */
package pl.bramevex.myconf.agenda;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.gson.model.bcards.BusinessCard;

class BcardShareListener implements View.OnClickListener
{
    final BusinessCard card;
    final BcardsFragment.BcardAdapter adapter;

    BcardShareListener(BcardsFragment.BcardAdapter adapter, BusinessCard card)
    {
        this.adapter = adapter;
        this.card = card;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // The file name is fixed, so every share overwrites the same file and only the most
            // recently shared card stays on disk.
            File cardFile = new File(adapter.fragment.getActivity().getExternalFilesDir(null), "generated.vcf");
            FileWriter fw = new FileWriter(cardFile);
            fw.write(card.getOriginalScannedVcard());
            fw.close();

            Intent cardIntent = new Intent();
            cardIntent.setAction(Intent.ACTION_VIEW);
            cardIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri vcardUri = FileProvider.getUriForFile(adapter.fragment.getActivity(), adapter.fragment.getActivity().getApplicationContext().getPackageName() + ".fileprovider", cardFile);
            cardIntent.setDataAndType(vcardUri, "text/x-vcard");
            adapter.fragment.startActivity(cardIntent);
        }
        catch (IOException iex)
        {
            Logger.log("BcardsListFragment", iex.getMessage());

        }
    }
}
