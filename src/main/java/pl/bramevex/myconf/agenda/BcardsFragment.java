/*
 * Shows the business cards stored for the current congress and adds new ones by scanning a QR
 * code. The floating button is wired to StartScanClickListener, and startScan launches the
 * scanner. The scan result arrives in onActivityResult, which parses the vCard, stores it through
 * BcardRepository and reloads the list. BcardLoadTask reads the cards under the congress
 * database's read lock and replaces the shared cards field on the UI thread; BcardAdapter then
 * draws rows from that field. Each row attaches per-card listeners for calling, emailing, sharing
 * and deleting, and a confirmed delete also ends in a reload.
 */
package pl.bramevex.myconf.agenda;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.bcards.BcardRepository;
import pl.bramevex.myconf.common.CongressFragment;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.database.DatabaseHelper;
import pl.bramevex.myconf.gson.model.bcards.BCardParseException;
import pl.bramevex.myconf.gson.model.bcards.BusinessCard;
import pl.bramevex.myconf.update.DatabaseLocks;

/**
 * Fragment that displays the user's business card collection and provides a button
 * to scan a business card's QR code.
 */
public class BcardsFragment extends CongressFragment
{
    /**
     * The adapter used for the list of business cards of a user.
     */
    private BcardAdapter adapter;

    /**
     * The list of business cards to be displayed.
     */
    private List<BusinessCard> cards;

    /**
     * The main ListView into which the cards are to be scrolled.
     */
    private ListView listView;

    /**
     * Shown while BcardLoadTask runs; after each load exactly one of progressBar, listView and
     * emptyView is visible.
     */
    private ProgressBar progressBar;

    /**
     * Shown instead of the list when a load returns null or an empty list.
     */
    private TextView emptyView;

    private FloatingActionButton addButton;

