/*
 * Request metadata that RequestUtil fills for each request and serializes to JSON for the Base64
 * mm-token header.
 */
package com.melnotia.maimai.net.http;

import java.io.Serializable;

public class PublicParam implements Serializable {

    public String version;

    public String did;

    public String model;

    public String country;

    public int platform;

    public long ts;

    public String token;

    public String vendor;

    public String channel;

    public int pv;

    public String app;


}
