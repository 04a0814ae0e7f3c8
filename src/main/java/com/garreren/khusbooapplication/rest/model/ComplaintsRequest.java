/*
 * Complaint request body, filled once by the constructor; Gson serialises the private fields under
 * their own names, so these names are the JSON keys.
 */
package com.garreren.khusbooapplication.rest.model;

public class ComplaintsRequest {

    private String name;
    private String companyname;
    private String email;
    private String phone;
    private String message;

    public ComplaintsRequest(String name, String companyname, String email, String phone, String message) {
        this.name = name;
        this.companyname = companyname;
        this.email = email;
        this.phone = phone;
        this.message = message;
    }
}
