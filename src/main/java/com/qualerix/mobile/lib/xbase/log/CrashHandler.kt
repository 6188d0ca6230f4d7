/*
 * Installs itself as the process-wide uncaught-exception handler and turns each crash into an
 * upload or a local report file. On a crash it shows a toast on a background thread. Release
 * builds then send the stack text through LogCenter, while debug builds gather app and phone info
 * and append a timestamped report under external storage. After a one-second pause the crash goes
 * on to the handler saved by register.
 */
package com.qualerix.mobile.lib.xbase.log

import android.os.Environment
import android.os.SystemClock
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper
import com.qualerix.mobile.lib.xbase.app.AppCenter
import com.qualerix.mobile.lib.xbase.phone.PhoneCenter
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {


    companion object {

        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CrashHandler() }
    }


    /**
     * The handler that was installed before register ran. It stays null until register is called,
     * and in that case no handler is chained after this one.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * collectDeviceInfo fills this map and buildCrashReport writes it out, so it must be filled
     * first. HashMap gives no fixed line order.
     */
    private val extraInfo = HashMap<String, String>()
    /**
     * The stamp has second precision, so reports from the same second get the same file name.
     */
    private val fileNameFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA)

    private fun getLogDirectory(): String {
        return Environment.getExternalStorageDirectory().absolutePath + File.separator + "qualerix" + File.separator

    }

    /**
     * Call this once at startup. The handler saved here is the one each crash is passed on to.
     */
    fun register() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {

        handleException(ex)
        // Gives the toast and the background upload about one second to run before control goes to
        // the saved handler.
        SystemClock.sleep(1000)
        defaultHandler?.uncaughtException(thread, ex)
    }


    private fun handleException(ex: Throwable?) {
        if (ex == null) return

        ThreadPoolHelper.getInstance().threadExecute(ToastRunnable.instance)
        ex.printStackTrace()

        // Release builds upload the crash, debug builds write it to a local file.
        if (!AppCenter.info.debug) {
            uploadCrash(ex)
        } else {
            collectDeviceInfo()
            buildCrashReport(ex)
        }
    }

    private fun collectDeviceInfo() {
        extraInfo["AppInfo"] = AppCenter.info.toString()
        extraInfo["PhoneInfo"] = PhoneCenter.info.toString()
    }

    private fun uploadCrash(ex: Throwable) {
        LogCenter.instance.uploadCrashLog(content = stackTraceToString(ex))
    }

    private fun buildCrashReport(ex: Throwable) {
        val sb = StringBuffer()
        val sDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val date = sDateFormat.format(Date())
        // The report holds a CRLF, the time, one key=value line per extraInfo entry, and then the
        // stack trace text.
        sb.append("\r\n$date\n")
        for ((key, value) in extraInfo) {
            sb.append("$key=$value\n")
        }
        sb.append(stackTraceToString(ex))
        writeLogFile(sb.toString())
    }

    /**
     * Prints the exception, then walks the cause chain, printing each cause until it reaches null.
     */
    private fun stackTraceToString(exception: Throwable): String {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        exception.printStackTrace(pw)
        var cause: Throwable? = exception.cause
        while (cause != null) {
            cause.printStackTrace(pw)
            cause = cause.cause
        }
        pw.flush()
        pw.close()
        return sw.toString()
    }

    private fun writeLogFile(sb: String): String {
        val time: String = fileNameFormat.format(Date())
        val fileName = "qualerix_crash_$time.log"
        val path = getLogDirectory()
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        try {
            // Opens the file in append mode, so a second report in the same second is added to the
            // existing file. Write failures are only printed.
            val fos = FileOutputStream(path + fileName, true)
            fos.use {
                fos.write(sb.toByteArray())
                fos.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fileName
    }


}
