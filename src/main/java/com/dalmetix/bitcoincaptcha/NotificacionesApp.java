/*
 * Holds one app notification in public fields: id, date string, title, text and the notificada
 * int, all set by the constructor.
 */
package com.dalmetix.bitcoincaptcha;

public class NotificacionesApp
{
	public int id;
	public String fecha;
	public String titulo;
	public String texto;
	public int notificada;

	public NotificacionesApp(int id, String fecha, String titulo, String texto, int notificada)
	{
		this.id = id;
		this.fecha = fecha;
		this.titulo = titulo;
		this.texto = texto;
		this.notificada = notificada;
	}
}
