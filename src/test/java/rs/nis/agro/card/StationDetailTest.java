package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.screens.GasStationsScreen;
import app.screens.ItemDetailScreen;
import app.ui3.TextLabel;
import app.widget.App;
import app.widget.BaseTextField;
import app.widget.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** J13: a station of the list with its picture, address, hours, fuels and services; navigation hands its place to the phone. */
@RunWith(RobolectricTestRunner.class)
public class StationDetailTest {
    private final Phone phone = new Phone();

    @Test
    public void stationShowsItsDetailsAndNavigates() {
        phone.start();
        phone.logIn();
        phone.run("wait 1500");
        phone.tap("mainMenuIcon.png");
        phone.tap("PETROL STATIONS");
        phone.device.type(phone.findAll(c -> c instanceof BaseTextField && ((BaseTextField) c).getHint().startsWith("Enter name")).get(0), "kraljevo");
        phone.tap("search.png");
        phone.tap("Station Kraljevo");
        assertTrue(phone.screen() instanceof ItemDetailScreen);
        assertEquals("Station Kraljevo", texts("PetrolStationDialogHeadlineAfterFirst").get(0));
        assertEquals("Test Street 72, Kraljevo", texts("PetrolStationDialogContent").get(0));
        assertEquals(List.of("EURO DIESEL", "FARM DIESEL", "PETROL 95", "PETROL 100", "AUTOGAS", "CNG"), texts("PetrolStationDialogDerivates"));
        assertEquals(List.of("automatic_car_wash", "auto_service", "enp", "currency_exchange_office", "self_service"), texts("SmallBlueLabel"));
        assertEquals(1, phone.findAll(c -> c instanceof Label && ((Label) c).getIcon() != null && ((Label) c).getIcon().getName().equals("stationGazrpomPetrol.jpg")).size());

        List<String> handed = new ArrayList<>();
        App.setHost((action, target) -> handed.add(action + " " + target));
        phone.tap("navigation.png");
        assertEquals(List.of("navigate 43.734318,20.694837"), handed);
        phone.run("swipe right");
        assertTrue(phone.screen() instanceof GasStationsScreen);
    }

    private List<String> texts(String uiid) {
        return phone.findAll(c -> uiid.equals(c.getUIID())).stream().map(c -> ((TextLabel) c).getText()).collect(Collectors.toList());
    }
}
