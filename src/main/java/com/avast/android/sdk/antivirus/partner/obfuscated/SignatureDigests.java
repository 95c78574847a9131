/*
 * Computes certificate fingerprints for the calling app's own package. It reads the package's
 * signatures from PackageManager, digests each one with MD5, SHA1 or SHA256, and formats each
 * digest as colon-separated uppercase hex. getSha256Fingerprint returns the first SHA256 entry, or
 * an empty string when there is none.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * 对应用进行签名计算工具类
 */
public class SignatureDigests {

	/**
	 * 获取SHA256签名证书指纹
	 */
	public static String getSha256Fingerprint(Context context) {
		ArrayList<String> fingerprints = getSignatureHashes(context, "SHA256");
		return (fingerprints == null || fingerprints.size() == 0) ? "" : fingerprints.get(0);
	}

	/**
	 * 获取签名证书指纹
	 */
	public static ArrayList<String> getSignatureHashes(Context context, String hashType) {
		// A null context, hash type or package name gives null rather than an empty list.
		if(context == null || hashType == null) {
			return null;
		}
		
		String packageName = context.getPackageName();
		if(packageName == null) {
			return null;
		}
		
		ArrayList<String> fingerprints = new ArrayList<String>();
		try {
			Signature[] signatures = getPackageSignatures(context, packageName);
			// An unrecognized hash type adds "error!" for each signature. Any exception is logged,
			// and the entries collected so far are returned.
			for (Signature signature : signatures) {
				String generateFingerprint = "error!";
				if ("MD5".equals(hashType)) {
					generateFingerprint = hashSignature(signature, "MD5");
				} else if ("SHA1".equals(hashType)) {
					generateFingerprint = hashSignature(signature, "SHA1");
				} else if ("SHA256".equals(hashType)) {
					generateFingerprint = hashSignature(signature, "SHA256");
				}
				fingerprints.add(generateFingerprint);
			}
		} catch (Exception e) {
			AppLog.d(e.toString());
		}

		return fingerprints;
	}

	/**
	 * 使用指定算法计算签名的摘要
	 */
	private static String hashSignature(Signature signature, String hashType) {
		byte[] signatureBytes = signature.toByteArray();
		String hexString = "error!";

		// MessageDigest按算法将signatureBytes生成固定长度的摘要
		try {
			MessageDigest digester = MessageDigest.getInstance(hashType);
			if (digester != null) {
				byte[] digest = digester.digest(signatureBytes);

				StringBuilder hexStringBuilder = new StringBuilder();
				for (byte b : digest)
				{
					// OR-ing with 0x100 forces three hex digits, so substring(1,3) keeps two with
					// any leading zero: byte 0x0A gives "10a" and then "0A", and byte -1 gives
					// "1ff" and then "FF".
					hexStringBuilder.append(Integer.toHexString((0x00000100 | (b & 0x000000FF))).substring(1, 3).toUpperCase());
					hexStringBuilder.append(":");
				}
				// Drops the trailing colon, so "AB:CD:" becomes "AB:CD".
				hexString = hexStringBuilder.substring(0, hexStringBuilder.length() - 1).toString();
			}
		} catch (Exception e) {
			AppLog.d(e.toString());
		}

		return hexString;
	}

	private static Signature[] getPackageSignatures(Context context, String packageName)
	{
		try
		{
			PackageManager pkgmgr = context.getPackageManager();
			PackageInfo packageInfo = pkgmgr.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			return packageInfo.signatures;
		} catch (Exception e) {
			AppLog.d(e.toString());
		}

		return null;
	}

}
