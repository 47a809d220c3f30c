package com.bralanor.nae.NativeAttributionModule.Network;

import java.net.URL;
import java.util.Objects;

/** One queued attribution POST: target URL, content type and JSON body. */
public class RequestObject {

    private final URL url;
    private final String type;
    private String data;

    public RequestObject(URL url, String type, String data) {
        this.url = url;
        this.type = type;
        this.data = data;
    }

    public URL getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RequestObject)) return false;
        RequestObject other = (RequestObject) o;
        return Objects.equals(String.valueOf(url), String.valueOf(other.url)) && Objects.equals(type, other.type)
                && Objects.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(String.valueOf(url), type, data);
    }
}
