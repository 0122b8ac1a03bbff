/*
 * Feeds location fixes into the running app and checks three results after each one. The origin
 * follows every fix. The station list is re-sorted only after a move of about 50 m from the last
 * sort point. The user's place is saved only after a move of about 10 m from the last saved one,
 * and it is read back from the location table under the user's id.
 */
package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;

import app.portal.model.GeoPoint;
import app.portal.model.Place;
import app.portal.model.PetrolStation;
import app.portal.model.UserData;
import app.portal.model.WebPortalStructure;
import app.state.SessionState;
import data.store.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B4: a fix moves the origin; 50 m re-sort the stations, 10 m save the logged-in user's place. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private final Phone phone = new Phone();

    @Test
    public void fixesMoveTheOriginResortAndSaveByDistance() {
        phone.start();
        phone.logIn();
        phone.run("wait 1500");
        // The logged-in user, as a stored one (onboarding writes none).
        UserData user = new UserData();
        user.setUser("41000001");
        user.setCurrentlyActive(true);
        user.setWebPortalStructure(new WebPortalStructure());
        // This id is the one that saved() looks up, so the saved place is tied to this user.
        DatabaseManager.getInstance().userTable.insert(user);

        fix(45.2671, 19.8335);
        assertEquals("Novi Sad", ((PetrolStation) SessionState.getInstance().getItems().get(0)).getTown());
        assertEquals("45.2671,19.8335", text(SessionState.getInstance().getLastSortLocation()));
        assertEquals("45.2671,19.8335", text(saved()));

        fix(45.2674, 19.8335); // 33 m: saved, not re-sorted
        assertEquals("45.2674,19.8335", text(SessionState.getInstance().getOrigin()));
        assertEquals("45.2671,19.8335", text(SessionState.getInstance().getLastSortLocation()));
        assertEquals("45.2674,19.8335", text(saved()));

        fix(45.26745, 19.8335); // 6 m on: neither
        assertEquals("45.26745,19.8335", text(SessionState.getInstance().getOrigin()));
        // A step of 0.00005 degrees of latitude is under 10 m, so the saved place stays at the
        // previous fix.
        assertEquals("45.2674,19.8335", text(saved()));

        // The re-sort distance is measured from the last sort point, 45.2671. At about 111 km per
        // degree, 0.0006 degrees is about 67 m, although this fix is only about 28 m from the
        // previous one.
        fix(45.2677, 19.8335); // 67 m from the last sort: re-sorted
        assertEquals("45.2677,19.8335", text(SessionState.getInstance().getLastSortLocation()));
    }

    private void fix(double lat, double lng) {
        // The wait after each fix lets the app handle it before the asserts read the session and
        // the table.
        phone.run("location " + lat + " " + lng, "wait 300");
    }

    private static Place saved() {
        return DatabaseManager.getInstance().locationTable.findPlace(new Place("41000001"));
    }

    /**
     * Joins latitude and longitude with a comma using Java's double printing, so 45.26745 reads
     * back unchanged.
     */
    private static String text(GeoPoint p) {
        return p.getLatitude() + "," + p.getLongitude();
    }

    private static String text(Place p) {
        return p.getLatitude() + "," + p.getLongitude();
    }
}
