/*
 * Lets the user create, select or delete a profile and hands the choice back to the caller, which
 * makes the change. onCreate fills a spinner with the registry's nicks in map order and keeps the
 * same order in names, so a spinner position maps back to its nick. Each command returns the
 * launching intent with one extra, SAVE, SELECT or DELETE, and RESULT_OK, while exit returns
 * RESULT_CANCELED.
 */
package net.belvenor.beta.hockey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class PlayerManager extends Activity {

	EditText edit;
	Spinner spinner;
	/**
	 * Kept in the adapter's order so a selected position gives its nick.
	 */
	String[] names;
	/**
	 * Empty until the spinner reports a selection; select and delete refuse an empty value with a
	 * toast.
	 */
	String selected = "";
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.players);

		edit = (EditText) findViewById(R.id.new_profile);
		
		spinner = (Spinner) findViewById(R.id.spin_profiles);
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item);
	    
	    int i=0;
	    names = new String[Player.getPlayers().size()];
	    for (String nick : Player.getPlayers().keySet()) {
	    	adapter.add(nick);
	    	names[i++]=nick;
		}
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(adapter);
	    spinner.setOnItemSelectedListener(selectListener);
	}
	
	private AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView parent, View v, int position,
				long id) {
			selected=names[position];
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
		}
	};
	
	public void cmdNewClick(View v){
		String name = edit.getText().toString();
		// Rejects empty names and any nick already in the registry, guest names included.
		if(name==null || name.length()<=0 || Player.getPlayers().containsKey(name)){
			Toast.makeText(this, getString(R.string.pl_saveErr), Toast.LENGTH_LONG).show();
			return;
		}
		// The launching intent is reused to carry the name back to the caller's onActivityResult.
		Intent resultIntent = getIntent();
		resultIntent.putExtra("SAVE", name);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
	
	public void cmdSelectClick(View v){
		if(selected==null || selected.length()<=0){
			Toast.makeText(this, getString(R.string.pl_selectErr), Toast.LENGTH_LONG).show();
			return;
		}
		Intent resultIntent = getIntent();
		resultIntent.putExtra("SELECT", selected);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
	
	public void cmdExitClick(View v){
		Intent resultIntent = getIntent();
		setResult(RESULT_CANCELED, resultIntent);
		finish();
	}
	
	public void cmdDeleteClick(View v){
		if(selected==null || selected.length()<=0){
			Toast.makeText(this, getString(R.string.pl_deleteErr), Toast.LENGTH_LONG).show();
			return;
		}
		Intent resultIntent = getIntent();
		resultIntent.putExtra("DELETE", selected);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

}
