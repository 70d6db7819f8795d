/*
 * Holds one own advertisement in public fields: title, text, code, link, the cadaXAnuncio count
 * and the ocultarLetras string, all set by the constructor.
 */
package com.dalmetix.bitcoincaptcha;

public class AnunciosPersonales
{
	public String titulo;
	public String texto;
	public String codigo;
	public String link;
	public int cadaXAnuncio;
	public String ocultarLetras;

	public AnunciosPersonales(String titulo, String texto, String codigo, String link, int cadaXAnuncio, String ocultarLetras)
	{
		this.titulo = titulo;
		this.texto = texto;
		this.codigo = codigo;
		this.link = link;
		this.cadaXAnuncio = cadaXAnuncio;
		this.ocultarLetras = ocultarLetras;
	}
}
