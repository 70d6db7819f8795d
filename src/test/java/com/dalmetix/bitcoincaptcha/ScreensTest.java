package com.dalmetix.bitcoincaptcha;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class ScreensTest {
    @Test
    public void everyScreenOpensWithItsViews() {
        Text.Ingles(RuntimeEnvironment.getApplication());
        Datos.setHost("http://127.0.0.1:9/");
        Datos.anunciosPersonales.add(new AnunciosPersonales("Title", "Text", "CODE123", "http://example.com", 5, "true"));
        Class<?>[] screens = {IngresoActivity.class, RegistroActivity.class, MainActivity.class, PaymentActivity.class,
                MasSatoshiActivity.class, CodigosUsadosActivity.class, ActivityMisReferidos.class, ActivityMisPagos.class,
                ActivityRanking.class, ActivityRanking1.class, ActivityNuestrasApps.class, ActivitySeguridad.class,
                ActivityAnunciosPersonales.class};
        for (Class<?> screen : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("anuncio", 0);
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
            assertNotNull(screen.getSimpleName(), activity.getWindow().getDecorView());
        }
    }
}
