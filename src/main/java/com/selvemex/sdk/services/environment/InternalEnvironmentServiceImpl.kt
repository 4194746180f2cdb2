package com.selvemex.sdk.services.environment

import android.content.pm.PackageManager
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.Scanner

/**
 * Default runtime environment service implementation.
 * Currently performs Android root device checks.
 *
 * @property packageManager Android package manager used to inspect installed packages.
 */
internal class InternalEnvironmentServiceImpl(private val packageManager: PackageManager) : InternalEnvironmentService {

    // region Public API
    /**
     * Executes multiple root indicators checks.
     *
     * @return true when any known rooting indicator is detected.
     */
    override fun isDeviceRooted(): Boolean {
        // Checks run in this order and stop at the first hit, so the package lookups run before
        // the checks that start processes.
        return hasSuPackage() ||
            hasRootManagementPackage() ||
            hasSuBinary() ||
            hasWritableSystemMount() ||
            hasBusyboxBinary() ||
            isSuOnPath() ||
            hasDebugProps()
    }
    // endregion

    // region Private Helpers - Package Checks
    /**
     * Checks whether known su packages are installed.
     */
    private fun hasSuPackage(): Boolean {
        return suPackages.any { isPackageInstalled(it) }
    }

    /**
     * Checks whether known root-management packages are installed.
     */
    private fun hasRootManagementPackage(): Boolean {
        return rootManagementPackages.any { isPackageInstalled(it) }
    }

    /**
     * Resolves whether a package name is currently installed.
     *
     * @param uri Package uri/name to check.
     */
    private fun isPackageInstalled(uri: String): Boolean {
        return try {
            packageManager.getApplicationInfo(uri, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            // Only NameNotFoundException means not installed. Any other exception propagates out
            // of isDeviceRooted.
            false
        }
    }
    // endregion

    // region Private Helpers - Binary Checks
    /**
     * Checks known binary locations for su executable.
     */
    private fun hasSuBinary(): Boolean {
        // For example, "/system/xbin" resolves to "/system/xbin/su". exists() only tests presence,
        // not whether the file is executable.
        return binaryPaths.any { File("$it/", "su").exists() }
    }

    /**
     * Reads mount output and returns it as lines.
     *
     * @return Mount command lines, or null on failure.
     */
    private fun mountOutput(): Array<String>? {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec("mount")
            process.inputStream?.let { inputStream ->
                Scanner(inputStream).useDelimiter("\\A").use { scanner ->
                    // The "\\A" delimiter makes next() return the whole output as one token. Empty
                    // output throws NoSuchElementException, which is caught below and gives null.
                    scanner.next().split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                }
            }
        } catch (e: IOException) {
            null
        } catch (e: NoSuchElementException) {
            null
        } finally {
            process?.destroy()
        }
    }

    /**
     * Checks whether sensitive mount points are writable.
     */
    private fun hasWritableSystemMount(): Boolean {
        mountOutput()?.forEach { line ->
            val split = line.split(" ")
            // Lines with fewer than four space-separated fields are skipped. Field 1 is read as
            // the mount point and field 3 as the comma-separated options, or fields 2 and 5 in the
            // "device on mountpoint type fs (options)" layout. For example, "tmpfs /dev
            // tmpfs rw,nosuid 0 0" gives "/dev" and "rw".
            if (split.size < 4) return@forEach
            val isOnLayout = split.size > 5 && split[1] == "on" && split[3] == "type"
            val mountPoint = if (isOnLayout) split[2] else split[1]
            val mountOptions = if (isOnLayout) split[5].removeSurrounding("(", ")") else split[3]
            val interestingMountPoint = mountPoints.any { it.equals(mountPoint, ignoreCase = true) }
            if (!interestingMountPoint) return@forEach
            // Only an option exactly equal to "rw" counts, ignoring case. "ro" never matches.
            val isMountPointWritable = mountOptions.split(",").any { it.equals("rw", ignoreCase = true) }
            // Returning true here leaves the whole function, while return@forEach only skips the
            // current line.
            if (isMountPointWritable) return true
        }
        return false
    }

    /**
     * Checks whether known busybox binaries/symlinks exist.
     */
    private fun hasBusyboxBinary(): Boolean {
        return binaryPaths.any { File("$it/", "busybox").exists() }
    }

    /**
     * Executes system `which su` to check command availability.
     */
    private fun isSuOnPath(): Boolean {
        var process: Process? = null
        return try {
            // The array form runs "which" with "su" as its argument and no shell. Any output line
            // is taken to mean su is on PATH.
            process = Runtime.getRuntime().exec(arrayOf("which", "su"))
            BufferedReader(InputStreamReader(process.inputStream)).readLine() != null
        } catch (t: Throwable) {
            false
        } finally {
            // The process is destroyed on every path, so no child is left running.
            process?.destroy()
        }
    }
    // endregion

    // region Private Helpers - Property Checks
    /**
     * Reads getprop output and returns it as lines.
     *
     * @return Property lines, or null on failure.
     */
    private fun getpropOutput(): Array<String>? {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec("getprop")
            process.inputStream?.let { inputStream ->
                Scanner(inputStream).useDelimiter("\\A").use { scanner ->
                    scanner.next().split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                }
            }
        } catch (e: IOException) {
            null
        } catch (e: NoSuchElementException) {
            null
        } finally {
            process?.destroy()
        }
    }

    /**
     * Detects debug-mode indicators from build/system properties.
     */
    private fun hasDebugProps(): Boolean {
        val knownProperties = mutableMapOf<String, String>()
        knownProperties["ro.debuggable"] = "[1]"
        knownProperties["ro.secure"] = "[0]"

        // Null output from a failed or empty getprop counts as no debug indicator.
        getpropOutput()?.forEach { line ->
            knownProperties.keys.forEach { knownProperty ->
                if (line.contains(knownProperty) && line.contains(knownProperties[knownProperty].toString())) return true
            }
        }
        return false
    }
    // endregion

    // region Private Helpers - Knowledge Storage
    private val suPackages = listOf(
        "com.noshufou.android.su",
        "com.noshufou.android.su.elite",
        "eu.chainfire.supersu",
        "com.koushikdutta.superuser",
        "com.thirdparty.superuser",
        "com.yellowes.su",
        "com.topjohnwu.magisk",
    )

    private val rootManagementPackages = listOf(
        "com.devadvance.rootcloak",
        "com.devadvance.rootcloakplus",
        "de.robv.android.xposed.installer",
        "com.saurik.substrate",
        "com.zachspong.temprootremovejb",
        "com.amphoras.hidemyroot",
        "com.amphoras.hidemyrootadfree",
        "com.formyhm.hiderootPremium",
        "com.formyhm.hideroot",
    )

    private val binaryPaths = listOf(
        "/data/local",
        "/data/local/bin",
        "/data/local/xbin",
        "/sbin",
        "/su/bin",
        "/system/bin",
        "/system/bin/.ext",
        "/system/bin/failsafe",
        "/system/sd/xbin",
        "/system/usr/we-need-root",
        "/system/xbin",
        "/cache",
        "/data",
        "/dev",
    )

    private val mountPoints = listOf(
        "/",
        "/system",
        "/system/bin",
        "/system/sbin",
        "/system/xbin",
        "/vendor/bin",
        "/sbin",
        "/etc",
    )
    // endregion
}
