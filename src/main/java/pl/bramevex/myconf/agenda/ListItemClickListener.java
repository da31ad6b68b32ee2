package pl.bramevex.myconf.agenda;

import android.view.View;
import android.widget.AdapterView;

import pl.bramevex.myconf.agenda.model.ChildAgendaItem;
import pl.bramevex.myconf.agenda.model.AgendaItem;
import pl.bramevex.myconf.speaker.model.Speaker;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final SearchFragment fragment;

    ListItemClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicks that arrive before the adapter exists are ignored.
        if (this.fragment.adapter == null) {
            return;
        }
        Object selectedItem = this.fragment.adapter.getItem(position);
        if (selectedItem == null) {
            return;
        }
        // Child items open by id, and AgendaItem rows call openSpeaker with the session id. Every
        // other item is cast to Speaker and opens its event; any other type would throw
        // ClassCastException.
        if (selectedItem instanceof ChildAgendaItem) {
            this.fragment.openSession(((ChildAgendaItem) selectedItem).getId());
        } else if (selectedItem instanceof AgendaItem) {
            this.fragment.openSpeaker(((AgendaItem) selectedItem).getId());
        } else {
            Speaker speaker = (Speaker) selectedItem;
            this.fragment.openEvent(speaker.getContactInfoId(), speaker.getEmail(), speaker.getUniqueId());
        }
    }
}
