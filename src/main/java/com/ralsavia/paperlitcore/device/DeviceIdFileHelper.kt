/*
 * Stores and reads a device id as files under external storage in pplit/data. Encoded ids live in
 * .xdat files, with the package-named one preferred over deviceid.xdat, and are read back through
 * DeviceIdEncoder. Plain .dat files, package-named first and then deviceid.dat, are read by
 * deviceId without decoding. Writes create the directory when it is missing; reads do not.
 */
package com.ralsavia.paperlitcore.device

import android.app.Application
import android.os.Environment
import com.ralsavia.paperlitcore.security.DeviceIdEncoder
import com.ralsavia.reader.util.BaseFileHelper
import com.ralsavia.reader.util.log.Logger
import java.io.File
import java.io.IOException

open class DeviceIdFileHelper(private val application: Application) : BaseFileHelper(application) {

    companion object {
        private const val DEVICEID_FILENAME_XDAT = "deviceid.xdat"
        private const val DEVICEID_FILENAME_DAT = "deviceid.dat"
    }

    open val encodedDeviceId: String?
        @Throws(IOException::class)
        get() {
            val encodedText = readFile(findDeviceFile())
            // Mirrors writeDeviceId, which stores the encoded bytes as UTF-8 text.
            return DeviceIdEncoder.decode(encodedText.toByteArray(Charsets.UTF_8))
        }

    open val deviceId: String?
        @Throws(IOException::class)
        get() = readFile(findAnyDeviceFile())

    open fun saveDeviceId(deviceId: String): Boolean {
        val file = getPackageXdatFile(true)
        // Writes to <package>.xdat, so package a.b gets a.b.xdat; returns false when the directory
        // can't be made.
        return if (file != null) writeDeviceId(file, deviceId) else { false }
    }

    open fun getPackageXdatFile(writeable: Boolean): File? {
        return resolveFile(writeable,application.packageName + ".xdat")
    }

    open fun findDeviceFile(): File? {
        val packageXdatFile = getPackageXdatFile(false)
        // Falls back to deviceid.xdat without checking that it exists, so callers test exists()
        // themselves.
        return if (packageXdatFile?.exists() == true ) { packageXdatFile } else getDefaultDeviceFile(false)
    }

    open fun hasDeviceId(): Boolean {
        // True if any of the four candidate files exists.
        return this.hasPrimaryDeviceFile() || this.hasSecondaryDeviceFile()
    }

    open fun hasPrimaryDeviceFile(): Boolean {
        val file = this.findDeviceFile()
        return  file != null && file.exists()
    }

    open fun hasSecondaryDeviceFile(): Boolean {
        val file = this.findAnyDeviceFile()
        return  file != null && file.exists()
    }

    open fun getDefaultDeviceFile(isWritable: Boolean): File? {
        return resolveFile(isWritable,DEVICEID_FILENAME_XDAT)
    }

    open fun storeDeviceId(deviceId: String) {
        val file = getDefaultDeviceFile(true)
        writeDeviceId(file,deviceId)
    }

    private fun writeDeviceId(file: File?, deviceId: String): Boolean {
        if (file == null) {
            Logger.logDebug("DeviceIdFileHelper - File to save null")
        }
        val encoded = DeviceIdEncoder.encode(deviceId)
        val fileHelper = BaseFileHelper(application)
        return fileHelper.writeFile(String(encoded, Charsets.UTF_8), file)

    }

    private fun findAnyDeviceFile(): File? {
        val packageDatFile = getPackageDatFile()
        // Same preference as findDeviceFile, applied to the .dat names.
        return if (packageDatFile != null && packageDatFile.exists()) { packageDatFile } else { getLegacyDeviceFile() }
    }

    private fun resolveFile(writeable: Boolean, path: String): File? {
        val root = getStorageDirectory(writeable)
        return if (root != null) File(root, path) else {null}
    }

    private fun getStorageDirectory(writeable: Boolean): File? {
        val file = File(Environment.getExternalStorageDirectory().toString() + "/pplit/data/")
        if (!file.exists()) {
            // Read-only lookups still get the missing directory back, so paths resolve even before
            // anything is written; only a failed mkdirs gives null.
            return if (writeable && !file.mkdirs()) { null } else file
        }
        return file
    }

    private fun getPackageDatFile(): File? {
        val packageName = application.packageName
        return resolveFile(false, "$packageName.dat")
    }

    private fun getLegacyDeviceFile(): File? {
        return resolveFile(false,DEVICEID_FILENAME_DAT)
    }

}
