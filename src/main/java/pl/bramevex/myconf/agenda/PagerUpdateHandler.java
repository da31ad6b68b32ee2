/*
 * Applies the results of a session load to an AgendaPagerFragment, on the looper this handler was
 * created on. On message 1 it copies dateStrings into dates. If there are dates it binds the pager
 * adapter and page indicator and moves to pageIndex; otherwise it shows the empty text. A positive
 * arg1 is then reported in a toast as the number of removed sessions.
 */
package pl.bramevex.myconf.agenda;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import pl.bramevex.icu2019.R;

class PagerUpdateHandler extends Handler
{
    final AgendaPagerFragment host;

    PagerUpdateHandler(AgendaPagerFragment host)
    {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            // A null result from copyList is treated as no dates and shows the empty text.
            host.dates = AgendaPagerFragment.copyList(host.dateStrings);

            if (host.dates != null)
            {
                try
                {
                    host.pager.setAdapter(host.adapter);
                    host.indicator.setViewPager(host.pager);
                    host.adapter.notifyDataSetChanged();
                    host.indicator.notifyDataSetChanged();
                    host.indicator.setCurrentItem(host.pageIndex);
                    host.emptyText.setVisibility(View.GONE);
                    host.pagerContainer.setVisibility(View.VISIBLE);
                }
                catch (Exception e)
                {
                }
            }
            else
            {
                host.emptyText.setVisibility(View.VISIBLE);
                host.pagerContainer.setVisibility(View.GONE);
            }

            if (msg.arg1 > 0)
            {
                // An arg1 of 1 uses the singular string after "1 ", while 3 gives "3 " followed by
                // the plural string.
                if (msg.arg1 == 1)
                {
                    Toast.makeText(host.getActivity(),
                            (msg.arg1) + " " + host.getString(R.string.myagenda_removed_session), Toast.LENGTH_LONG)
                            .show();
                }
                else
                {
                    Toast.makeText(host.getActivity(),
                            (msg.arg1) + " " + host.getString(R.string.myagenda_removed_sessions), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }
}
