/*
 * Click handler for the congress manager's floating button. It starts CongressesSearch through the
 * manager activity and uses the application context only to build the intent.
 */
package pl.bramevex.myconf.activities;

import android.content.Intent;
import android.view.View;

/**
 * The congress list's search button opens the congress search.
 */
class FabClickListener implements View.OnClickListener {
    final CongressManager manager;

    FabClickListener(CongressManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.startActivity(new Intent(manager.getApplicationContext(), CongressesSearch.class));
    }
}
