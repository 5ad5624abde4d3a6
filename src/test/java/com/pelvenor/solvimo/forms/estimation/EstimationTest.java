/*
 * Runs the estimation wizard from the estimation tab: type, rooms, surface, property address, then
 * contact details. Sending the address page posts a first part that the backend records under
 * "estimation-p1"; the contact page posts the whole request under "estimation", and both are
 * checked field by field against the values entered. The second test calls the two services
 * directly with a rent estimation and checks both report the rent transaction. Request counts are
 * read at the start so requests from earlier tests do not shift the indexes.
 */
package com.pelvenor.solvimo.forms.estimation;

import static com.pelvenor.solvimo.TestWaits.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvenor.solvimo.MainActivity;
import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.Estimation;
import com.pelvenor.solvimo.model.TransactionTypeEnum;
import com.pelvenor.solvimo.services.ServiceProvider;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class EstimationTest {

	/**
	 * Shared across the class's tests; its recorded requests accumulate between them.
	 */
	private static Backend backend;

	@BeforeClass
	public static void backend() {
		backend = Backend.start();
	}

	/**
	 * Unlike the alert wizard's helper, returns the built activity itself, since no page here
	 * needs new intents delivered.
	 */
	static <A extends Activity> A next(Activity from, Class<A> cls) {
		final Intent lIntent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), lIntent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, lIntent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void estimationFromTheTabReachesTheServerInTwoParts() throws Exception {
		// Counts before the test; the new requests are read at these indexes.
		final int p1 = backend.requests("estimation-p1").size(), all = backend.requests("estimation").size();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("estimation");
		ShadowLooper.idleMainLooper();
		main.getSupportFragmentManager().findFragmentByTag("estimation").getView()
				.findViewById(R.id.estimation_start_button).performClick();

		final EstimationTypeChoiceActivity typePage = next(main, EstimationTypeChoiceActivity.class);
		// The type page starts with its button disabled until a type is chosen.
		assertFalse(typePage.findViewById(R.id.typechoice_button).isEnabled());
		((ListView) typePage.findViewById(R.id.typechoice_listitem)).performItemClick(null, 3, 3); // house
		// List position 3 was chosen above; the first part expects it to give the house label.
		typePage.findViewById(R.id.typechoice_button).performClick();

		final EstimationRoomsChoiceActivity rooms = next(typePage, EstimationRoomsChoiceActivity.class);
		((ListView) rooms.findViewById(R.id.roomchoice_listitem)).performItemClick(null, 3, 3); // 4 rooms
		// Rooms list position 3 is expected to give the "4 pièces" label in both requests.
		rooms.findViewById(R.id.roomchoice_button).performClick();

		final EstimationSurfaceChoiceActivity surface = next(rooms, EstimationSurfaceChoiceActivity.class);
		type(surface, R.id.surfacechoice_edittext, "95");
		surface.findViewById(R.id.surfacechoice_button).performClick();

		final EstimationCoordinatesGoodChoiceActivity place = next(surface, EstimationCoordinatesGoodChoiceActivity.class);
		type(place, R.id.coordschoice_number_textfield, "12");
		type(place, R.id.coordschoice_adress_textfield, "rue Garibaldi");
		type(place, R.id.coordschoice_cp_textfield, "69006");
		assertFalse(place.findViewById(R.id.send_button).isEnabled()); // city still empty
		type(place, R.id.coordschoice_city_textfield, "Lyon");
		// Sending the address page posts the first part of the estimation.
		place.findViewById(R.id.send_button).performClick();
		// The first part is sent in the background, so the test polls until the backend has
		// recorded it.
		waitFor(() -> backend.requests("estimation-p1").size() > p1);
		final Map<String, String> part1 = backend.requests("estimation-p1").get(p1);
		// Fields joined by slashes in a fixed key order; the surface, number, street, postcode and
		// city are the typed values, unchanged.
		assertEquals("maison/4 pièces/95/12/rue Garibaldi/69006/Lyon", part1.get("bien") + "/" + part1.get("piece") + "/"
				+ part1.get("surface") + "/" + part1.get("numero") + "/" + part1.get("adresse") + "/" + part1.get("cp") + "/" + part1.get("ville"));

		// The contact page is started by the address page's send.
		final EstimationCoordinatesChoiceActivity contact = next(place, EstimationCoordinatesChoiceActivity.class);
		contact.findViewById(R.id.coordschoice_madam_radiobutton).performClick();
		type(contact, R.id.coordschoice_lastname_textfield, "Martin");
		type(contact, R.id.coordschoice_firstname_textfield, "Claire");
		type(contact, R.id.coordschoice_phone_textfield, "0612345678");
		type(contact, R.id.coordschoice_email_textfield, "claire.martin@mail");
		assertFalse(contact.findViewById(R.id.send_button).isEnabled()); // bad e-mail
		// With a full domain the address is accepted and the send proceeds.
		type(contact, R.id.coordschoice_email_textfield, "claire.martin@mail.example");
		contact.findViewById(R.id.send_button).performClick();
		// The progress dialog is latest while the request runs; any other dialog, or null, ends
		// the wait.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(contact.getString(R.string.message_request_sent), shadowOf(dialog).getMessage().toString());
		final Map<String, String> whole = backend.requests("estimation").get(all);
		// The whole request repeats every first-part field and adds civility, names, e-mail and
		// phone; the madam radio button is expected to give "Mme".
		assertEquals("Mme/Martin/Claire/claire.martin@mail.example/0612345678/maison/4 pièces/95/12/rue Garibaldi/69006/Lyon",
				whole.get("civilite") + "/" + whole.get("nom") + "/" + whole.get("prenom") + "/" + whole.get("mail") + "/"
						+ whole.get("telephone") + "/" + whole.get("bien") + "/" + whole.get("piece") + "/" + whole.get("surface")
						+ "/" + whole.get("numero") + "/" + whole.get("adresse") + "/" + whole.get("cp") + "/" + whole.get("ville"));

		// Confirming the dialog must close every wizard page.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		for (Activity page : new Activity[] { typePage, rooms, surface, place, contact }) {
			assertTrue(page.getClass().getSimpleName(), page.isFinishing());
		}
		// Only the wizard pages close; the main activity underneath stays.
		assertFalse(main.isFinishing());
	}

	@Test
	public void aRentEstimationIsSentAsARentOne() throws Exception {
		final int p1 = backend.requests("estimation-p1").size(), all = backend.requests("estimation").size();
		// Only the transaction type is set; every other field is left as constructed.
		final Estimation rent = new Estimation();
		rent.setTransactionType(TransactionTypeEnum.RENT);
		// Both sends run on the test thread and the requests are read right after, so each call
		// has finished its request before it returns.
		ServiceProvider.getInstance().getEstimationPartie1Service().sendEstimationRequest(RuntimeEnvironment.getApplication(), rent);
		ServiceProvider.getInstance().getEstimationService().sendEstimationRequest(RuntimeEnvironment.getApplication(), rent);
		// Both parts must carry the rent transaction under the same key, "estimation".
		assertEquals("location/location", backend.requests("estimation-p1").get(p1).get("estimation") + "/"
				+ backend.requests("estimation").get(all).get("estimation"));
	}
}
