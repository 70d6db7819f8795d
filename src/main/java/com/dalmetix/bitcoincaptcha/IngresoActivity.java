/*
 * Runs the login screen: a nick and password form, a Google sign-in button whose account is passed
 * to Firebase, an optional paged info panel, and permission prompts. Firebase auth-state changes
 * drive the flow: when a user is signed in, the email is stored and the asociar flag picks
 * NewAccountTask (fetch or register the account by email) or EmailMigrationTask (link the Google
 * email to an existing nick account). LoginTask checks the nick and password against the server; a
 * match opens a dialog that sets asociar and restarts Google sign-in, so password login goes on
 * only through Google. Server records are decrypted from hex with a cipher configured from string
 * resources; a Google account's record is saved locally before MainActivity opens. Shared state
 * lives in static Datos fields and in the userInfo, userEmail and userJson fields, which
 * background tasks write and the UI thread reads.
 */
package com.dalmetix.bitcoincaptcha;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmetix.bitcoincaptcha.BaseDeDatos.ConexionBaseDeDatos;
import com.dalmetix.bitcoincaptcha.BaseDeDatos.InfoDataBase;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class IngresoActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set to this in onCreate; the tasks use it for toasts, resources and intents.
     */
    public Context context;
    private String userInfo = "";
    /**
     * Last server response, overwritten by whichever task ran most recently.
     */
    static JSONObject userJson = null;
    /**
     * When true, the next signed-in auth callback signs out instead of continuing. The flag is
     * cleared there, so it acts once.
     */
    public static boolean cerrarSesion1 = false;
    /**
     * Chooses the task the auth listener starts. Only the AlertaSistemaDeInicio Ok button sets it
     * true; the Google button resets it to false.
     */
    private boolean asociar = false;
    /**
     * One-based current page of the info panel. paginas is the page count, and infoText only has
     * texts for pages 1 to 4.
     */
    int pagina = 1;
    int paginas = 4;
    /**
     * Email field returned by LoginTask; a value containing "@" means the nick account is already
     * linked.
     */
    String userEmail = "";

    TextView pass;
    EditText etNick;
    EditText etPass;
    CheckBox CbRecordar;
    Button bIngresar;
    SignInButton bSignIn;
    ProgressBar progressBar;

    RelativeLayout infoS;
    TextView infoSTV;
    TextView pagTV;
    TextView linkTV;
    Button atras;
    Button adelante;

    private GoogleApiClient googleApiClient;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;

    /**
     * bd carries the nick or email set before each request, and infoBD supplies the request passed
     * to makeHttpRequest.
     */
    ConexionBaseDeDatos bd = new ConexionBaseDeDatos();
    InfoDataBase infoBD = new InfoDataBase();
    Archivo GestorArchivo = new Archivo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingreso);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = this;
        mAuth = FirebaseAuth.getInstance();

        // The language name is given in the default locale, so a Spanish device reports "español";
        // any other name falls back to the English texts.
        String lenguaje = Locale.getDefault().getDisplayLanguage();
        if (lenguaje.equals("español") || lenguaje.equals("Español") || lenguaje.equals("Spanish") || lenguaje.equals("spanish")) {
            Text.Español(context);
        } else {
            Text.Ingles(context);
        }

        // Resets the video flag each time this screen is created.
        Datos.setVideoVisto("false");

        // The panel is only wired up and shown when the launching intent sets "info" to true.
        boolean mostrarInfo = getIntent().getBooleanExtra("info", false);

        if (mostrarInfo){
            infoS = (RelativeLayout)findViewById(R.id.rlInfoSatoshiButton);
            infoSTV = (TextView)findViewById(R.id.tvTextoInfoSatoshiB);
            pagTV = (TextView)findViewById(R.id.tvPag);
            linkTV= (TextView)findViewById(R.id.tvLinkInfo);
            atras = (Button)findViewById(R.id.bAtras);
            adelante = (Button)findViewById(R.id.bAdelante);

            // Back starts hidden because the panel opens on page 1.
            atras.setVisibility(View.GONE);

            infoS.setVisibility(View.VISIBLE);
            atras.setText("<");
            adelante.setText(">");

            pagina = 1;
            pagTV.setText(pagina + "/" + paginas);
            infoSTV.setText(Text.infoSato1);

            // Forward moves one page and shows the link on the last page. A tap while already on
            // the last page (pagina 4 of 4) skips the first branch and hides the panel.
            adelante.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pagina < paginas) {
                        pagina++;

                        // Always true after the increment, because pagina is at least 2 here.
                        if (pagina > 1){
                            atras.setVisibility(View.VISIBLE);
                        }

                        if (pagina == paginas){
                            linkTV.setVisibility(View.VISIBLE);
                        }

                        pagTV.setText(pagina + "/" + paginas);
                        infoSTV.setText(infoText(pagina));
                    } else if (pagina == paginas) {
                        infoS.setVisibility(View.GONE);
                    }
                }
            });

            // Back is only visible when pagina is above 1, so this never goes below 1. Going from
            // 2 to 1 hides back, and going from 4 to 3 hides the link again.
            atras.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pagina--;
                    if (pagina == 1){
                        atras.setVisibility(View.GONE);
                    } else if (pagina==paginas-1){
                        linkTV.setVisibility(View.GONE);
                    }
                    pagTV.setText(pagina + "/" + paginas);
                    infoSTV.setText(infoText(pagina));
                }
            });
        }

        pass = (TextView)findViewById(R.id.tvPass);
        pass.setText(Text.contraseña);

        etNick = (EditText)findViewById(R.id.etNick);
        etPass = (EditText)findViewById(R.id.etPass);
        bIngresar = (Button)findViewById(R.id.bIngresar);
        CbRecordar = (CheckBox)findViewById(R.id.cbRecordar);
        CbRecordar.setText(Text.recordarme);
        bSignIn = (SignInButton) findViewById(R.id.bSignIn);
        progressBar = (ProgressBar)findViewById(R.id.progressBar6);
        progressBar.setVisibility(View.GONE);

        // Each missing permission gets its own non-cancelable dialog, so two dialogs can stack
        // when both permissions are missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AlertaPermisos(1);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            AlertaPermisos(2);
        }

        // The ID token is requested with the web client id because firebaseAuthWithGoogle builds
        // its Firebase credential from acct.getIdToken().
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // connect() returns before the connection completes, so the sign-out calls at the end of
        // onCreate usually see isConnected false and take the Firebase-only path.
        googleApiClient.connect();

        // Called once on registration in onStart and again on each Firebase sign-in or sign-out.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    if (cerrarSesion1){
                        cerrarSesion1 = false;
                        signOutAll();
                        revokeGoogleAccess();
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        Log.d("GoogleActivity", "onAuthStateChanged:signed_in:" + user.getUid());
                        // The Google email is stored both as the Datos pass and as the bd email;
                        // the tasks send it to the server and NewAccountTask writes it into the
                        // saved record.
                        String correo = user.getEmail();
                        Datos.setPass(correo);
                        bd.setEmail(correo);
                        if (!asociar) {
                            new NewAccountTask().execute();
                        } else {
                            new EmailMigrationTask().execute();
                        }
                    }
                } else {
                    // User is signed out
                    Log.d("GoogleActivity", "onAuthStateChanged:signed_out");
                    progressBar.setVisibility(View.GONE);
                }
            }
        };

        // Password login is rejected with a toast when either field is empty or when the nick
        // contains "@", for example "ana@x".
        bIngresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nick = etNick.getText().toString();
                String pass = etPass.getText().toString();

                if (nick.equals("") || pass.equals("") || nick.contains("@")) {
                    Toast.makeText(context, Text.completar, Toast.LENGTH_LONG).show();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    Datos.setNick(nick);
                    Datos.setPass(pass);
                    bd.setNick(Datos.getNick());
                    // The typed password is kept in Datos and compared later against field 10 of
                    // the decrypted record.
                    new LoginTask().execute();
                }
            }
        });

        // Clears asociar so a successful Google sign-in runs NewAccountTask, and drops any earlier
        // Google and Firebase session before showing the sign-in intent.
        bSignIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                asociar = false;
                signOutAll();
                revokeGoogleAccess();
                startGoogleSignIn();
            }
        });

        // Ends any session on every create, so the listener added in onStart only proceeds once a
        // new sign-in completes.
        signOutAll();
        revokeGoogleAccess();
    }

    /**
     * Maps pages 1 to 4 to their info texts; any other index returns an empty string.
     */
    public String infoText(int index){
        String texto = "";
        switch (index){
            case 1:
                texto = Text.infoSato1;
                break;

            case 2:
                texto = Text.infoSato2;
                break;

            case 3:
                texto = Text.infoSato3;
                break;

            case 4:
                texto = Text.infoSato4;
                break;
        }
        return texto;
    }

    /**
     * permiso 1 asks for location and 2 for storage. The same number is used as the request code,
     * so onRequestPermissionsResult switches on it. Any other value makes Ok do nothing.
     */
    public void AlertaPermisos(final int permiso){
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(Text.permisos)
                .setMessage(Text.importanciaPermisos)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (permiso==1){
                            ActivityCompat.requestPermissions(IngresoActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        } else if(permiso==2) {
                            ActivityCompat.requestPermissions(IngresoActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * Request code 9001 is matched in onActivityResult.
     */
    private void startGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 9001);
    }


    /**
     * Connection failures are ignored here; the sign-out helpers check isConnected themselves.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * When connected, only Google is signed out and the result is ignored; Firebase is signed out
     * only in the branch where the client is not connected. The progress bar is hidden in both
     * cases.
     */
    private void signOutAll() {
        if (googleApiClient.isConnected()) {
            // Google sign out
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {

                        }
                    });
        } else {
            FirebaseAuth.getInstance().signOut();// Firebase sign out
            mAuth.signOut();
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Revocation is only attempted while the client is connected, and its result is ignored.
     */
    private void revokeGoogleAccess() {
        if (googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {

                        }
                    });
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A "cerrarSesion" extra signs out before the listener is added, so the listener's first
     * callback sees the signed-out state.
     */
    public void onStart() {
        super.onStart();
        boolean cerrarsesion = getIntent().getBooleanExtra("cerrarSesion", false);
        if (cerrarsesion){
            signOutAll();
        }
        mAuth.addAuthStateListener(mAuthListener);
    }

    /**
     * Removing the listener pairs with onStart, so no task is started from auth changes while the
     * screen is stopped.
     */
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runtime.gc only suggests a collection to the VM.
        Runtime.getRuntime().gc();
    }

    /**
     * A failed or cancelled Google sign-in is ignored silently. On success the account goes to
     * Firebase, and the auth listener continues the flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                 firebaseAuthWithGoogle(account);
            }
        }
    }

    /**
     * Shown after LoginTask matches the password. Ok sets asociar so the following Google sign-in
     * runs EmailMigrationTask, and the dialog cannot be cancelled, so Ok is its only exit.
     */
    public void AlertaSistemaDeInicio(){
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(Text.alerta)
                .setMessage(Text.alertaAsociacion)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        asociar = true;
                        signOutAll();
                        revokeGoogleAccess();
                        startGoogleSignIn();
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * Confirms a completed link; Ok only closes the dialog and the screen stays open.
     */
    public void AsociacionExitosa(){
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(":D")
                .setMessage(Text.asociacionGoogle)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * Shown by NewAccountTask when the returned info is the text "hack".
     */
    public void AlertaCuentaDesactivada(){
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Ups")
                .setMessage(Text.cuentaDesactivada)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * On success nothing happens here, because the auth listener takes over; a failure only logs
     * and shows a short toast.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("GoogleActivity", "firebaseAuthWithGoogle:" + acct.getId());

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

        Log.d("GoogleActivity", "signInWithCredential:onComplete:" + acct.getEmail());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(IngresoActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d("GoogleActivity", "signInWithCredential:onComplete:" + task.isSuccessful());
                        if (!task.isSuccessful()) {
                            Log.w("GoogleActivity", "signInWithCredential", task.getException());
                            Toast.makeText(IngresoActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * doInBackground returns "false" when the server info is "nulo" (no account for this email),
     * "true" when a record exists, and "error" on any exception.
     */
    class NewAccountTask extends AsyncTask<String, String, String> {

        protected String doInBackground(String... args) {
            String registro = "error";
            try {
                userJson = bd.makeHttpRequest(infoBD.getDatosUsuarioNuevo());
                // The nick is stored lowercased before the info check, so it is set whether or not
                // an account exists.
                Datos.setNick(userJson.getString("nick").toLowerCase());
                userInfo = userJson.getString("info");
                if (userInfo.equals("nulo")){
                    registro = "false";
                } else {
                    // For an existing account, the email from the response replaces the Datos
                    // pass.
                    Datos.setPass(userJson.getString("email"));
                    registro = "true";
                }
            } catch (JSONException e) {
                registro = "error";
            } catch (Exception e){
                registro = "error";
            }
            return registro;
        }

        protected void onPostExecute(String result) {
            // With no account, the registration screen opens unless Datos.registro is "false"; in
            // that case only a toast is shown.
            if (result.equals("false")){
                if (!Datos.registro.equals("false")) {
                    Intent myIntent = new Intent(IngresoActivity.this.context, RegistroActivity.class);
                    IngresoActivity.this.startActivity(myIntent);
                } else {
                    Toast.makeText(IngresoActivity.this.context, Text.registro, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }

            } else if (result.equals("error")){
                Toast.makeText(IngresoActivity.this.context, Text.errorObteniendoDatos+" #I1", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            } else if(result.equals("true")){
                // Decrypts the hex info string with the key, IV and cipher names read from string
                // resources. getBytes uses the platform default charset.
                try {
                    String decoded = userInfo;
                    IvParameterSpec ivSpec = new IvParameterSpec(context.getString(R.string.iv).getBytes());
                    byte[] llave = context.getString(R.string.k1).getBytes();
                    SecretKeySpec newKey = new SecretKeySpec(llave, context.getString(R.string.s1));
                    Cipher cipher = Cipher.getInstance(context.getString(R.string.s2));
                    cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
                    byte[] secretMessageEncryptedBytes = Encriptacion.hexToBytes(decoded);
                    byte[] secretMessageDecryptedBytes = cipher.doFinal(secretMessageEncryptedBytes);
                    decoded = new String(secretMessageDecryptedBytes);
                    // A limit of -1 keeps trailing empty fields, so "a#b#" splits into "a", "b"
                    // and "". The code below needs at least 15 fields, or the index error goes to
                    // the catch.
                    String[] datos = decoded.split("#",-1);

                    // When field 10 has no "@", it is replaced with the email, and the record is
                    // rebuilt from fields 0 to 14, each followed by "#". Any field after 14 is
                    // dropped.
                    if(!datos[10].contains("@")){
                        datos[10] = Datos.getPass();
                        decoded = datos[0]+"#"+datos[1]+"#"+datos[2]+"#"+datos[3]+"#"+datos[4]+"#"+datos[5]+"#"+datos[6]+"#"+datos[7]+"#"+datos[8]+"#"+datos[9]+"#"+datos[10]+"#"+datos[11]+"#"+datos[12]+"#"+datos[13]+"#"+datos[14]+"#";
                    }

                    // rec.dat stores the encrypted nick#email pair.
                    String rec = Encriptacion.Enc(Datos.getNick()+"#"+Datos.getPass());
                    GestorArchivo.GuardarArchivo(context, rec, "rec.dat");

                    // The record is encrypted again into MainActivity.allEnc and saved before
                    // MainActivity starts.
                    MainActivity.allEnc = Encriptacion.Enc(decoded);
                    MainActivity.GuardarEncriptado(context);

                    Intent myIntent1 = new Intent(context, MainActivity.class);
                    myIntent1.putExtra("guia", true);
                    IngresoActivity.this.startActivity(myIntent1);
                    // finish removes this screen, so Back does not return to the login.
                    finish();
                } catch (Exception e){
                    if (userInfo != null && userInfo.equals("hack")) {
                        AlertaCuentaDesactivada();
                    } else {
                        Toast.makeText(IngresoActivity.this.context, Text.errorObteniendoDatos+" #I2", Toast.LENGTH_LONG).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sends the request that infoBD builds for the old account, using the nick from LoginTask and
     * the email from the listener. An email reply of "asociado" means the link succeeded; any
     * other email value yields "true", which is handled as a failed link.
     */
    class EmailMigrationTask extends AsyncTask<String, String, String> {

        protected String doInBackground(String... args) {
            String registro = "error";
            try {
                userJson = bd.makeHttpRequest(infoBD.getCambiarEmailUsuarioAntiguo());
                String mail = userJson.getString("email");

                if (mail.equals("asociado")){
                    registro = "asociado";
                } else {
                    registro = "true";
                }
            } catch (JSONException e) {
                registro = "error";
            } catch (Exception e){
                registro = "error";
            }
            return registro;
        }

        protected void onPostExecute(String result) {
            if (result.equals("asociado")){
                AsociacionExitosa();
            } else if (result.equals("error")){
                // On an error, the pass is cleared and LogoActivity is restarted in a new, cleared
                // task.
                Datos.setPass("");
                Toast.makeText(IngresoActivity.this.context, Text.errorObteniendoDatos+" #I1", Toast.LENGTH_LONG).show();
                Intent myIntent = new Intent(IngresoActivity.this, LogoActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                finish();
                IngresoActivity.this.startActivity(myIntent);
            } else if(result.equals("true")){
                // "true" means the server did not link the account, so the Google session is
                // dropped again.
                Datos.setPass("");
                Toast.makeText(IngresoActivity.this.context, Text.errorAsociandoGoogle, Toast.LENGTH_LONG).show();
                signOutAll();
                revokeGoogleAccess();
            }
            // Hidden for every outcome, including an unmatched result string.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * doInBackground returns "true" when the server nick matches the typed one, "false" when it
     * differs, and "error" on any exception.
     */
    class LoginTask extends AsyncTask<String, String, String> {

        protected String doInBackground(String... args) {
            String registro = "error";
            try {
                userJson = bd.makeHttpRequest(infoBD.getDatosUsuario());

                // The comparison ignores case, so a typed "Ana" matches a stored "ana".
                if (Datos.getNick().toLowerCase().equals(userJson.getString("nick").toLowerCase())){
                    userInfo = userJson.getString("info");
                    userEmail = userJson.getString("email");
                    registro = "true";
                } else {
                    registro = "false";
                }
            } catch (JSONException e) {
                registro = "error";
            } catch (Exception e) {
                registro = "error";
            }
            return registro;
        }

        protected void onPostExecute(String result) {

            if (result.equals("false")){
                Toast.makeText(IngresoActivity.this.context, Text.usuarioOPassInc, Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            } else if(result.equals("error")) {
                Toast.makeText(IngresoActivity.this.context, Text.errorObteniendoDatos+" #I1", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            } else if (result.equals("true")){
                try {
                    String decoded = userInfo;
                    IvParameterSpec ivSpec = new IvParameterSpec(context.getString(R.string.iv).getBytes());
                    byte[] llave = context.getString(R.string.k1).getBytes();
                    SecretKeySpec newKey = new SecretKeySpec(llave, context.getString(R.string.s1));
                    Cipher cipher = Cipher.getInstance(context.getString(R.string.s2));
                    cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
                    byte[] secretMessageEncryptedBytes = Encriptacion.hexToBytes(decoded);
                    byte[] secretMessageDecryptedBytes = cipher.doFinal(secretMessageEncryptedBytes);
                    decoded = new String(secretMessageDecryptedBytes);
                    String[] datos = decoded.split("#",-1);

                    // The password match is checked before the linked-email check. A match opens
                    // the link dialog and leaves the progress bar visible until the Google flow
                    // hides it.
                    if (datos[10].equals(Datos.getPass())){
                        AlertaSistemaDeInicio();
                    } else if (userEmail.contains("@")){
                        userEmail = "";
                        Toast.makeText(IngresoActivity.this.context, Text.cuentaYaAsociada, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(IngresoActivity.this.context, Text.usuarioOPassInc, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e){
                    // Unlike NewAccountTask, a "hack" info here only shows a toast.
                    if (userInfo != null && userInfo.equals("hack")) {
                        Toast.makeText(IngresoActivity.this.context, Text.cuentaDesactivada, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(IngresoActivity.this.context, Text.errorObteniendoDatos+" #I2", Toast.LENGTH_LONG).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The request codes match the permiso values in AlertaPermisos. A denial, or empty result
     * arrays from a cancelled request, shows a toast, opens the app's details settings and
     * finishes this screen.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(context, Text.permisoUbicacion, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
                return;
            }

            // The storage request is handled the same way as the location request, including the
            // same toast text.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(context, Text.permisoUbicacion, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }

            }
        }
    }
}
