/*
 * Collects a flat set of string parameters and posts them all as one form to a given URL,
 * returning the server's reply either parsed as a JSONObject or as raw text. Callers fill the
 * fields through the setters, or directly for the package-visible ones, then call makeHttpRequest
 * or makeHttpRequestString. Both methods build the same thirty-three name/value pairs from the
 * current field values, send them in an HTTP POST and read the body line by line as ISO-8859-1.
 * Values persist on the instance between calls, so each request carries whatever was set before,
 * and fields never set go out as pairs with null values. The response stream and the last parsed
 * result live in instance fields shared by both methods.
 */
package com.dalmetix.bitcoincaptcha.BaseDeDatos;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ConexionBaseDeDatos {

    /**
     * Response stream of the latest request. Each call overwrites it and closes it once the whole
     * body has been read.
     */
    InputStream is=null;
    /**
     * Last JSON reply parsed by makeHttpRequest. It is kept across calls and is null until a reply
     * first parses.
     */
    JSONObject json=null;
    /**
     * Raw body text of the latest makeHttpRequest call, set before parsing is tried;
     * makeHttpRequestString leaves it unchanged.
     */
    String resultadoALLServicio = "";



    /** Conteo Anuncios **/
    private String id;
    /**
     * Like every other field, these are only stored and sent, each as a form parameter under its
     * own field name.
     */
    private String conteoA;
    private String clicksDia;
    private String fecha;
    /** Conteo Anuncios **/

    /** Usuario Nuevo **/
    private String fechaReg;
    private String videoVisto;
    /** Usuario Nuevo **/

    /** Referidos **/
    private String anuncioEn;
    private String videoEn;
    private String nickEnc;
    private String emailEnc;
    private String codRef;
    /** Referidos **/

    /** Pages **/
    private String numPag;
    /** Pages **/

    String correo,info,nick,email,referido,estado,satoshiRanking,satoshi,sql,valor,push,wallet,ip,lenguaje,pais,data1,mac,androidId;

	/** Usuario Nuevo (mas variables) **/
    private String var1,anuncios,videos;


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSatoshiRanking() {
        return satoshiRanking;
    }

    public void setSatoshiRanking(String satoshiRanking) {
        this.satoshiRanking = satoshiRanking;
    }

    public String getSatoshi() {
        return satoshi;
    }

    public void setSatoshi(String satoshi) {
        this.satoshi = satoshi;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }


    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getLenguaje() {
        return lenguaje;
    }

    public void setLenguaje(String lenguaje) {
        this.lenguaje = lenguaje;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getVar1() {
        return var1;
    }

    public void setVar1(String var1) {
        this.var1 = var1;
    }

    public String getAnuncios() {
        return anuncios;
    }

    public void setAnuncios(String anuncios) {
        this.anuncios = anuncios;
    }

    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public String getConteoA() {
        return conteoA;
    }

    public void setConteoA(String conteoA) {
        this.conteoA = conteoA;
    }

    public String getClicksDia() {
        return clicksDia;
    }

    public void setClicksDia(String clicksDia) {
        this.clicksDia = clicksDia;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getAnuncioEn() {
        return anuncioEn;
    }

    public void setAnuncioEn(String anuncioEn) {
        this.anuncioEn = anuncioEn;
    }

    public String getVideoEn() {
        return videoEn;
    }

    public void setVideoEn(String videoEn) {
        this.videoEn = videoEn;
    }

    public String getNickEnc() {
        return nickEnc;
    }

    public void setNickEnc(String nickEnc) {
        this.nickEnc = nickEnc;
    }

    public String getEmailEnc() {
        return emailEnc;
    }

    public void setEmailEnc(String emailEnc) {
        this.emailEnc = emailEnc;
    }

    public String getCodRef() {
        return codRef;
    }

    public void setCodRef(String codRef) {
        this.codRef = codRef;
    }

    public String getNumPag() {
        return numPag;
    }

    public void setNumPag(String numPag) {
        this.numPag = numPag;
    }

    public String getVideoVisto() {
        return videoVisto;
    }

    public void setVideoVisto(String videoVisto) {
        this.videoVisto = videoVisto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFechaReg() {
        return fechaReg;
    }

    public void setFechaReg(String fechaReg) {
        this.fechaReg = fechaReg;
    }

	/**
	 * Posts every field as a form to url and parses the reply as JSON. Network, protocol and
	 * body-read failures are rethrown as unchecked IllegalStateException, so callers need no
	 * checked-exception handling.
	 */
	public JSONObject makeHttpRequest(String url) {
		// Crear objeto de la clase DefaultHttpClient y HttpPost con la url。
		try {
			// A new client is built on each call, so nothing carries between requests except this
			// object's fields.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			// Transferir los parametros de la consulta con el objeto ArrayList y BasicNameValuePair。
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// Each parameter name matches its field name, and the order of adds is the order of
			// the encoded body; the server reads the values by these names.
			pairs.add(new BasicNameValuePair("correo",correo));
			pairs.add(new BasicNameValuePair("info", info));

            pairs.add(new BasicNameValuePair("nick",nick));
            pairs.add(new BasicNameValuePair("referido",referido));
            pairs.add(new BasicNameValuePair("estado",estado));

            pairs.add(new BasicNameValuePair("satoshi",satoshi));
            pairs.add(new BasicNameValuePair("satoshiRanking",satoshiRanking));

            pairs.add(new BasicNameValuePair("email",email));

            pairs.add(new BasicNameValuePair("sql",sql));
            pairs.add(new BasicNameValuePair("valor",valor));

            pairs.add(new BasicNameValuePair("push",push));
            pairs.add(new BasicNameValuePair("wallet",wallet));
            pairs.add(new BasicNameValuePair("ip",ip));
            pairs.add(new BasicNameValuePair("lenguaje",lenguaje));
            pairs.add(new BasicNameValuePair("pais",pais));
            pairs.add(new BasicNameValuePair("data1",data1));
            pairs.add(new BasicNameValuePair("mac",mac));
            pairs.add(new BasicNameValuePair("androidId",androidId));

            pairs.add(new BasicNameValuePair("id",id));
            pairs.add(new BasicNameValuePair("fechaReg",fechaReg));
            pairs.add(new BasicNameValuePair("var1",var1));
            pairs.add(new BasicNameValuePair("anuncios",anuncios));
            pairs.add(new BasicNameValuePair("videos",videos));
            pairs.add(new BasicNameValuePair("conteoA",conteoA));
            pairs.add(new BasicNameValuePair("clicksDia",clicksDia));
            pairs.add(new BasicNameValuePair("fecha",fecha));
            pairs.add(new BasicNameValuePair("anuncioEn",anuncioEn));
            pairs.add(new BasicNameValuePair("videoEn",videoEn));
            pairs.add(new BasicNameValuePair("nickEnc",nickEnc));
            pairs.add(new BasicNameValuePair("emailEnc",emailEnc));
            pairs.add(new BasicNameValuePair("codRef",codRef));
            pairs.add(new BasicNameValuePair("numPag",numPag));
			pairs.add(new BasicNameValuePair("videoVisto",videoVisto));

			// Encodes the pairs as an application/x-www-form-urlencoded body. execute does
			// blocking network I/O, so on Android callers must run this off the main thread.
			httpPost.setEntity(new UrlEncodedFormEntity(pairs));
			HttpResponse resp = httpClient.execute(httpPost);
			HttpEntity ent = resp.getEntity();
			is = ent.getContent();
		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subtype of IOException, so this clause must stay before
			// the IOException one or the code won't compile; both end as the same exception.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}

		// ISO-8859-1 is a charset every Java platform must support, so the
		// UnsupportedEncodingException branch below does not run in practice.
		try {
			// Decodes one byte per character, whatever charset the server declares; the 8 is the
			// reader's buffer size in characters.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					// readLine strips line endings, so each line is re-terminated with a newline:
					// a body "a\r\nb" becomes "a\nb\n".
					sb.append(line + "\n");
				}
				// Reached only after a full read; a read error skips the close and goes straight
				// to the IllegalStateException.
				is.close();
				resultadoALLServicio = sb.toString();
				try {
					// If the text is not valid JSON the exception is dropped and json keeps its
					// previous value, so this method then returns the prior call's object, or null
					// on a fresh instance.
					json = new JSONObject(resultadoALLServicio);
				} catch (JSONException ex) {
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		} catch (UnsupportedEncodingException e) {
		}
		return json;
	}

    /**
     * Sends exactly the same request as makeHttpRequest but returns the body text unparsed. An
     * empty body gives an empty string, since readLine returns null at once.
     */
    public String makeHttpRequestString(String url) {
        // Crear objeto de la clase DefaultHttpClient y HttpPost con la url。
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            // Transferir los parametros de la consulta con el objeto ArrayList y BasicNameValuePair。
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("correo",correo));
            pairs.add(new BasicNameValuePair("info", info));

            pairs.add(new BasicNameValuePair("nick",nick));
            pairs.add(new BasicNameValuePair("referido",referido));
            pairs.add(new BasicNameValuePair("estado",estado));

            pairs.add(new BasicNameValuePair("satoshi",satoshi));
            pairs.add(new BasicNameValuePair("satoshiRanking",satoshiRanking));

            pairs.add(new BasicNameValuePair("email",email));

            pairs.add(new BasicNameValuePair("sql",sql));
            pairs.add(new BasicNameValuePair("valor",valor));

            pairs.add(new BasicNameValuePair("push",push));
            pairs.add(new BasicNameValuePair("wallet",wallet));
            pairs.add(new BasicNameValuePair("ip",ip));
            pairs.add(new BasicNameValuePair("lenguaje",lenguaje));
            pairs.add(new BasicNameValuePair("pais",pais));
            pairs.add(new BasicNameValuePair("data1",data1));
            pairs.add(new BasicNameValuePair("mac",mac));
            pairs.add(new BasicNameValuePair("androidId",androidId));

            pairs.add(new BasicNameValuePair("id",id));
            pairs.add(new BasicNameValuePair("fechaReg",fechaReg));
            pairs.add(new BasicNameValuePair("var1",var1));
            pairs.add(new BasicNameValuePair("anuncios",anuncios));
            pairs.add(new BasicNameValuePair("videos",videos));
            pairs.add(new BasicNameValuePair("conteoA",conteoA));
            pairs.add(new BasicNameValuePair("clicksDia",clicksDia));
            pairs.add(new BasicNameValuePair("fecha",fecha));
            pairs.add(new BasicNameValuePair("anuncioEn",anuncioEn));
            pairs.add(new BasicNameValuePair("videoEn",videoEn));
            pairs.add(new BasicNameValuePair("nickEnc",nickEnc));
            pairs.add(new BasicNameValuePair("emailEnc",emailEnc));
            pairs.add(new BasicNameValuePair("codRef",codRef));
            pairs.add(new BasicNameValuePair("numPag",numPag));
            pairs.add(new BasicNameValuePair("videoVisto",videoVisto));

            httpPost.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse resp = httpClient.execute(httpPost);
            HttpEntity ent = resp.getEntity();
            is = ent.getContent();
        } catch (ClientProtocolException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        // Declared outside the try so whatever text was collected is still returned after the
        // encoding catch falls through.
        StringBuilder sb = new StringBuilder();
        try {
            // Same decoding as in makeHttpRequest: ISO-8859-1, eight-character buffer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
            } catch (IOException e) {
                // A read failure midway discards the partial text and surfaces as an unchecked
                // exception.
                throw new IllegalStateException(e);
            }
        } catch (UnsupportedEncodingException e) {
        }
        // Each line keeps a trailing newline, so a one-line body "ok" comes back as "ok\n";
        // callers comparing against a fixed reply must trim first.
        return sb.toString();
    }




    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getReferido() {
        return referido;
    }

    public void setReferido(String referido) {
        this.referido = referido;
    }

}
