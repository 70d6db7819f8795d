package com.dalmetix.bitcoincaptcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends WithBackend {

    static MasSatoshiActivity moreScreen(String nick) throws Exception {
        MainActivity main = App.mainScreen(nick);
        main.findViewById(R.id.bMasSatoshi).performClick();
        return App.open(main, MasSatoshiActivity.class);
    }

    static void redeem(MasSatoshiActivity more, String code, String toast) throws InterruptedException {
        ((EditText) more.findViewById(R.id.etCodigoPromocional)).setText(code);
        App.clickForToast(more.findViewById(R.id.bIngresarCodigoPromocional), toast);
    }

    @Test
    public void promoCodeIsRedeemedSavedListedAndItsAdRemoved() throws Exception {
        MasSatoshiActivity more = moreScreen("dave");
        assertEquals(1, Datos.anunciosPersonales.size());
        more.findViewById(R.id.bCodigoPromocional).performClick();
        assertEquals(View.VISIBLE, more.findViewById(R.id.rlCodigoPromocional).getVisibility());
        redeem(more, "ad777", Text.codigoPromocionalCorrecto + "777 PUSH");
        assertEquals(40777, Datos.getSatoshi() - 120);
        assertEquals(0, Datos.anunciosPersonales.size());
        assertTrue(MainActivity.LeerEncriptado(app));
        assertEquals(40777, Datos.getSatoshi() - 120);
        redeem(more, "VIPONLY", Text.codigoPromocionalCorrecto + "1000 PUSH");

        more.findViewById(R.id.bCodigosUsados).performClick();
        CodigosUsadosActivity used = App.open(more, CodigosUsadosActivity.class);
        assertEquals("AD777\nVIPONLY\n", ((TextView) used.findViewById(R.id.tvCodigos)).getText().toString().replace("\u0000", ""));
    }

    @Test
    public void promoCodeOutcomes() throws Exception {
        MasSatoshiActivity more = moreScreen("ana");
        redeem(more, "NOPE", Text.codigoPromocionalIncorrecto);
        redeem(more, "PROMO500", Text.codigoPromocionalCorrecto + "500 PUSH");
        redeem(more, "PROMO500", Text.codigoPromocionalUsado);
        redeem(more, "OLDCODE", Text.codigoPromocionalIncorrecto);
        assertTrue(ShadowToast.showedToast(Text.codigoNoDisponible));
        assertNull(App.dialogMessage());
        redeem(more, "VIPONLY", Text.codigoNoDisponible);
        ((EditText) more.findViewById(R.id.etCodigoPromocional)).setText("NEWVER");
        more.findViewById(R.id.bIngresarCodigoPromocional).performClick();
        App.waitUntil("the version dialog", () -> App.dialogMessage() != null && App.dialogMessage().startsWith(Text.codigoVersion + "9.9.9"));
        assertEquals(26500, Datos.getSatoshi() - 120);
    }

    @Test
    public void panelsCopyAndTheFiveButtons() throws Exception {
        MasSatoshiActivity more = moreScreen("ana");
        more.findViewById(R.id.bCodigoReferido).performClick();
        assertEquals(View.VISIBLE, more.findViewById(R.id.rlCodigoReferido).getVisibility());
        assertEquals("ana", ((TextView) more.findViewById(R.id.tvNick)).getText().toString());
        more.findViewById(R.id.bDonar).performClick();
        more.findViewById(R.id.bDonar).performClick();
        assertEquals(View.GONE, more.findViewById(R.id.rlCodigoReferido).getVisibility());
        assertEquals(View.VISIBLE, more.findViewById(R.id.rlDonar).getVisibility());
        more.findViewById(R.id.tvWallet).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(app.getString(R.string.wallet_btc), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        int[] buttons = {R.id.bCodigosUsados, R.id.bMisReferidos, R.id.bRanking, R.id.bMisPagos, R.id.bNuestrasApps};
        Class<?>[] screens = {CodigosUsadosActivity.class, ActivityMisReferidos.class, ActivityRanking.class,
                ActivityMisPagos.class, ActivityNuestrasApps.class};
        for (int i = 0; i < buttons.length; i++) {
            more.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        }

        Datos.mostrarRanking = "false";
        MasSatoshiActivity hidden = Robolectric.buildActivity(MasSatoshiActivity.class).setup().get();
        assertEquals(View.GONE, hidden.findViewById(R.id.bRanking).getVisibility());
        Datos.setNick("");
        MasSatoshiActivity noUser = Robolectric.buildActivity(MasSatoshiActivity.class).setup().get();
        Intent back = shadowOf(noUser).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(noUser.isFinishing());
        assertFalse(hidden.isFinishing());
    }
}
