/*
 * Carries the background step's result code and error text to onPostExecute.
 */
package com.cyvitec.easygame.pay;

class TaskMessage {

	String errorMessage;
    int errorcode;
}
