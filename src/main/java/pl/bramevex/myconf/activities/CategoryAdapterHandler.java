/*
 * Fills the stand number and stand name autocomplete fields of an ExhibitionSearchCategories
 * screen when a message with what equal to 1 arrives. It builds one dropdown adapter for each list
 * that is present, using the categories' application context and the shared dropdown row layout.
 */
package pl.bramevex.myconf.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import pl.bramevex.icu2019.R;

// handler for category downloaded from internet
class CategoryAdapterHandler extends Handler {
	
	final ExhibitionSearchCategories categories;
	
	CategoryAdapterHandler( ExhibitionSearchCategories categories ) {
		this.categories = categories;
	}
	
	@Override
	public void handleMessage( Message msg ) {
		// Other message codes are ignored. Each list is checked for null on its own, so one field
		// can get suggestions while the other keeps its old adapter.
		if( msg.what == 1 ) {
			if( categories.standNumbers != null ) {
				ArrayAdapter<String> dropdownAdapter = new ArrayAdapter<String>( categories.appContext, R.layout.c4me_dropdown_elem, categories.standNumbers );
				categories.standNumberEdit.setAdapter( dropdownAdapter );
			}
			
			if( categories.standNames != null ) {
				ArrayAdapter<String> dropdownAdapter = new ArrayAdapter<String>( categories.appContext, R.layout.c4me_dropdown_elem, categories.standNames );
				categories.standNameEdit.setAdapter( dropdownAdapter );
			}
		}
		
	}
	
}
