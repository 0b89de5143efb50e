package com.dradenix.storage.helpers;

/**
 * 存储配置：the chunk size for reading and, when set, the AES key and IV that file contents are
 * encrypted with.
 */
public class SimpleStorageConfiguration
{
    private final int chunkSize;
    private final boolean encrypted;
    private final byte[] ivParameter;
    private final byte[] secretKey;

    private SimpleStorageConfiguration(Builder builder)
    {
        chunkSize = builder.chunkSize;
        encrypted = builder.encrypted;
        ivParameter = builder.ivParameter;
        secretKey = builder.secretKey;
    }

    public int getChunkSize()
    {
        return chunkSize;
    }

    public boolean isEncrypted()
    {
        return encrypted;
    }

    public byte[] getIvParameter()
    {
        return ivParameter;
    }

    public byte[] getSecretKey()
    {
        return secretKey;
    }

    public static class Builder
    {
        private int chunkSize = 8 * 1024;
        private boolean encrypted;
        private byte[] ivParameter;
        private byte[] secretKey;

        /**
         * Encrypts what is written and decrypts what is read with AES-128 (CBC); the key and the
         * IV each give their first 16 bytes.
         */
        public Builder setEncryptContent(String ivx, String secretKey)
        {
            this.ivParameter = to16Bytes(ivx);
            this.secretKey = to16Bytes(secretKey);
            this.encrypted = true;
            return this;
        }

        public SimpleStorageConfiguration build()
        {
            return new SimpleStorageConfiguration(this);
        }

        private static byte[] to16Bytes(String value)
        {
            byte[] bytes = new byte[16];
            byte[] src = value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            System.arraycopy(src, 0, bytes, 0, Math.min(src.length, bytes.length));
            return bytes;
        }
    }
}
