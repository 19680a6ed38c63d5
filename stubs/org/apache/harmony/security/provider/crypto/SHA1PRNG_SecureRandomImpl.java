// Stand-in for Apache Harmony's SHA1PRNG SecureRandom (org.apache.harmony.security.provider.crypto), which
// Util.CustomerBarCodeUtil.CryptoProvider names but which neither a JVM nor current Android ships. Once seeded
// before its first use, its output depends on the seed alone: the customer key cards derive their AES key that way.
package org.apache.harmony.security.provider.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Derives bytes the way the JDK's SHA1PRNG does: seeding sets the state to SHA-1 of the old state
 * and the seed, each 20-byte block is SHA-1 of the state, and the state then becomes state plus
 * block plus one. Harmony's own generator hashes a seed buffer with a counter instead, so a given
 * seed yields other bytes here.
 */
public class SHA1PRNG_SecureRandomImpl extends SecureRandomSpi {
    private static final int DIGEST_SIZE = 20;
    private final MessageDigest digest;
    private byte[] state;
    private byte[] remainder;
    private int remCount;

    public SHA1PRNG_SecureRandomImpl() {
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected synchronized void engineSetSeed(byte[] seed) {
        if (state != null) {
            digest.update(state);
        }
        state = digest.digest(seed);
        remCount = 0;
    }

    @Override
    protected synchronized void engineNextBytes(byte[] result) {
        if (state == null) {
            engineSetSeed(new SecureRandom().generateSeed(DIGEST_SIZE));
        }
        int index = 0;
        byte[] output = remainder;
        if (remCount > 0) {
            int todo = Math.min(result.length, DIGEST_SIZE - remCount);
            System.arraycopy(output, remCount, result, 0, todo);
            index = todo;
            remCount += todo;
        }
        while (index < result.length) {
            digest.update(state);
            output = digest.digest();
            updateState(output);
            int todo = Math.min(result.length - index, DIGEST_SIZE);
            System.arraycopy(output, 0, result, index, todo);
            index += todo;
            remCount += todo;
        }
        remainder = output;
        remCount %= DIGEST_SIZE;
    }

    /** state = state + output + 1, little end first. */
    private void updateState(byte[] output) {
        int last = 1;
        boolean changed = false;
        for (int i = 0; i < state.length; i++) {
            int v = (int) state[i] + (int) output[i] + last;
            byte t = (byte) v;
            changed |= state[i] != t;
            state[i] = t;
            last = v >> 8;
        }
        if (!changed) {
            state[0]++;
        }
    }

    @Override
    protected byte[] engineGenerateSeed(int numBytes) {
        return new SecureRandom().generateSeed(numBytes);
    }
}
