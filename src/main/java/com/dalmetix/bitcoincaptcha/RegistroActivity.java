/*
 * Registers a new user. A button click checks the nick's length, then a chain of AsyncTasks runs,
 * each started from the previous one's onPostExecute. NickCheckTask asks the server whether the
 * nick is taken. When a referral code was typed, ReferralCheckTask next checks that the referrer
 * exists. RegistrationTask then gathers device, country and language data and sends the
 * registration. The shared connection object has its nick changed before each request, and Datos
 * carries the user's values between steps. Every failure outcome calls HabilitarRegistro. Success
 * shows a two-image guide, and tapping through it closes the activity.
 */
package com.dalmetix.bitcoincaptcha;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmetix.bitcoincaptcha.BaseDeDatos.ConexionBaseDeDatos;
import com.dalmetix.bitcoincaptcha.BaseDeDatos.InfoDataBase;
import com.dalmetix.bitcoincaptcha.Modelos.ObtenerCountryIP;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistroActivity extends AppCompatActivity
{
	Button registerButton;
	TextView codeText;
	EditText nickInput, codeInput;
	ProgressBar progressBar;

	/**
	 * connection is reused by every task, so its nick must be set to the right value before each
	 * request. otherConnection is rebuilt in RegistrationTask.onPreExecute.
	 */
	ConexionBaseDeDatos connection = new ConexionBaseDeDatos();
	ConexionBaseDeDatos otherConnection = new ConexionBaseDeDatos();

	InfoDataBase queries = new InfoDataBase();

	RelativeLayout guideLayout;
	ImageView guide1SpanishView, guide1EnglishView, guide2SpanishView, guide2EnglishView;

	/**
	 * guideStep is 1 while the first guide image is shown and 2 after the first tap.
	 */
	int guideStep = 1;

	String deviceModel = "", macAddress = "", androidId = "";

	static JSONObject lastUserData = null;

	/**
	 * registering is true from a valid click until a task chain ends. While it is true, onKeyDown
	 * does not set IngresoActivity.cerrarSesion1.
	 */
	private static boolean registering = false;

	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registro);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		context = this;

		ObtenerIP.Run();

		String idioma = Locale.getDefault().getDisplayLanguage();
		if (idioma.equals("español") || idioma.equals("Español") || idioma.equals("Spanish") || idioma.equals("spanish")) Text.Español(context);
		else Text.Ingles(context);

		// finish() does not return from onCreate, so the view setup below still runs after
		// IngresoActivity is started.
		if (Datos.getPass() == null || Datos.getPass().equals(""))
		{
			Toast.makeText(context, "Intenta de nuevo", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(context, IngresoActivity.class);
			startActivity(intent);
			finish();
		}

		codeText = (TextView)findViewById(R.id.tvCodigo);
		codeText.setText(Text.codigo);

		registerButton = (Button)findViewById(R.id.bRegistrarme);
		registerButton.setText(Text.registrarme);

		progressBar = (ProgressBar)findViewById(R.id.progressBar4);
		progressBar.setVisibility(View.GONE);

		nickInput = (EditText)findViewById(R.id.etNickR);

		Datos.DatosPredeterminados();

		codeInput = (EditText)findViewById(R.id.etCodigo);

		registerButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Datos.countryIP is requested here because paisLenguaje falls back to it when the
				// country it finds is empty or has three letters.
				if (Datos.countryIP.equals("")) ObtenerCountryIP.Obtener();
				String nick = nickInput.getText().toString().toLowerCase();
				String codigo = codeInput.getText().toString().toLowerCase();
				// The nick is accepted at 4 to 19 characters: "abc" is rejected, "abcd" passes.
				if (nick.length() > 3 && nick.length() < 20)
				{
					progressBar.setVisibility(View.VISIBLE);
					registering = true;
					registerButton.setEnabled(false);
					Datos.setNick(nick);
					Datos.setCodigoReferido(codigo);
					connection.setNick(nick);
					new NickCheckTask().execute();
				}
				else Toast.makeText(context, Text.tamanoNick, Toast.LENGTH_LONG).show();
			}
		});

		guideLayout = (RelativeLayout)findViewById(R.id.rlGuia);
		guide1SpanishView = (ImageView)findViewById(R.id.guia1Esp);
		guide1EnglishView = (ImageView)findViewById(R.id.guia1Ing);
		guide2SpanishView = (ImageView)findViewById(R.id.guia2Esp);
		guide2EnglishView = (ImageView)findViewById(R.id.guia2Ing);
		guideLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The first tap hides guide 1, recycles its bitmap and shows guide 2. The second
				// tap recycles guide 2's bitmap and finishes the activity.
				if (Text.idioma.equals("español"))
				{
					if (guideStep == 1)
					{
						guide1SpanishView.setVisibility(View.GONE);
						((BitmapDrawable)guide1SpanishView.getDrawable()).getBitmap().recycle();
						guide2SpanishView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.guia2));
						guide2SpanishView.setVisibility(View.VISIBLE);
						guideStep++;
					}
					else
					{
						((BitmapDrawable)guide2SpanishView.getDrawable()).getBitmap().recycle();
						finish();
					}
				}
				else
				{
					if (guideStep == 1)
					{
						guide1EnglishView.setVisibility(View.GONE);
						((BitmapDrawable)guide1EnglishView.getDrawable()).getBitmap().recycle();
						guide2EnglishView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.guia2ing));
						guide2EnglishView.setVisibility(View.VISIBLE);
						guideStep++;
					}
					else
					{
						((BitmapDrawable)guide2EnglishView.getDrawable()).getBitmap().recycle();
						finish();
					}
				}
			}
		});
	}

	class NickCheckTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			return checkNick(params);
		}

		@Override
		protected void onPostExecute(String result)
		{
			handleNickResult(result);
		}

		/**
		 * Looks up the nick held by connection. It returns "true" when the server echoes that nick
		 * back (the nick is taken) and "false" when it answers with another one. A response
		 * without "nick" raises JSONException and leaves "error". A null response ends in the
		 * generic catch, which also gives "error".
		 */
		protected String checkNick(String...args)
		{
			String resultado = "error";
			try
			{
				lastUserData = connection.makeHttpRequest(InfoDataBase.getDatosUsuario());
				if (Datos.getNick().equals(lastUserData.getString("nick"))) resultado = "true";
				else resultado = "false";
			}
			catch (JSONException e)
			{
			}
			catch (Exception e1)
			{
				resultado = "error";
			}
			return resultado;
		}

		protected void handleNickResult(String result)
		{
			if (result.equals("error"))
			{
				Toast.makeText(context, Text.errorObteniendoDatos + " #R2", Toast.LENGTH_LONG).show();
				HabilitarRegistro();
			}
			else if (result.equals("true"))
			{
				Toast.makeText(context, Text.nickExiste, Toast.LENGTH_LONG).show();
				HabilitarRegistro();
			}
			else if (result.equals("false"))
			{
				// Without a referral code, the user starts at 120 satoshi, 52 var1 and 100000
				// conteoAtras.
				if (Datos.getCodigoReferido().equals(""))
				{
					Datos.setFecha("01/01/2017-01:00:00");
					Datos.setSatoshi(120);
					Datos.setVar1(52);
					Datos.setConteoAtras(100000);

					connection.setNick(Datos.getNick());
					new RegistrationTask().execute();
				}
				else
				{
					// The lookup now targets the referrer. RegistrationTask later resets the nick
					// to the user's own.
					connection.setNick(Datos.getCodigoReferido());
					new ReferralCheckTask().execute();
				}
			}
		}
	}

	class ReferralCheckTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			return checkReferral(params);
		}

		@Override
		protected void onPostExecute(String result)
		{
			handleReferralResult(result);
		}

		/**
		 * Works like checkNick but compares the returned nick with the referral code, so "true"
		 * means the referrer exists.
		 */
		protected String checkReferral(String...args)
		{
			String resultado = "error";
			try
			{
				lastUserData = connection.makeHttpRequest(InfoDataBase.getDatosUsuario());
				if (Datos.getCodigoReferido().equals(lastUserData.getString("nick"))) resultado = "true";
				else resultado = "false";
			}
			catch (JSONException e)
			{
			}
			catch (Exception e1)
			{
				resultado = "error";
			}
			return resultado;
		}

		protected void handleReferralResult(String result)
		{
			if (result.equals("error"))
			{
				Toast.makeText(context, Text.errorObteniendoDatos + " #R3", Toast.LENGTH_LONG).show();
				HabilitarRegistro();
			}
			else if (result.equals("true"))
			{
				// A referred user starts 500 satoshi and 500 var1 higher and 500 conteoAtras lower
				// than an unreferred one: 620-120, 552-52 and 100000-99500 are each 500.
				Datos.setSatoshi(620);
				Datos.setVar1(552);
				Datos.setConteoAtras(99500);
				Datos.setFecha("01/01/2017-01:00:00");

				connection.setNick(Datos.getNick());
				new RegistrationTask().execute();
			}
			else if (result.equals("false"))
			{
				Toast.makeText(context, Text.referidoNoExiste, Toast.LENGTH_LONG).show();
				HabilitarRegistro();
			}
		}
	}

	class RegistrationTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected  void onPreExecute()
		{
			MainActivity.EncriptarVariables(context);
			connection.setEmail(Datos.getPass());
			// MainActivity.allEnc is read only after EncriptarVariables(context) has run on the
			// line above.
			connection.setInfo(MainActivity.allEnc);
			connection.setIp(Datos.ip);

			String[] countryLang = paisLenguaje();
			connection.setPais(countryLang[0]);
			connection.setLenguaje(countryLang[1]);

			// Example: with getNumPagos() at 110, an unreferred user gives 120-120+0 = 0, which is
			// sent as "1", while a referred user gives 500.
			int rankingSatoshi = Datos.getSatoshi() - 120 + (Datos.getNumPagos() - 110) * 25000;
			if (rankingSatoshi == 0) connection.setSatoshiRanking("1");
			else connection.setSatoshiRanking("" + rankingSatoshi);

			// Each device lookup has its own try, so a failure in one does not skip the others.
			try
			{
				String manufacturer = Build.MANUFACTURER;
				String model = Build.MODEL;
				deviceModel = manufacturer + " - " + model;
			}
			catch (Exception e)
			{
			}

			try
			{
				WifiManager manager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = manager.getConnectionInfo();
				macAddress = info.getMacAddress();
				// Newer Android versions return the fixed value 02:00:00:00:00:00 from WifiInfo,
				// so the address is read from the wlan0 interface instead.
				if (macAddress.contains("02:00:00:00:00:00")) macAddress = getMacAddr();
			}
			catch (Exception e)
			{
			}

			try
			{
				androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			catch (Exception e)
			{
			}

			otherConnection = new ConexionBaseDeDatos();
			otherConnection.setNick(Datos.getNick());
			otherConnection.setData1(deviceModel);
			otherConnection.setMac(macAddress);
			otherConnection.setAndroidId(androidId);
		}

		@Override
		protected String doInBackground(Void... params)
		{
			return registerUser(params);
		}

		@Override
		protected void onPostExecute(String result)
		{
			showRegistrationResult(result);
		}

		/**
		 * Returns "error" if the registration request or the referral insert throws; the referral
		 * is inserted only when a code was given. A failure in the additional-data request is
		 * ignored, and "" signals success.
		 */
		protected String registerUser(Void...args)
		{
			String resultado = "error";
			try
			{
				connection.makeHttpRequest(InfoDataBase.getRegistrarUsuarioNuevo());
				if (!Datos.getCodigoReferido().equals("")) {
					// connection still holds the fields from onPreExecute, so nick, referral code
					// and IP are set again for the referral insert.
					connection.setNick(Datos.getNick());
					connection.setReferido(Datos.getCodigoReferido());
					connection.setIp(Datos.ip);
					connection.makeHttpRequest(InfoDataBase.getInsertarReferido());
				}
			}
			catch (Exception exc)
			{
				return resultado;
			}

			try
			{
				otherConnection.makeHttpRequest(InfoDataBase.getAddDatosUsuarioOtros());
			}
			catch (Exception e)
			{
			}

			return "";
		}

		/**
		 * On success this resets the controls the same way HabilitarRegistro does. It then shows
		 * the first guide image in the chosen language, and the guide's tap handler takes over
		 * from there.
		 */
		protected void showRegistrationResult(String result)
		{
			if (result.equals("error"))
			{
				Toast.makeText(context, Text.errorObteniendoDatos + " #R1", Toast.LENGTH_LONG).show();
				HabilitarRegistro();
			}
			else
			{
				progressBar.setVisibility(View.GONE);
				registerButton.setEnabled(true);
				registering = false;
				Toast.makeText(context, "Te has registrado con exito", Toast.LENGTH_LONG).show();

				guideLayout.setVisibility(View.VISIBLE);
				if (Text.idioma.equals("español"))
				{
					guide1SpanishView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.guia1));
					guide1SpanishView.setVisibility(View.VISIBLE);
				}
				else
				{
					guide1EnglishView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.guia1ing));
					guide1EnglishView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Returns {country, language}. The country comes from the last known GPS location, or the
	 * network location when GPS has none, reverse-geocoded to a two-letter code. Without any
	 * location, or on any exception, the locale's three-letter country is used. Example: a Spanish
	 * locale with no location gives "ESP", whose length of 3 triggers the countryIP replacement
	 * below.
	 */
	public String[] paisLenguaje()
	{
		String pais = "";
		try
		{
			Geocoder gcd = new Geocoder(this, Locale.getDefault());

			double longitude = 0;
			double latitude = 0;
			Location locationN = null, location = null;

			LocationManager locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			try
			{
				locationN = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			catch (SecurityException ex1)
			{
			}

			if (locationN != null)
			{
				longitude = locationN.getLongitude();
				latitude = locationN.getLatitude();
				location = locationN;
			}
			else
			{
				try
				{
					locationN = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				catch (SecurityException ex1)
				{
				}
			}
			// This check covers both the GPS result and the network fallback.
			if (locationN != null)
			{
				longitude = locationN.getLongitude();
				latitude = locationN.getLatitude();
				location = locationN;
			}
			if (location != null)
			{
				List<Address> addresses = null;
				try
				{
					addresses = gcd.getFromLocation(latitude, longitude, 1);
				}
				catch (IOException e)
				{
				}
				// If geocoding threw IOException, addresses is null. If it found nothing, the list
				// is empty. Either way this line throws, and the outer catch falls back to the
				// locale country.
				pais = addresses.get(0).getCountryCode();
			}
			else pais = Locale.getDefault().getISO3Country();
			if (pais == null || pais.equals(""))
			{
				pais = Locale.getDefault().getISO3Country();
			}
		}
		catch (Exception exc)
		{
			pais = Locale.getDefault().getISO3Country();
		}

		// An empty or ISO3 (locale-derived) code is replaced by the IP-based country when known
		if (pais.equals("") || pais.length() == 3)
		{
			if (Datos.countryIP != "") pais = Datos.countryIP;
		}

		String lenguaje = Locale.getDefault().getISO3Language();

		return new String[]{pais, lenguaje};
	}

	public void HabilitarRegistro()
	{
		progressBar.setVisibility(View.GONE);
		registerButton.setEnabled(true);
		registering = false;
	}

	/**
	 * Returns the wlan0 address as uppercase hex pairs joined by colons, for example
	 * "1A:2B:3C:4D:5E:6F". It returns "" when the interface has no hardware address, and
	 * "02:00:00:00:00:00" when there is no wlan0 interface or lookup fails.
	 */
	public static String getMacAddr()
	{
		try
		{
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all)
			{
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null)
				{
					return "";
				}
				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes)
				{
					// For a byte argument, %02X prints the unsigned value, so a negative byte
					// still gives two digits such as "AB".
					res1.append(String.format("%02X:", b));
				}
				if (res1.length() > 0)
				{
					// The loop leaves one extra colon at the end, and this removes it.
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		}
		catch (Exception exc)
		{
		}
		return "02:00:00:00:00:00";
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The four guide views drop their drawables before the garbage collection request below.
		guide1SpanishView.setImageDrawable(null);
		guide1EnglishView.setImageDrawable(null);
		guide2SpanishView.setImageDrawable(null);
		guide2EnglishView.setImageDrawable(null);
		Runtime.getRuntime().gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean resultado = true;
		// Back while no registration is running sets IngresoActivity.cerrarSesion1 and closes the
		// activity. During a registration, the key goes to the default handling without setting
		// that flag.
		if (keyCode == KeyEvent.KEYCODE_BACK && !registering)
		{
			IngresoActivity.cerrarSesion1 = true;
			finish();
		}
		else resultado = super.onKeyDown(keyCode, event);
		return resultado;
	}
}
