/*
 * Holds a raw byte array in a public, mutable field, wrapped as an object.
 */
package com.bralanor.dynamicrc.unitymodule.model;

public class CustomRequest {

    public static class ByteArrayWrapper {
        public byte[] Buffer;

        public ByteArrayWrapper(byte[] buffer) {
            Buffer = buffer;
        }
    }
}
