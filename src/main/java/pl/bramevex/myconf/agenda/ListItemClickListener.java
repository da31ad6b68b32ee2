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
        // Child items open by id, and AgendaItem rows call openSession with the session id. Every
        // other item is cast to Speaker and opens the person; any other type would throw
        // ClassCastException.
        if (selectedItem instanceof ChildAgendaItem) {
            this.fragment.openEvent(((ChildAgendaItem) selectedItem).getId());
        } else if (selectedItem instanceof AgendaItem) {
            this.fragment.openSession(((AgendaItem) selectedItem).getId());
        } else {
            Speaker speaker = (Speaker) selectedItem;
            this.fragment.openPerson(speaker.getContactInfoId(), speaker.getEmail(), speaker.getUniqueId());
        }
    }
}
