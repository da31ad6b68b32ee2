package pl.bramevex.myconf.agenda;

import android.view.View;

import c.a.a.a.a.b_2;
import c.a.a.a.a.c_2;
import pl.bramevex.myconf.speaker.model.Speaker;

class TagClickListener implements View.OnClickListener {
    final AgendaFragment.TagHolder holder;
    TagClickListener(AgendaFragment.TagHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(final View v) {
        if (holder.fragment.balloon != null) {
            c_2.a(holder.fragment.balloon);
            holder.fragment.balloon = null;
        }
        Speaker speaker = (Speaker) v.getTag();
        if (speaker.getDescription() == null) {
            return;
        }
        try {
            View tag = holder.createTagView(speaker);
            holder.fragment.balloon = c_2.a(holder.fragment.getActivity(), tag);
            b_2.a_2 builder = new b_2.a_2();
            builder.a(-1);
            holder.fragment.balloon.a(builder.a());
            holder.fragment.balloon.o();
        } catch (Exception e) {
        }
    }
}
