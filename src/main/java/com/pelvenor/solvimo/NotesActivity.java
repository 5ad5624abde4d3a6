/*
 * Lets the user write a note for an ad, stored in the "Notes" shared preferences under the ad's id
 * as text. The saved note, if not empty, is put back in the field on open. Saving also adds the ad
 * to favorites and finishes with RESULT_OK.
 */
package com.pelvenor.solvimo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvenor.solvimo.favorites.Favorites;
import com.pelvenor.solvimo.model.Ad;

public class NotesActivity extends AbstractActivity {

  private Ad ad;
  

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.notes_activity);

    // Requires the "ad" extra.
    this.ad = (Ad) this.getIntent().getExtras().get("ad");
    final SharedPreferences prefs = this.getSharedPreferences("Notes", MODE_PRIVATE);
    final String text = prefs.getString(Integer.toString(this.ad.getId()),"");
    // An empty string means no saved note; the field is left as the layout gives it.
    if(!text.equals("")) {
       final EditText et = (EditText)this.findViewById(R.id.textnotes);
       et.setText(text);
    }
    
    final Button btnStore = (Button) findViewById(R.id.btn_store);
    btnStore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final SharedPreferences settings = NotesActivity.this.getSharedPreferences("Notes", MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        final EditText et = (EditText)findViewById(R.id.textnotes);
        editor.putString(Integer.toString(ad.getId()), et.getText().toString());
        // commit writes synchronously, so the note is stored before the activity finishes.
        editor.commit();

        // Saving a note always adds the ad to favorites.
        Favorites.getInstance().getAdFavorites().addAd(NotesActivity.this, ad);
        
        NotesActivity.this.setResult(RESULT_OK);
        NotesActivity.this.finish();
      }
    });
  }

}
