/*
 * Turns a response body into success or failure; HttpRequest calls it on its background thread.
 */
package com.lib.common;

public interface IDataProcess {
	boolean Process(String Data);
}
