package com.cybezo.conceal;

import com.cybezo.CybezoApplication;
import com.cybezo.utils.AppDebug;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the files the app keeps on the device (offline copies) and decrypts them for a preview.
 * A file is AES encrypted under the SHA-256 of its text key (the file's version key): a random
 * 16-byte IV, then the data in CBC mode with PKCS5 padding.
 */
public class ConcealUtils {

    private static final String TAG = ConcealUtils.class.getSimpleName();
    /** One decryption at a time, so two of the same file do not race. */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Hears a decryption: its progress in bytes of the encrypted file, then the decrypted copy.
     * Both are called on the decrypting thread.
     */
    public interface OnDecryptingStateUpdateListener {
        void onDecryptProgress(long total, long decrypted);

        void onDecryptFinished(String decryptedPath);
    }

    /**
     * Decrypts the file on a worker thread into the app's temporary cache, under the file's own
     * name. A file that cannot be decrypted is logged and the listener is not told.
     */
    public static void decryptFileToTmpCache(final String path, final String key, final OnDecryptingStateUpdateListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File source = new File(path);
                File dir = new File(CybezoApplication.getInstance().getCacheDir(), "conceal");
                File part = null;
                try {
                    dir.mkdirs();
                    part = File.createTempFile(source.getName(), ".part", dir);
                    long total = source.length();
                    try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(part)) {
                        byte[] iv = new byte[16];
                        new DataInputStream(in).readFully(iv);
                        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
                        long decrypted = iv.length;
                        byte[] buffer = new byte[16384];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            byte[] plain = cipher.update(buffer, 0, n);
                            if (plain != null) {
                                out.write(plain);
                            }
                            decrypted += n;
                            listener.onDecryptProgress(total, decrypted);
                        }
                        out.write(cipher.doFinal());
                    }
                    File target = new File(dir, source.getName());
                    if (!part.renameTo(target)) {
                        throw new IOException("Cannot write " + target);
                    }
                    listener.onDecryptFinished(target.getPath());
                } catch (IOException | GeneralSecurityException e) {
                    AppDebug.logError(TAG, "Cannot decrypt " + path, e);
                    if (part != null) {
                        part.delete();
                    }
                }
            }
        });
    }

    /**
     * Encrypts the file in place under the key.
     */
    public static void encryptFile(String path, String key) throws IOException {
        File source = new File(path);
        File part = new File(path + ".part");
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(part)) {
            out.write(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            byte[] buffer = new byte[16384];
            for (int n; (n = in.read(buffer)) > 0; ) {
                byte[] encrypted = cipher.update(buffer, 0, n);
                if (encrypted != null) {
                    out.write(encrypted);
                }
            }
            out.write(cipher.doFinal());
        } catch (GeneralSecurityException e) {
            part.delete();
            throw new IOException(e);
        }
        if (!part.renameTo(source)) {
            throw new IOException("Cannot write " + source);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        byte[] secret = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
