package rs.nis.agro.card;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged resources carry the ids that the app's R$* classes hold. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void resourceIdsMatchTheAppsR() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("rs.nis.agro.card:style/CustomTheme", res.getResourceName(R$style.CustomTheme));
        assertEquals("rs.nis.agro.card:attr/cn1Style", res.getResourceName(R$attr.cn1Style));
        assertEquals("rs.nis.agro.card:xml/file_paths", res.getResourceName(R$xml.file_paths));
        assertEquals("ic_launcher_round", res.getResourceEntryName(R$mipmap.ic_launcher_round));
        assertEquals("icon", res.getResourceEntryName(R$drawable.icon));
        assertEquals("Agro Card", res.getString(R$string.app_name));
    }
}
