package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;

import app.ui3.TextLabel;
import app.widget.BaseTextField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** J12: the stations nearest first, five at a time, searched by name, town or address. */
@RunWith(RobolectricTestRunner.class)
public class StationsListTest {
    private final Phone phone = new Phone();

    @Test
    public void nearestFirstFiveAtATimeAndSearched() {
        phone.start();
        phone.logIn();
        phone.run("wait 1500", "location 43.3209 21.8958");
        phone.tap("mainMenuIcon.png");
        phone.tap("PETROL STATIONS");
        List<String> rows = rows();
        assertEquals(5, rows.size());
        assertEquals(List.of("Station Niš", "Station Niš", "Station Niš"), rows.subList(0, 3).stream().map(r -> r.substring(0, 11)).collect(Collectors.toList()));
        phone.tap("SHOW MORE");
        assertEquals(10, rows().size());

        search("cacak");
        assertEquals(List.of("Station Čačak 1", "Station Čačak 2"), rows().stream().sorted().collect(Collectors.toList()));
        search("street 90");
        assertEquals(List.of("Test Street 90, Niš"), phone.findAll(c -> "PetrolStationsComponentContent".equals(c.getUIID()))
                .stream().map(c -> ((TextLabel) c).getText()).collect(Collectors.toList()));
        search("zzz");
        assertEquals(List.of(), rows());
    }

    private void search(String text) {
        phone.device.type(phone.findAll(c -> c instanceof BaseTextField && ((BaseTextField) c).getHint().startsWith("Enter name")).get(0), text);
        phone.tap("search.png");
    }

    private List<String> rows() {
        return phone.findAll(c -> "PetrolStationsComponentName".equals(c.getUIID())).stream().map(c -> ((TextLabel) c).getText()).collect(Collectors.toList());
    }
}
