/*
 * Response body carrying a single verification token string.
 */
package com.melnotia.maimai.net.http;

public class VerifyToken {
    public String token;
}
