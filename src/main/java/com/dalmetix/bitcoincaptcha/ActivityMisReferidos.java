/*
 * Shows the referrals already held in Datos.referidos, with their count, and makes no network
 * request. The count is read once in onCreate, and the list adapter is bound directly to the
 * shared list.
 */
package com.dalmetix.bitcoincaptcha;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

public class ActivityMisReferidos extends AppCompatActivity {

    static Activity activity;
    static ListView listViewReferidos;
    static ListAdapterReferido adapterReferido;

    TextView totalReferidos;
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_mis_referidos);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A static reference, replaced each time the activity is created.
        activity = ActivityMisReferidos.this;

        tvTitle = (TextView) findViewById(R.id.tvMisReferidoTitulo);
        tvTitle.setText(Text.misReferidos);
        totalReferidos = (TextView) findViewById(R.id.tvTotalReferidos);
        // The total reflects the list size at creation and is not refreshed if the list changes
        // later.
        totalReferidos.setText(Datos.referidos.size()+"");

        listViewReferidos = (ListView) findViewById(R.id.lvReferidos);
        adapterReferido = new ListAdapterReferido(activity, Datos.referidos);
        listViewReferidos.setAdapter(adapterReferido);
    }
}
