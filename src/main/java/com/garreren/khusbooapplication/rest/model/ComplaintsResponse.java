/*
 * Gson fills these from the reply by field name; an absent responseCode stays 0.
 */
package com.garreren.khusbooapplication.rest.model;

public class ComplaintsResponse {

    private int responseCode;
    private String message;

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }
}
