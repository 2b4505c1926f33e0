/*
 * Reports whether the device's preferred supported ABI is an ARM one.
 */
package com.telviren.ic.scanqr;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class AbiUtils {

  // Maps the first known supported ABI to its architecture name
  private static String getNativeArch() {
    // Walks the ABIs in the platform's preference order and returns the first recognised one;
    // unrecognised entries are skipped, and "unknown" is returned if none match.
    for (String arch : getSupportedAbis()) {
      switch (arch) {
        case "armeabi-v7a":
          return "arm";
        case "arm64-v8a":
          return "aarch64";
        case "x86":
          return "i686";
        case "x86_64":
          return "x86_64";
      }
    }
    return "unknown";
  }

  public static List<String> getSupportedAbis() {
    return Arrays.asList(Build.SUPPORTED_ABIS);
  }

  public static boolean isArmDevice() {
    String arch = getNativeArch();
    // True only for 32-bit or 64-bit ARM; x86 variants and "unknown" yield false.
    return (arch.equalsIgnoreCase("aarch64")) || arch.equalsIgnoreCase("arm");
  }
}
