/*
 * Holds one referral entry as four strings; the constructor takes fecha first, then nick, estado
 * and satoshi.
 */
package com.dalmetix.bitcoincaptcha;

public class Referido
{
	public String nick;
	public String fecha;
	public String estado;
	public String satoshi;

	public Referido(String fecha, String nick, String estado, String satoshi)
	{
		this.fecha = fecha;
		this.nick = nick;
		this.estado = estado;
		this.satoshi = satoshi;
	}
}
