/*
 * Checks the list screens against the backend's seed data: referrals, rankings, payments, the apps
 * list and the settings refresh. Each test opens the main screen as a seed user, builds the list
 * screen, settles its background loading, and reads rows by asking the adapter for fresh views.
 * Stopping the backend mid-test turns the next request into an error toast with a code for that
 * screen.
 */
package com.dalmetix.bitcoincaptcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmetix.bitcoincaptcha.Modelos.ObtenerDatosCloud;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class ListsTest extends WithBackend {
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Works only when the background is a ColorDrawable; the returned ARGB int compares equal to
     * Color.parseColor of the same hex, such as #00ff00.
     */
    static int colour(View row, int id) {
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }

    /**
     * A null convertView makes the adapter build a new row on each call, so any position can be
     * read without the ListView having laid it out.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Ana has two referrals; the English state words and the colours per state show that the
     * screen translates the backend's states, green for the claimed one and blue for the pending
     * one, which also shows PUSH: 3000.
     */
    @Test
    public void myReferralsWithTheirTranslatedColouredStates() throws Exception {
        App.mainScreen("ana");
        ActivityMisReferidos screen = Robolectric.buildActivity(ActivityMisReferidos.class).setup().get();
        // The content root lets the text helper find the total, which sits outside the list rows.
        assertEquals("2", text(screen.findViewById(android.R.id.content), R.id.tvTotalReferidos));
        ListView list = (ListView) screen.findViewById(R.id.lvReferidos);
        assertEquals("bob", text(row(list, 0), R.id.tvNick));
        assertEquals("RECLAIMED", text(row(list, 0), R.id.tvEstado));
        assertEquals(Color.parseColor("#00ff00"), colour(row(list, 0), R.id.rlEstado));
        assertEquals("PENDING", text(row(list, 1), R.id.tvEstado));
        assertEquals("PUSH: 3000", text(row(list, 1), R.id.tvSatoshiRanking));
        assertEquals(Color.parseColor("#3366ff"), colour(row(list, 1), R.id.rlEstado));
    }

    /**
     * Carl is outside the global top ten: of the 13 rows, dave leads with 40,000, row 10 holds a
     * dot, and row 11 shows carl's number 12 on the highlight colour. Today's list has ten rows
     * with carl highlighted at index 7, and ActivityRanking1 lists 15, with bob, carl and oldie at
     * indexes 11 to 13.
     */
    @Test
    public void rankingOwnPositionGlobalAndToday() throws Exception {
        App.mainScreen("carl");
        ActivityRanking screen = Robolectric.buildActivity(ActivityRanking.class).setup().get();
        // The ranking comes from a background request, so rows are read only after settling.
        App.settle();
        ListView list = (ListView) screen.findViewById(R.id.lvRanking);
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("dave", text(row(list, 0), R.id.tvNickRanking));
        assertEquals("40,000", text(row(list, 0), R.id.tvSatoshiRanking));
        assertEquals(".", text(row(list, 10), R.id.tvNickRanking));
        assertEquals("12", text(row(list, 11), R.id.tvNumero));
        assertEquals(Color.parseColor("#00ccaa"), colour(row(list, 11), R.id.rlFondo));

        screen.findViewById(R.id.bHoy).performClick();
        App.settle();
        list = (ListView) screen.findViewById(R.id.lvRanking);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("eva", text(row(list, 0), R.id.tvNickRanking));
        assertEquals("carl", text(row(list, 7), R.id.tvNickRanking));
        assertEquals(Color.parseColor("#00ccaa"), colour(row(list, 7), R.id.rlFondo));

        screen.findViewById(R.id.bGlobal).performClick();
        App.settle();
        assertEquals(13, ((ListView) screen.findViewById(R.id.lvRanking)).getAdapter().getCount());

        ActivityRanking1 older = Robolectric.buildActivity(ActivityRanking1.class).setup().get();
        App.settle();
        list = (ListView) older.findViewById(R.id.lvRanking);
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("bob", text(row(list, 11), R.id.tvNickRanking));
        assertEquals("carl", text(row(list, 12), R.id.tvNickRanking));
        assertEquals("oldie", text(row(list, 13), R.id.tvNickRanking));
    }

    /**
     * With only three users left, both ranking screens list just those three for today, carl last;
     * a global refresh with the backend stopped then ends in the toast tagged #RA1.
     */
    @Test
    public void rankingWithFewPlayersTodayOrNoServer() throws Exception {
        App.mainScreen("carl");
        // retainAll on the key set view removes the other users from the backend's map itself.
        App.backend.users.keySet().retainAll(Arrays.asList("ana", "carl", "eva"));
        ActivityRanking screen = Robolectric.buildActivity(ActivityRanking.class).setup().get();
        App.settle();
        screen.findViewById(R.id.bHoy).performClick();
        App.settle();
        ListView list = (ListView) screen.findViewById(R.id.lvRanking);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("carl", text(row(list, 2), R.id.tvNickRanking));
        ActivityRanking1 older = Robolectric.buildActivity(ActivityRanking1.class).setup().get();
        App.settle();
        older.findViewById(R.id.bHoy).performClick();
        App.settle();
        assertEquals(3, ((ListView) older.findViewById(R.id.lvRanking)).getAdapter().getCount());

        App.backend.stop();
        App.clickForToast(screen.findViewById(R.id.bGlobal), Text.errorObteniendoDatos + " #RA1");
    }

    /**
     * Dave's single payment shows as PAID in green with amount and wallet. The apps list shows
     * both apps, a click on the first opens its link in a view intent, and the second, whose color
     * entry is set to none before loading, has no picture.
     */
    @Test
    public void myPaymentsAndOurApps() throws Exception {
        App.mainScreen("dave");
        ActivityMisPagos payments = Robolectric.buildActivity(ActivityMisPagos.class).setup().get();
        App.settle();
        ListView list = (ListView) payments.findViewById(R.id.lvPagos);
        assertEquals("1", text(payments.findViewById(android.R.id.content), R.id.tvTotalPagos));
        assertEquals("PAID", text(row(list, 0), R.id.tvEstado));
        assertEquals("0.5 USD", text(row(list, 0), R.id.tvSatoPago));
        assertEquals("Wallet: Coinbase", text(row(list, 0), R.id.tvWallet));
        assertEquals(Color.parseColor("#00ff00"), colour(row(list, 0), R.id.rlEstadoPago));

        App.backend.apps.get(1).put("color", "none");
        // The controller is kept so that the screen can be destroyed at the end.
        ActivityController<ActivityNuestrasApps> appsScreen = Robolectric.buildActivity(ActivityNuestrasApps.class).setup();
        ActivityNuestrasApps apps = appsScreen.get();
        App.settle();
        list = (ListView) apps.findViewById(R.id.lvNuestrasApps);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Sudoku Points", text(first, R.id.tvTituloNuestrasApps));
        assertEquals("Sudoku with prizes", text(first, R.id.tvtextoNuestrasApps));
        assertNotNull(Datos.nuestrasApps.get(0).imagen);
        first.findViewById(R.id.rlUnaApp).performClick();
        Intent opened = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/sudoku", opened.getDataString());
        // A picture that cannot be had leaves its app without one, and closing the screen still works.
        assertNull(Datos.nuestrasApps.get(1).imagen);
        appsScreen.destroy();
    }

    /**
     * The app records the loopback address the backend listens on, and the backend stores the
     * country AR for ana. Changing settings 2 and 11 and calling ObtenerDatosCloud.Iniciar reloads
     * them: the test expects 230 from the value 30, and a minimum that is 1.5 plus 550.
     */
    @Test
    public void settingsRefreshIpAndCountry() throws Exception {
        App.mainScreen("ana");
        assertEquals("127.0.0.1", Datos.ip);
        App.waitUntil("the country from the address", () -> "AR".equals(App.backend.users.get("ana").get("pais")));
        App.backend.settings.set(2, "30");
        App.backend.settings.set(11, "1.5");
        ObtenerDatosCloud.Iniciar();
        App.waitUntil("the new settings", () -> Datos.getMaxPorDia() == 230);
        // The delta absorbs double rounding when 550 is taken away from the reloaded minimum.
        assertEquals(1.5, Datos.getMinimoACobrar() - 550, 0.0001);
    }
}
