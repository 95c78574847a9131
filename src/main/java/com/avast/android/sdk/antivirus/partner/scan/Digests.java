package com.avast.android.sdk.antivirus.partner.scan;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Digests {

	public enum DigestAlgorithm {
		SHA1("SHA-1"),
		SHA256("SHA-256"),
		MD5("MD5");

		public final String algorithmName;

		DigestAlgorithm(String algorithmName) {
			this.algorithmName = algorithmName;
		}

        public static DigestAlgorithm[] all() {
            return new DigestAlgorithm[] {
                    SHA1, SHA256, MD5
            };
        }

		public String getAlgorithmName() {
			return algorithmName;
		}

		/**
		 * Gives the JCA name, for example SHA-256 rather than SHA256, so the result can be passed
		 * to MessageDigest.getInstance directly.
		 */
		@Override
		public String toString() {
			return algorithmName;
		}
	}

	/**
	 * Uses the given {@code digestAlgorithm} to compute a hash of
	 * the supplied {@code data}.
	 *
	 * @param digestAlgorithm
	 *            The algorithm to use
	 * @param data
	 *            The data to hash
	 * @return The computed hash of the data
	 * @throws java.security.NoSuchAlgorithmException
	 *             if the supplied algorithm is invalid
	 */
	public static byte[] digest(DigestAlgorithm digestAlgorithm, byte[] data)
			throws NoSuchAlgorithmException {
		// Null data yields null instead of throwing; an unavailable algorithm throws
		// NoSuchAlgorithmException.
		if (data == null) {
			return null;
		}
		final MessageDigest digest = MessageDigest
				.getInstance(digestAlgorithm.getAlgorithmName());

		digest.reset();
		digest.update(data);
		return digest.digest();
	}
}
