/*
 * Extracts signing certificates from an APK with the apksig verifier, checking only against
 * platform version 24 unless a subclass overrides the bounds. getCertificates reads the APK from
 * the inherited directory field and stores whether verification reported errors in the inherited
 * failed flag. It then returns one of three lists: every V2 signer certificate, the verified
 * signer certificates, or V1 signer certificates taken from a result that had errors.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.android.apksig.ApkVerifier;
import com.android.apksig.apk.ApkFormatException;
import com.avast.android.sdk.antivirus.partner.scan.EngineLog;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class ApkCertificateReader extends CertificateHashes
{
	/**
	 * When true, V2 signer certificates are returned even if verification found errors.
	 */
	public final boolean includeAllSigners;

	public ApkCertificateReader()
	{
		includeAllSigners = false;
	}

	public ApkCertificateReader(boolean includeAllSigners)
	{
		this.includeAllSigners = includeAllSigners;
	}

	public int getMaxPlatformVersion()
	{
		return 24;
	}

	public Integer getMinPlatformVersion()
	{
		return 24;
	}


	/**
	 * Get certificates from APK. Does certificate chain verification too.
	 *
	 * @return null if the operation fails in some way.
	 */
	@Override
	public List getCertificates()
	{
		File apkFile = this.directory;
		if (apkFile == null)
		{
			throw new IllegalStateException("No APK File is given");
		}
		ApkVerifier.Builder builder = new ApkVerifier.Builder(apkFile);
		int maxPlatformVersion = getMaxPlatformVersion();
		// Integer.MAX_VALUE means no upper bound, and a null minimum means no lower bound, so the
		// builder keeps its own setting in those cases.
		if (maxPlatformVersion != Integer.MAX_VALUE)
		{
			builder.setMaxCheckedPlatformVersion(maxPlatformVersion);
		}
		Integer minPlatformVersion = getMinPlatformVersion();
		if (minPlatformVersion != null)
		{
			builder.setMinCheckedPlatformVersion(minPlatformVersion);
		}
		ApkVerifier verifier = builder.build();
		try
		{
			ApkVerifier.Result result = verifier.verify();
			// The failed flag is set before any branch returns, so callers can read it whichever
			// list comes back.
			failed = result.containsErrors();
			if (includeAllSigners)
			{
				List<ApkVerifier.Result.V2SchemeSignerInfo> infos = result.getV2SchemeSigners();
				if (infos == null || infos.isEmpty())
				{
					return null;
				}
				List<X509Certificate> x509Certificates = new ArrayList<>();
				for (ApkVerifier.Result.V2SchemeSignerInfo info: infos)
				{
					X509Certificate certificate = info.getCertificate();
					if (certificate != null)
					{
						x509Certificates.add(certificate);
					}
				}
				return x509Certificates;
			}
			else if (!failed)
			{
				return result.getSignerCertificates();
			}
			else
			{
				EngineLog.log("Cert: Parsed with errors, %s", this.directory.getAbsolutePath());
				for (ApkVerifier.IssueWithParams e: result.getAllErrors())
				{
					EngineLog.log("Cert: %s", e.toString());
				}
				// With errors present, V1 signers are used instead; null certificates are skipped,
				// and an absent or empty signer list yields null.
				List<ApkVerifier.Result.V1SchemeSignerInfo> infos = result.getV1SchemeSigners();
				if (infos == null || infos.isEmpty())
				{
					return null;
				}
				List<X509Certificate> x509Certificates = new ArrayList<>();
				for (ApkVerifier.Result.V1SchemeSignerInfo info: infos)
				{
					X509Certificate certificate = info.getCertificate();
					if (certificate != null)
					{
						x509Certificates.add(certificate);
					}
				}
				return x509Certificates;
			}
		}
		catch (IOException | ApkFormatException | NoSuchAlgorithmException | IllegalStateException | IllegalArgumentException e)
		{
			String message = e.getMessage();
			EngineLog.log("Cert: Exception: %s, %s",
				message == null ? e.toString() : message,
				this.directory.getAbsolutePath());
			// Any listed exception is logged with the APK path and marks the read as failed.
			failed = true;
			return null;
		}
	}
}
