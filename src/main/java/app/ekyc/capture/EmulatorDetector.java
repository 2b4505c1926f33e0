/*
 * Decides whether the app runs on an emulated device by running a fixed sequence of independent
 * probes. The probes cover build fields, system properties, files under root and external storage,
 * proc files, installed launchers, telephony identifiers and, optionally, network interface
 * output. runChecks is the entry point: it runs the Context-level probes in order, stops at the
 * first match and packs that probe's position and the static detailCode into one long. Most probes
 * compare live values with the constant tables declared here, and file probes go through
 * hasAnyFile, whose type number chooses how each path is resolved. detailCode is the only state
 * shared between calls: runChecks clears it before every probe, and hasEmulatorTelephony sets it
 * when one of its sub-checks matches.
 */
package app.ekyc.capture;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EmulatorDetector {
    /**
     * Single predicate shape used both for the Context-level probes in runChecks and for the
     * TelephonyManager sub-checks in hasEmulatorTelephony, so each list can be iterated the same
     * way.
     */
    public interface EmulatorCheck<T> {
        boolean isEmulator(T context);
    }

    /**
     * One system property tested by hasEmulatorProperties: the rule matches when the property
     * reads back non-null and, if expectedValue is set, contains it as a substring; a null
     * expectedValue means any non-null value counts.
     */
    public static class PropertyRule {
        public String name;
        public String expectedValue;

        public PropertyRule(String name, String expectedValue) {
            this.name = name;
            this.expectedValue = expectedValue;
        }
    }


    /**
     * Extra detail for the probe that matched, placed by runChecks in the upper half of its
     * result; runChecks resets it to 0 before each probe, so a value left by an earlier probe
     * never leaks into a later one's result.
     */
    public static int detailCode;

    /**
     * Package names that make hasEmulatorLauncher report a match when one has a launchable default
     * activity.
     */
    public static final String[] emulatorLauncherPackages = {
            "com.google.android.launcher.layouts.genymotion",
            "com.bluestacks",
            "com.bignox.app",
            "com.vphone.launcher",
            "com.mumu.store",
            "com.microvirt.tools",
            "com.microvirt.download"
    };
    /**
     * Line-1 numbers that hasEmulatorLine1Number compares verbatim, with no trimming or case
     * folding.
     */
    public static final String[] emulatorPhoneNumbers = {
            "15555215554",
            "15555215556",
            "15555215558",
            "15555215560",
            "15555215562",
            "15555215564",
            "15555215566",
            "15555215568",
            "15555215570",
            "15555215572",
            "15555215574",
            "15555215576",
            "15555215578",
            "15555215580",
            "15555215582",
            "15555215584"
    };
    /**
     * Compared by hasEmulatorDeviceId after lowercasing the reported ID, so entries here must stay
     * lowercase to ever match.
     */
    public static final String[] emulatorDeviceIds = {
            "000000000000000",
            "e21833235b6eef10",
            "012345678912345"
    };
    /**
     * Matched exactly by hasEmulatorSubscriberId.
     */
    public static final String[] emulatorSubscriberIds = {"310260000000000"};
    /**
     * Substrings searched for in each chunk that hasQemuDriver reads from /proc/tty/drivers and
     * /proc/cpuinfo.
     */
    public static final String[] emulatorHardwareNames = {"goldfish"};
    /**
     * These path lists go to hasAnyFile with fixed type numbers; entries starting with / are
     * absolute unless the type redirects them under external storage, and bare names resolve
     * against the process working directory.
     */
    public static final String[] genymotionSockets = {"/dev/socket/genyd", "/dev/socket/baseband_genyd"};
    public static final String[] andyFiles = {"fstab.andy", "ueventd.andy.rc"};
    public static final String[] noxFiles = {"fstab.nox", "init.nox.rc", "ueventd.nox.rc", "/BigNoxGameHD", "/YSLauncher"};
    public static final String[] bluestacksFolders = {"/Android/data/com.bluestacks.home", "/Android/data/com.bluestacks.settings"};
    public static final String[] sharedFolders = {"/mnt/windows/BstSharedFolder"};
    public static final String[] qemuSockets = {"/dev/socket/qemud", "/dev/qemu_pipe"};
    public static final String[] x86Files = {"ueventd.android_x86.rc", "x86.prop", "ueventd.ttVM_x86.rc", "init.ttVM_x86.rc", "fstab.ttVM_x86", "fstab.vbox86", "init.vbox86.rc", "ueventd.vbox86.rc"};

    /**
     * Fifteen rules for hasEmulatorProperties; at least five must match, and one x86Files entry
     * must also exist, before that probe reports an emulator.
     */
    public static final PropertyRule[] qemuProperties = {
            new PropertyRule("init.svc.qemud", null),
            new PropertyRule("init.svc.qemu-props", null),
            new PropertyRule("qemu.hw.mainkeys", null),
            new PropertyRule("qemu.sf.fake_camera", null),
            new PropertyRule("qemu.sf.lcd_density", null),
            new PropertyRule("ro.bootloader", "unknown"),
            new PropertyRule("ro.bootmode", "unknown"),
            new PropertyRule("ro.hardware", "goldfish"),
            new PropertyRule("ro.kernel.android.qemud", null),
            new PropertyRule("ro.kernel.qemu.gles", null),
            new PropertyRule("ro.kernel.qemu", "1"),
            new PropertyRule("ro.product.device", "generic"),
            new PropertyRule("ro.product.model", "sdk"),
            new PropertyRule("ro.product.name", "sdk"),
            new PropertyRule("ro.serialno", null)
    };
    /**
     * Lowercase substrings sought in the lowercased input device names by hasEmulatorInputDevice.
     */
    public static final String[] emulatorDriverNames = {"bluestacks", "memuhyperv", "virtualbox"};


    /**
     * Returns 0 when no probe matches or every matching probe threw. On a match, the result
     * carries the probe's 1-based position in the low 32 bits and detailCode in the high 32 bits.
     * For example, a telephony match at position 6 from its line-1 sub-check (detail 1) gives (1
     * << 32) | 6 = 4294967302, which splits back as result & 0xffffffffL and result >>> 32.
     */
    public static long runChecks(Context context, boolean skipOptionals) {
        ArrayList<EmulatorCheck<Context>> checks = new ArrayList<>();
        // List order fixes the reported positions: 1 and 3 are the VirtualDeviceCheck and
        // VirtualEnvironmentCheck probes, 6 is telephony and 11 the input-device scan, and an
        // earlier match hides every later probe.
        Collections.addAll(checks,
                VirtualDeviceCheck::isEmulator,
                EmulatorDetector::hasEmulatorBuildProps,
                VirtualEnvironmentCheck::isEmulator,
                EmulatorDetector::hasEmulatorLauncher,
                EmulatorDetector::hasBstSharedFolder,
                EmulatorDetector::hasEmulatorTelephony,
                EmulatorDetector::hasEmulatorFiles,
                EmulatorDetector::hasQemuDriver,
                EmulatorDetector::hasQemuSocket,
                EmulatorDetector::hasEmulatorProperties,
                EmulatorDetector::hasEmulatorInputDevice);
        // The IP probe is appended as position 12 only when skipOptionals is true; with false,
        // only the eleven probes above run.
        if (skipOptionals) {
            checks.add(EmulatorDetector::hasEmulatorIpAddress);
        }

        int index = 0;
        for (EmulatorCheck<Context> check : checks) {
            detailCode = 0;
            index++;
            // Any Throwable a probe throws counts as no match, and the loop moves on to the next
            // probe.
            try {
                if (check.isEmulator(context)) {
                    // high 32 bits: detail code of the matching check, low 32 bits: its 1-based position
                    return (((long) detailCode) << 32) | (index & 0xffffffffL);
                }
            } catch (Throwable ignored) {
            }
        }
        return 0;
    }

    /**
     * Scores seven Build fields, each adding at most one point when it matches any of its
     * substrings or exact values, and needs at least four points. For example, PRODUCT "sdk_x86",
     * BRAND "generic_x86", DEVICE "generic_x86" and MODEL "Android SDK built for x86" give 4 and
     * return true, while any three of them alone return false. All comparisons are case-sensitive.
     */
    public static boolean hasEmulatorBuildProps(Context context) {
        int matches = 0;
        String product = Build.PRODUCT;
        if (product.contains("sdk") || product.contains("Andy") ||
                product.contains("ttVM_Hdragon") || product.contains("google_sdk") ||
                product.contains("Droid4X") || product.contains("nox") ||
                product.contains("sdk_x86") || product.contains("sdk_google") ||
                product.contains("vbox86p")) matches++;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equals("unknown") || manufacturer.equals("Genymotion") ||
                manufacturer.contains("Andy") || manufacturer.contains("MIT") ||
                manufacturer.contains("nox") || manufacturer.contains("TiantianVM")) matches++;
        String brand = Build.BRAND;
        if (brand.equals("generic") || brand.equals("generic_x86") ||
                brand.equals("TTVM") || brand.contains("Andy")) matches++;
        String device = Build.DEVICE;
        if (device.contains("generic") || device.contains("generic_x86") ||
                device.contains("Andy") || device.contains("ttVM_Hdragon") ||
                device.contains("Droid4X") || device.contains("nox") ||
                device.contains("generic_x86_64") || device.contains("vbox86p")) matches++;
        String model = Build.MODEL;
        if (model.equals("sdk") || model.equals("google_sdk") ||
                model.contains("Droid4X") || model.contains("TiantianVM") ||
                model.contains("Andy") || model.equals("Android SDK built for x86_64") ||
                model.equals("Android SDK built for x86")) matches++;
        String hardware = Build.HARDWARE;
        if (hardware.equals("goldfish") || hardware.equals("vbox86") ||
                hardware.contains("nox") || hardware.contains("ttVM_x86")) matches++;
        String fingerprint = Build.FINGERPRINT;
        if (fingerprint.contains("generic/sdk/generic") ||
                fingerprint.contains("generic_x86/sdk_x86/generic_x86") ||
                fingerprint.contains("Andy") || fingerprint.contains("ttVM_Hdragon") ||
                fingerprint.contains("generic_x86_64") ||
                fingerprint.contains("generic/google_sdk/generic") ||
                fingerprint.contains("vbox86p") ||
                fingerprint.contains("generic/vbox86p/vbox86p")) matches++;
        return matches > 3;
    }

    /**
     * Returns true as soon as one path exists. With READ_EXTERNAL_STORAGE granted, type 4 paths
     * and type 3 paths containing a slash are appended to the external storage directory; every
     * other type, and every path when the permission is missing, is used as written. For example,
     * with the permission the type 3 entry "/YSLauncher" becomes <external storage>/YSLauncher,
     * while "init.nox.rc" stays a bare name.
     */
    public static boolean hasAnyFile(Context context, String[] paths, int checkType) {
        for (String path : paths) {
            File file;
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // types 3 and 4 hold paths relative to external storage
                if ((path.contains("/") && checkType == 3) || checkType == 4) {
                    // Plain string concatenation, so a redirected path must begin with / to land
                    // inside the storage directory rather than beside it.
                    file = new File(android.os.Environment.getExternalStorageDirectory() + path);
                } else {
                    file = new File(path);
                }
            } else {
                file = new File(path);
            }
            if (file.exists()) return true;
        }
        return false;
    }

    /**
     * Needs READ_PHONE_STATE, which hasEmulatorTelephony checks first; the reported ID is
     * lowercased so its letters compare against the lowercase table, and any exception is absorbed
     * by the caller's loop.
     */
    public static boolean hasEmulatorDeviceId(TelephonyManager telephonyManager) {
        String deviceId = telephonyManager.getDeviceId();
        return !StringUtils.isNullOrEmpty(deviceId) &&
                Arrays.asList(emulatorDeviceIds).contains(deviceId.toLowerCase());
    }

    /**
     * Looks for windows/BstSharedFolder directly under external storage, with no permission check
     * of its own.
     */
    public static boolean hasBstSharedFolder(Context context) {
        File bstFolder = new File(Environment.getExternalStorageDirectory().toString() +
                File.separatorChar + "windows" +
                File.separatorChar + "BstSharedFolder");
        return bstFolder.exists();
    }

    /**
     * Matches only when the network operator name is exactly "android", case-sensitive.
     */
    public static boolean hasAndroidOperatorName(TelephonyManager telephonyManager) {
        String operatorName = telephonyManager.getNetworkOperatorName();
        return !StringUtils.isNullOrEmpty(operatorName) && "android".equals(operatorName);
    }

    /**
     * Collects every device name from the kernel's input device list and reports a match when any
     * lowercased name contains one of emulatorDriverNames; deviceNames stays null when the file
     * cannot be read, which leads straight to false.
     */
    public static boolean hasEmulatorInputDevice(Context context) {
        List<String> deviceNames = null;
        File devicesFile = new File("/proc/bus/input/devices");
        if (devicesFile.canRead()) {
            deviceNames = new ArrayList<>();
            // A read error stops parsing but keeps the names already gathered, and those are still
            // checked below.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(devicesFile)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("N: Name=\"")) {
                        // Drops the 9-character N: Name=" prefix and the closing quote, so N:
                        // Name="Foo Keyboard" yields Foo Keyboard.
                        String name = line.substring(9, line.length() - 1);
                        if (!StringUtils.isNullOrEmpty(name)) deviceNames.add(name);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        if (deviceNames != null && !deviceNames.isEmpty()) {
            for (String name : deviceNames) {
                for (String emulatorDriver : emulatorDriverNames) {
                    if (name.toLowerCase().contains(emulatorDriver)) return true;
                }
            }
        }
        return false;
    }

    public static boolean hasEmulatorLine1Number(TelephonyManager telephonyManager) {
        String line1Number = telephonyManager.getLine1Number();
        return !StringUtils.isNullOrEmpty(line1Number) &&
                Arrays.asList(emulatorPhoneNumbers).contains(line1Number);
    }

    /**
     * Runs netcfg and scans its combined stdout and stderr line by line for a wlan0, tunl0 or eth0
     * entry that also holds the address literal below. Returns false without running anything when
     * INTERNET is not granted; if the command is missing or fails to start, the stack trace is
     * printed, output stays empty and the result is false.
     */
    public static boolean hasEmulatorIpAddress(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        StringBuilder output = new StringBuilder();
        try {
            ProcessBuilder processBuilder = new ProcessBuilder(new String[]{"/system/bin/netcfg"});
            processBuilder.directory(new File("/system/bin/"));
            processBuilder.redirectErrorStream(true);
            try (InputStream inputStream = processBuilder.start().getInputStream()) {
                // Each chunk of up to 1024 bytes is decoded on its own with the platform charset
                // and appended; the text is split into lines only after the process output ends.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output.append(new String(buffer, 0, bytesRead));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String result = output.toString();
        if (!StringUtils.isNullOrEmpty(result)) {
            // Both conditions must hold on the same line; an interface name on one line and the
            // address on the next do not match.
            for (String line : result.split("\n")) {
                if ((line.contains("wlan0") || line.contains("tunl0") || line.contains("eth0")) &&
                        line.contains("10.0.2.15")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive comparison against emulatorSubscriberIds.
     */
    public static boolean hasEmulatorSubscriberId(TelephonyManager telephonyManager) {
        String subscriberId = telephonyManager.getSubscriberId();
        return !StringUtils.isNullOrEmpty(subscriberId) &&
                Arrays.asList(emulatorSubscriberIds).contains(subscriberId);
    }

    /**
     * A package counts only when it has a launch intent and that intent resolves to at least one
     * activity under MATCH_DEFAULT_ONLY; the first such package ends the scan.
     */
    public static boolean hasEmulatorLauncher(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : emulatorLauncherPackages) {
            Intent launchIntent = pm.getLaunchIntentForPackage(pkg);
            if (launchIntent != null) {
                List<ResolveInfo> activities = pm.queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (!activities.isEmpty()) return true;
            }
        }
        return false;
    }

    /**
     * hasAnyFile never redirects type 5, so these device paths are always checked as absolute.
     */
    public static boolean hasQemuSocket(Context context) {
        return hasAnyFile(context, qemuSockets, 5);
    }

    /**
     * Short-circuits in list order; only the type 3 and type 4 lists can be redirected under
     * external storage, and the other three are checked as written.
     */
    public static boolean hasEmulatorFiles(Context context) {
        return hasAnyFile(context, genymotionSockets, 1) ||
                hasAnyFile(context, andyFiles, 2) ||
                hasAnyFile(context, noxFiles, 3) ||
                hasAnyFile(context, bluestacksFolders, 4) ||
                hasAnyFile(context, sharedFolders, 7);
    }

    /**
     * Reads each proc file in 1024-byte chunks and searches every chunk for the hardware names; a
     * missing or unreadable file is skipped, and a read error abandons that file and moves on to
     * the next.
     */
    public static boolean hasQemuDriver(Context context) {
        File[] qemuFiles = new File[]{
                new File("/proc/tty/drivers"),
                new File("/proc/cpuinfo")
        };

        for (File file : qemuFiles) {
            if (!file.exists() || !file.canRead()) continue;
            byte[] buffer = new byte[1024];
            try (FileInputStream inputStream = new FileInputStream(file)) {
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    String content = new String(buffer, 0, bytesRead);
                    for (String hardware : emulatorHardwareNames) {
                        if (content.contains(hardware)) {
                            return true;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /**
     * Runs only with READ_PHONE_STATE granted and on devices that declare telephony, and otherwise
     * returns false without touching TelephonyManager. Sub-checks run in the order operator name,
     * line-1 number, device ID, subscriber ID, and the first match stores its 0-based index in
     * detailCode, for example 2 for a device ID match.
     */
    public static boolean hasEmulatorTelephony(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int detailIndex = 0;
        for (EmulatorCheck<TelephonyManager> check : Arrays.<EmulatorCheck<TelephonyManager>>asList(
                EmulatorDetector::hasAndroidOperatorName,
                EmulatorDetector::hasEmulatorLine1Number,
                EmulatorDetector::hasEmulatorDeviceId,
                EmulatorDetector::hasEmulatorSubscriberId)) {
            // A throwing sub-check counts as no match, and detailIndex still advances after the
            // catch, so each index stays tied to its list position.
            try {
                if (check.isEmulator(telephonyManager)) {
                    detailCode = detailIndex;
                    return true;
                }
            } catch (Throwable ignored) {
            }
            detailIndex++;
        }
        return false;
    }

    /**
     * Reads each rule's property by reflection on android.os.SystemProperties.get(String), loaded
     * through the app's class loader; any lookup failure leaves the value null, and an unset
     * property reads as empty, so that rule does not count. Reports a match only when at least
     * five of the fifteen rules match and an x86Files entry also exists, so five matches without
     * such a file return false.
     */
    public static boolean hasEmulatorProperties(Context context) {
        int matchCount = 0;
        for (PropertyRule rule : qemuProperties) {
            String value = null;
            try {
                ClassLoader classLoader = context.getClassLoader();
                Class<?> systemPropertiesClass = classLoader.loadClass("android.os.SystemProperties");
                java.lang.reflect.Method getMethod = systemPropertiesClass.getMethod("get", String.class);
                // get is static, so the Class object passed as receiver is ignored by invoke.
                value = (String) getMethod.invoke(systemPropertiesClass, rule.name);
            } catch (Exception ignored) {
            }
            if (!StringUtils.isNullOrEmpty(value) && (rule.expectedValue == null || value.contains(rule.expectedValue))) {
                matchCount++;
            }
        }
        // The && short-circuits, so the file lookup runs only after enough properties have
        // matched.
        return matchCount >= 5 && hasAnyFile(context, x86Files, 6);
    }
}
