package com.evlevo.galmetRoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.ui.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void launchLoadsConfigAndEveryCategoryThenShowsMainScreen() {
        AppHost host = new AppHost();
        host.launch(new Intent(Intent.ACTION_MAIN));
        MainActivity main = host.runUntilTop(MainActivity.class, 30000);

        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(4, nav.getMenu().size());
        assertEquals(MainApplication.getStringArrayConfig("title_menu").length, MainApplication.getItemAll().size());
        for (List<ListItem> items : MainApplication.getItemAll()) {
            assertFalse(items.isEmpty());
        }
        String first = MainApplication.getCurrentItemList(0).get(0)._topTitle;
        assertTrue(host.runUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains(first), 5000));
    }
}