    /**
     * In the constructor, we set the fragment to be retained and to have an options menu so
     * the options menu of the activity the fragment is inside of gets merged with this fragment's
     * options menu.
     */
    public BcardsFragment()
    {
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // parseActivityResult returns null when requestCode does not belong to the scanner, so
        // unrelated results fall through to the superclass below.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanResult != null)
        {
            // A null contents means the scan produced no text; the result is then consumed without
            // storing anything or reloading.
            if (scanResult.getContents() != null)
            {
                Logger.log("BcardsListFragment",
                        "Scanned: " + scanResult.getContents());
                String vcard = scanResult.getContents();

                try
                {
                    // Parsing happens in the constructor, and a BCardParseException skips the
                    // store and reload, so unparsable codes leave the list unchanged and only show
                    // a toast.
                    BusinessCard card = new BusinessCard(vcard);

                    BcardRepository cardRepo = new BcardRepository();
                    cardRepo.addCard(getContext(), congress, card);
                    // Reloads the whole list from storage rather than appending the new card, so
                    // the adapter shows what the repository holds.
                    new BcardLoadTask().execute();
                }
                catch (BCardParseException ex)
                {
                    Logger.log("BcardsListFragment",
                            getString(R.string.bcard_cant_parse));
                    Toast.makeText(getContext(), getString(R.string.bcard_cant_parse), Toast.LENGTH_SHORT).show();
                }
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance; because the instance is retained, onCreate does not
        // run again on configuration changes and this adapter is reattached to each new ListView
        // in onCreateView.
        adapter = new BcardAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.bcards_list, container, false);
        listView = rootView.findViewById(R.id.bcards_list);
        listView.setAdapter(adapter);
        progressBar = rootView.findViewById(R.id.bcard_particular_progress_large);
        addButton = rootView.findViewById(R.id.fabScanVcard);
        addButton.setOnClickListener(new StartScanClickListener(this));
        emptyView = rootView.findViewById(R.id.bcards_empty_list);

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // isLoaded comes from CongressFragment; whenever it reports false, each start triggers a
        // fresh load.
        if (!isLoaded())
        {
            new BcardLoadTask().execute();
        }
    }

    public void startScan()
    {
        // forSupportFragment routes the scanner's result to this fragment's onActivityResult
        // instead of the activity's.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setPrompt(getString(R.string.scan_code_with_business_card));
        integrator.setDesiredBarcodeFormats(new String[]{"QR_CODE"});
        integrator.initiateScan();
    }

    /**
     * Reads the congress's business cards off the UI thread and publishes them to the cards field
     * on the UI thread. It switches the progress, list and empty views before and after the read.
     */
    class BcardLoadTask extends AsyncTask<Void, Void, List<BusinessCard>>
    {
        BcardLoadTask()
        {
        }

        @Override
        protected List<BusinessCard> doInBackground(Void... voids)
        {
            FragmentActivity activity;

            // A detached fragment returns null, which onPostExecute treats like an empty result by
            // showing the empty view.
            if ((activity = getActivity()) == null)
            {
                return null;
            }

            congress.getCongress().getId();

            // The read lock for this congress's database is held from opening the helper until
            // after it is closed, so a holder of the write lock cannot change the data during the
            // read.
            ReentrantReadWriteLock readWriteLock = DatabaseLocks.getLock(congress.getCongress().getDbName());
            ReentrantReadWriteLock.ReadLock readLock = readWriteLock.readLock();
            readLock.lock();

            DatabaseHelper helper = DatabaseHelper.getInstance(activity, congress.getCongress().getDbName());
            helper.getDatabase();

            List<BusinessCard> read = new BcardRepository().getCards(activity, congress);

            helper.close();
            readLock.unlock();

            return read;
        }

        @Override
        protected void onPreExecute()
        {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(List<BusinessCard> objects)
        {
            // Assigned on the UI thread, the same thread where the adapter reads the field while
            // drawing.
            cards = objects;

            if (cards == null || cards.size() == 0)
            {
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                // The adapter is notified before the list is made visible, so the rows match the
                // new cards field.
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    static class BcardViewHolder
    {
        TextView fullName;
        TextView title;
        TextView organization;
        TextView initials;

        ImageButton callButton;
        ImageButton emailButton;
        ImageButton deleteButton;
        ImageButton shareButton;
    }

    /**
     * A class used for representing the ListView of Business Cards collected by the user.
     */
    class BcardAdapter extends BaseAdapter
    {
        /**
         * The fragment this adapter belongs to, used by the card button listeners.
         */
        final BcardsFragment fragment = BcardsFragment.this;

        private LayoutInflater inflater;

        public BcardAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // Reads the fragment's cards field directly, so a null list before the first load
            // gives zero rows.
            return (cards != null) ? cards.size() : 0;
        }

        @Override
        public Object getItem(int index)
        {
            // Returns the position itself rather than a card; code that needs the data must index
            // cards.
            return index;
        }

        @Override
        public long getItemId(int index)
        {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent)
        {
            BcardViewHolder viewHolder;

            // A null view means no recycled row is available, so a new row is inflated and its
            // holder stored as the tag. Otherwise the stored holder is reused, and every field
            // below is rewritten because it still shows the previous card.
            if (view == null)
            {
                view = inflater.inflate(R.layout.bcard, parent, false);

                viewHolder = new BcardViewHolder();
                viewHolder.initials = view.findViewById(R.id.bcard_initials);
                viewHolder.fullName = view.findViewById(R.id.bcard_fullname);
                viewHolder.title = view.findViewById(R.id.bcard_title);
                viewHolder.organization = view.findViewById(R.id.bcard_organization);
                viewHolder.callButton = view.findViewById(R.id.bcard_call);
                viewHolder.deleteButton = view.findViewById(R.id.bcard_delete);
                viewHolder.shareButton = view.findViewById(R.id.bcard_share);
                viewHolder.emailButton = view.findViewById(R.id.bcard_email);

                view.setTag(viewHolder);
            }
            else
            {
                viewHolder = (BcardViewHolder) view.getTag();
            }

            BusinessCard card;

            if ((card = cards.get(index)) != null)
            {
                if (card.getFullName() != null)
                {
                    viewHolder.fullName.setText(card.getFullName());
                }
                else
                {
                    viewHolder.fullName.setText("");
                }

                // Without a full name, the given and family names are joined with a space, so
                // "Ann" and "Lee" give "Ann Lee". If either part is missing, the field stays
                // empty.
                if (card.getFullName() == null
                        && card.getName() != null && card.getFamilyName() != null
                ) {
                    viewHolder.fullName.setText(String.format("%s %s", card.getName(), card.getFamilyName()));
                }
                else if (card.getFullName() == null)
                {
                    viewHolder.fullName.setText("");
                }

                // Only the first title is shown. With no titles the view is hidden rather than
                // left blank, so the row collapses.
                if (card.getTitles() != null && card.getTitles().size() > 0)
                {
                    viewHolder.title.setVisibility(View.VISIBLE);
                    viewHolder.title.setText(card.getTitles().get(0));
                }
                else
                {
                    viewHolder.title.setVisibility(View.GONE);
                    viewHolder.title.setText("");
                }

                // Initials take the first character of each name; for example, "Ann" and "Lee"
                // give "AL".
                if (card.getFamilyName() != null && card.getName() != null)
                {
                    viewHolder.initials.setText(
                            String.format("%s%s", card.getName().substring(0, 1), card.getFamilyName().substring(0, 1)));
                }
                else
                {
                    viewHolder.initials.setText("");
                }

                // Only the first organization is shown; a null or empty first entry clears the
                // field.
                if (card.getOrganizations() != null && card.getOrganizations().size() > 0)
                {
                    String purportedOrganizationString = card.getOrganizations().get(0);

                    if (purportedOrganizationString != null && ! purportedOrganizationString.isEmpty())
                    {
                        viewHolder.organization.setText(card.getOrganizations().get(0));
                    }
                    else
                    {
                        viewHolder.organization.setText("");
                    }
                }
                else
                {
                    viewHolder.organization.setText("");
                }

                // The call and email buttons are hidden rather than disabled when the card has no
                // numbers or addresses. When shown, each gets a fresh listener bound to this card,
                // because the row may have been recycled from another card.
                if (card.getPhoneNumbers() != null && ! card.isPhonesListEmpty())
                {
                    viewHolder.callButton.setOnClickListener(new PhoneClickListener(this, card));
                    viewHolder.callButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.callButton.setVisibility(View.GONE);
                }

                if (card.getEmails() != null && ! card.isEmailsListEmpty())
                {
                    viewHolder.emailButton.setOnClickListener(new EmailClickListener(this, card));
                    viewHolder.emailButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.emailButton.setVisibility(View.GONE);
                }

                // The share listener is replaced on every bind, so a recycled row never shares the
                // card it showed before.
                viewHolder.shareButton.setOnClickListener(new BcardShareListener(this, card));
            }

            // The delete listener receives the card read at this position, and passes it on to the
            // confirmation dialog.
            viewHolder.deleteButton.setOnClickListener(new DeleteBcardListener(this, card));

            return view;
        }
    }
}
