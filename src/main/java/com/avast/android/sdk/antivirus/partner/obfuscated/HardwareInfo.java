/*
 * Gathers CPU, memory and display facts about the device into a HardwareInfo protobuf builder.
 * fillCpuInfo turns the supported ABIs into bit flags, picks a /proc/cpuinfo parser by those flags
 * and adds the maximum frequency of cpu0. When no core count is parsed, it falls back to counting
 * cpuN entries under sysfs. fillMemoryInfo turns the MemTotal line of /proc/meminfo into
 * megabytes, and fillDisplayInfo copies the default display's pixel size. CPU name, virtual count,
 * frequency and RAM are set only when a usable value is found.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.avast.android.partner.proto.HardwareInfo.Builder;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Objects;
import java.util.regex.Pattern;

public class HardwareInfo
{

	/**
	 * Parsed CPU facts: a null model, a physicalCount of 0 and a virtualCount of -1 each mean not
	 * found. Equality and hashing cover all three fields.
	 */
	public static class CpuInfo
	{
		public final String model;
		public final int physicalCount;
		public final int virtualCount;

		public CpuInfo(String model, int physicalCount, int virtualCount)
		{
			this.model = model;
			this.physicalCount = physicalCount;
			this.virtualCount = virtualCount;
		}


		@Override
		public boolean equals(Object o)
		{
			if (this == o)
			{
				return true;
			}
			if (o == null || getClass() != o.getClass())
			{
				return false;
			}
			CpuInfo that = (CpuInfo) o;

			return physicalCount == that.physicalCount &&
				virtualCount == that.virtualCount &&
				Objects.equals(model, that.model);
		}


		@Override
		public int hashCode()
		{
			return Objects.hash(model, physicalCount, virtualCount);
		}

		@Override
		public String toString()
		{
			return "CpuInfo{" + "model='" + model + '\'' + ", physicalCount=" + physicalCount + ", virtualCount=" +
				virtualCount + '}';
		}
	}


	private static final class CpuDirectoryFilter implements FileFilter
	{

		@Override
		public boolean accept(File pathname)
		{
			// The whole name must fit, so cpu0 and cpu12 count but cpufreq or cpuidle do not.
			return Pattern.matches("cpu[0-9]+", pathname.getName());
		}
	}


	// Flags: 0x1 = ARM, 0x10 = ARM hard-float/64-bit, 0x100 = x86, 0x1000 = MIPS
	public static int parseCpuAbiFlags(String[] abis)
	{
		// For example, {"arm64-v8a", "armeabi-v7a"} gives 0x10 | 0x1 = 0x11. Empty entries are
		// skipped and unknown ones are only logged, so a list of unknown ABIs returns 0.
		int abiFlags = 0;
		for (String abi: abis)
		{
			if (TextUtils.isEmpty(abi))
			{
				continue;
			}
			switch (abi)
			{
			case "mips64":
			case "mips":
				abiFlags = abiFlags | 0x1000;
				break;
			case "x86_64":
			case "x86":
				abiFlags = abiFlags | 0x100;
				break;
			case "armeabi":
			case "armeabi-v7a":
				abiFlags = abiFlags | 1;
				break;
			case "armeabi-v7a-hard":
			case "arm64":
			case "arm64-v8a":
				abiFlags = abiFlags | 0x10;
				break;
			default:
				DebugLogger.LOGGER.debug("Unknown CPU architecture: " + abi);
				break;
			}
		}
		return abiFlags;
	}

	public static String parseValueAfterColon(String colonSeparated)
	{
		if (TextUtils.isEmpty(colonSeparated))
		{
			return null;
		}
		// The line is split at every colon and only the second piece is kept: "model name : Foo"
		// yields "Foo", "a:b:c" yields "b", and a line with nothing after the colon yields null.
		String[] split = TextUtils.split(colonSeparated, ":");
		if (split.length >= 2 && !TextUtils.isEmpty(split[1]))
		{
			return split[1].trim();
		}
		return null;
	}

	public static CpuInfo parseCpuInfo(int cpuAbiFlags, String[] lines)
	{

		int physicalCount = 0;
		// -1 rather than 0 marks "unknown", so a parsed "siblings: 0" still counts as found.
		int virtualCount = -1;
		String cpuName = null;
		// Branches are checked from the highest flag down, so a mixed device is parsed as its
		// highest family. Flags 0x1100 take the MIPS branch and 0x110 the x86 branch; flags of 0
		// parse nothing and return a null model.
		if (cpuAbiFlags >= 0x1000)
		{
			for (String line: lines)
			{
				// Only the first "cpu model" line is used, and the scan stops on the next line
				// once a name is set.
				if (TextUtils.isEmpty(cpuName) && line.startsWith("cpu model"))
				{
					cpuName = parseValueAfterColon(line);
				}
				else if (!TextUtils.isEmpty(cpuName))
				{
					break;
				}
			}
		}
		else if (cpuAbiFlags >= 0x100)
		{
			// Each field is taken from its first matching line, and counts must be all digits. The
			// loop stops only at a line that matches no open field once all three values are set.
			for (String line: lines)
			{
				if (TextUtils.isEmpty(cpuName) && line.startsWith("model name"))
				{
					cpuName = parseValueAfterColon(line);
				}
				else if (physicalCount == 0 && line.startsWith("cpu cores"))
				{
					String sCpuCount = parseValueAfterColon(line);
					if (!TextUtils.isEmpty(sCpuCount) && TextUtils.isDigitsOnly(sCpuCount))
					{
						physicalCount = Integer.parseInt(sCpuCount);
					}
				}
				else if (virtualCount == -1 && line.startsWith("siblings"))
				{
					String sCpuCount = parseValueAfterColon(line);
					if (!TextUtils.isEmpty(sCpuCount) && TextUtils.isDigitsOnly(sCpuCount))
					{
						virtualCount = Integer.parseInt(sCpuCount);
					}
				}
				else if (!TextUtils.isEmpty(cpuName) && physicalCount != 0 && virtualCount != -1)
				{
					break;
				}
			}
		}
		else if (cpuAbiFlags > 0)
		{
			for (String line: lines)
			{
				// On ARM the name comes from the first "Hardware" line, and no counts are parsed
				// here.
				if (TextUtils.isEmpty(cpuName) && line.startsWith("Hardware"))
				{
					cpuName = parseValueAfterColon(line);
				}
				else if (!TextUtils.isEmpty(cpuName))
				{
					break;
				}
			}
		}
		return new CpuInfo(cpuName, physicalCount, virtualCount);
	}

	public static int parseMaxFrequencyMhz(String line)
	{
		// The division by 1000 turns kHz into MHz: "2841600" gives 2841. Empty or non-numeric
		// input gives -1.
		return !TextUtils.isEmpty(line) && TextUtils.isDigitsOnly(line) ?
			Integer.parseInt(line) / 1000 :
			-1;
	}

	public static int readMaxCpuFrequency()
	{
		try
		{
			// The first filesystem root is "/" on Android, so this reads
			// /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq. Any failure is logged and
			// yields -1.
			String cpuFreq = SdkFileUtils.readText(
				File.listRoots()[0].getPath() + "sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "UTF-8");
			return parseMaxFrequencyMhz(cpuFreq);
		}
		catch (Exception e)
		{
			DebugLogger.LOGGER.warnWithCause(e, "Unable to determine max cpu0 frequency");
		}
		return -1;
	}

	public static int countCpuCores()
	{
		try
		{
			final File cpuDir = new File(File.listRoots()[0].getPath() + "sys/devices/system/cpu/");
			if (!cpuDir.exists())
			{
				DebugLogger.LOGGER.debug("CPU Count: Failed. Path is not valid");
				return 0;
			}
			// listFiles returns null when the directory cannot be listed, which is reported as 0
			// cores.
			final File[] list = cpuDir.listFiles(new CpuDirectoryFilter());
			if (list == null)
			{
				DebugLogger.LOGGER.debug("CPU Count: Failed. Path exists but no CPUs are present");
				return 0;
			}
			DebugLogger.LOGGER.debug("CPU Count: " + list.length);
			return list.length;
		}
		catch (final Exception e)
		{
			DebugLogger.LOGGER.warnWithCause(e, "CPU Count: Failed.");
			return 0;
		}
	}


	public static void fillCpuInfo(Builder builder)
	{
		final String[] abis = Build.SUPPORTED_ABIS;

		// Without ABIs there are no flags to choose a parser by, so nothing is set.
		if (abis == null || abis.length == 0)
		{
			return;
		}

		final int cpuAbiFlags = parseCpuAbiFlags(abis);
		String[] lines;
		try
		{
			lines = SdkFileUtils.readLines("/proc/cpuinfo", "UTF-8");
		}
		catch (IOException e)
		{
			DebugLogger.LOGGER.warnWithCause(e, "Unable to read cpuinfo");
			return;
		}
		if (lines.length == 0)
		{
			return;
		}

		final CpuInfo cpuInfo = parseCpuInfo(cpuAbiFlags, lines);
		if (cpuInfo.model != null)
		{
			builder.cpu_name(cpuInfo.model);
		}
		// Only the x86 branch parses a core count, so other devices always fall back to counting
		// sysfs entries, which itself gives 0 on failure.
		if (cpuInfo.physicalCount > 0)
		{
			builder.cpu_physical_count(cpuInfo.physicalCount);
		}
		else
		{
			builder.cpu_physical_count(countCpuCores());
		}

		if (cpuInfo.virtualCount > -1)
		{
			builder.cpu_virtual_count(cpuInfo.virtualCount);
		}

		int cpuMaxFrequency = readMaxCpuFrequency();
		if (cpuMaxFrequency > 0)
		{
			builder.cpu_frequency(cpuMaxFrequency);
		}
	}

	public static void setMemoryFromLine(Builder builder, String line)
	{
		if (line == null)
		{
			return;
		}
		String[] split = TextUtils.split(line, ":");
		// The value after the colon must be exactly a number and a unit separated by one space,
		// for example "3809520 kB" once trimmed.
		String s = split[1].trim();
		if (TextUtils.isEmpty(s))
		{
			return;
		}
		split = TextUtils.split(s, " ");

		if (split.length != 2 || TextUtils.isEmpty(split[0]) || !TextUtils.isDigitsOnly(split[0]))
		{
			return;
		}

		int ram;
		switch (split[1])
		{
		case "B":
			// Units are scaled by powers of 1000: "3809520 kB" gives 3809 MB. Any other unit
			// leaves RAM unset.
			ram = Integer.parseInt(split[0]) / 1000000;
			break;
		case "kB":
			ram = Integer.parseInt(split[0]) / 1000;
			break;
		case "MB":
			ram = Integer.parseInt(split[0]);
			break;
		default:
			return;
		}
		builder.ram(ram);
	}


	public static void fillMemoryInfo(Builder builder)
	{
		// A null line, when no MemTotal entry is found, is ignored by setMemoryFromLine.
		setMemoryFromLine(builder, FileLineFinder.findLine(new File("/proc/meminfo"), "MemTotal: "));
	}

	public static void fillDisplayInfo(Context appContext, Builder builder)
	{
		final WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager == null)
		{
			DebugLogger.LOGGER.debug("Unable to get window manager");
			return;
		}
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		// The metrics are filled in place and give the default display's size in pixels.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		builder.screen_height(displayMetrics.heightPixels).screen_width(displayMetrics.widthPixels);

	}
}
