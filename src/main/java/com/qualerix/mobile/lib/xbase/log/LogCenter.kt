/*
 * Sends app logs to a remote log service, using temporary STS credentials fetched through
 * STSHelper. Each upload request is handed to the thread pool, where getLogClient reuses a cached
 * client or builds a new one from fresh credentials. It then calls UploadLogAction with whether a
 * client could be prepared. That action builds a log group with session, account, app, phone,
 * type, content and time entries. It sends the group, or stores it in the database when no client
 * was available. Debug builds write to stores whose names carry a suffix.
 */
package com.qualerix.mobile.lib.xbase.log

import com.qualerix.mobile.lib.BaseLibrary
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.base.util.UUIDUtils
import com.qualerix.mobile.lib.database.entity.AliLog
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter
import com.qualerix.mobile.lib.xbase.alilog.AliLogClient
import com.qualerix.mobile.lib.xbase.alilog.AliLogConfig
import com.qualerix.mobile.lib.xbase.alilog.AliLogError
import com.qualerix.mobile.lib.xbase.alilog.model.LogGroup
import com.qualerix.mobile.lib.xbase.alilog.model.LogItem
import com.qualerix.mobile.lib.xbase.alilog.request.PutLogsRequest
import com.qualerix.mobile.lib.xbase.alilog.result.AliLogPutResult
import com.qualerix.mobile.lib.xbase.alilog.core.auth.StsCredentialProvider
import com.qualerix.mobile.lib.xbase.alilog.core.callback.CompletedCallback
import com.qualerix.mobile.lib.xbase.app.AppCenter
import com.qualerix.mobile.lib.xbase.httpgw.STSHelper
import com.qualerix.mobile.lib.xbase.httpgw.bean.STSResult
import com.qualerix.mobile.lib.xbase.httpgw.callback.IGetSTSInfoCallback
import com.qualerix.mobile.lib.xbase.phone.PhoneCenter
import com.qualerix.mobile.lib.xbase.storage.AliLogDbHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogCenter private constructor() {

    companion object {

        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LogCenter() }
    }

    /**
     * Built only after a successful STS fetch. It is reused while STSHelper reports the
     * credentials as valid.
     */
    private var logClient: AliLogClient? = null

    private val endpoint = "https://cn-hangzhou.log.aliyuncs.com"
    /**
     * Public and mutable, so later uploads read whatever value is current. upload sends to
     * logStore, and uploadCrashLog sends to logStoreCrash.
     */
    var logProject = "mobile-sdk"
    var logStore = "alliance"
    /**
     * Appended to the store name in debug builds, so alliance becomes alliance_dev and crash
     * becomes crash_dev.
     */
    private val logStoreSuffix = "_dev"
    private val logStoreCrash = "crash"

    /**
     * Empty until the first STS fetch succeeds. It is regenerated on each successful fetch, so it
     * changes whenever the credentials are refreshed.
     */
    private var sessionId = ""


    init {
        // Prepare the log client early; the result is not needed here.
        getLogClient {

        }
    }

    /**
     * Calls complete at once when the cached client is still usable, and otherwise from
     * STSHelper's callback. A false result means the fetch failed or returned no credentials.
     */
    private fun getLogClient(complete: (Boolean) -> Unit) {
        if (logClient != null && STSHelper.instance.isStsValid()) {
            complete.invoke(true)
            return
        }

        STSHelper.instance.fetchStsInfo(object : IGetSTSInfoCallback {
            override fun onSucceed(stsInfoBean: STSResult.StsInfoBean?) {
                if (stsInfoBean == null) {
                    complete.invoke(false)
                    return
                }
                try {
                    val accessKeyId = stsInfoBean.accessKeyId
                    val accessKeySecret = stsInfoBean.accessKeySecret
                    val token = stsInfoBean.token
                    val cp = StsCredentialProvider(accessKeyId, accessKeySecret, token)
                    val conf = AliLogConfig()
                    // Sets connect and send timeouts of 15000, five parallel sends, three retries,
                    // persistence on, and the WWAN_OR_WIFI send policy.
                    conf.connectTimeout = 15000
                    conf.sendTimeout = 15000
                    conf.parallelCount = 5
                    conf.retryTimes = 3
                    conf.isPersistent = true
                    conf.sendPolicy = AliLogConfig.SendPolicy.WWAN_OR_WIFI
                    logClient = AliLogClient(
                        BaseLibrary.getInstance().context,
                        endpoint,
                        cp,
                        conf
                    )
                } catch (e: NoClassDefFoundError) {
                    // If the log classes are missing, logClient keeps its previous value, yet
                    // complete is still given true.
                    Logger.w("Not find the log.")
                } catch (e: ClassNotFoundException) {
                    Logger.w("Not find the log.")
                }
                sessionId = UUIDUtils.generateUUID()
                complete.invoke(true)
            }

            override fun onFailed(errorCode: String?, errorMsg: String?) {
                complete.invoke(false)
            }

        })
    }

    /**
     * Returns at once, and the upload runs on the thread pool. type defaults to empty.
     */
    fun upload(topic: LogTopic, type: String = "", content: String) {

        ThreadPoolHelper.getInstance().threadExecute(Runnable { uploadLog(logStore, topic, type, content) })
    }

    /**
     * Used by CrashHandler. It sends to the crash store under the CRASH topic.
     */
    fun uploadCrashLog(type: String = "", content: String) {
        ThreadPoolHelper.getInstance().threadExecute(
            Runnable {
                uploadLog(
                    logStoreCrash,
                    LogTopic.CRASH,
                    type,
                    content
                )
            }
        )
    }

    private fun uploadLog(logStore: String, topic: LogTopic, type: String, content: String) {

        getLogClient(UploadLogAction(topic, type, content, logStore))
    }

    /**
     * Completion callback for getLogClient. It builds one LogGroup holding a single LogItem, then
     * either saves it to the database or sends it.
     */
    private inner class UploadLogAction(
        private val topic: LogTopic,
        private val type: String,
        private val content: String,
        private val logStore: String
    ) : (Boolean) -> Unit {

        override fun invoke(succeed: Boolean) {

            val logGroup = LogGroup(topic.value, "Android")

            val log = LogItem()
            log.addContent("Session Id:", sessionId)
            // user?.toJson() gives null when no account user is present.
            log.addContent("Account Info", RKAccountCenter.getInstance().user?.toJson())

            log.addContent("App Info", AppCenter.info.toString())
            log.addContent("Phone Info", PhoneCenter.info.toString())
            log.addContent("Type", type)
            log.addContent("Content", content)

            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            log.addContent("Current Time", sdf.format(Date()))
            logGroup.addLogItem(log)

            var currentLogStore = logStore
            if (AppCenter.info.debug) {
                currentLogStore = logStore + logStoreSuffix
            }

            // Without a usable client the log is kept in the database for later upload.
            if (!succeed) {
                // The saved row keeps the project, the store name with any debug suffix, the
                // endpoint and a timestamp, so the log can be sent later.
                val aliLog = AliLog().apply {
                    project = logProject
                    store = currentLogStore
                    endPoint = endpoint
                    jsonString = logGroup.toJsonString()
                    timestamp = Date().time
                }
                AliLogDbHelper.getInstance().insertAliLog(aliLog)
                Logger.e("The log client is invalid.")
                return
            }

            try {
                val request = PutLogsRequest(logProject, currentLogStore, logGroup)

                // putLogs reports its result through the callback, and both outcomes are only
                // logged.
                logClient?.putLogs(request, object : CompletedCallback<PutLogsRequest, AliLogPutResult> {
                    override fun onSuccess(request: PutLogsRequest, result: AliLogPutResult) {
                        Logger.d("uploadLog - onSuccess")
                    }

                    override fun onFailure(request: PutLogsRequest, exception: AliLogError) {
                        Logger.d("uploadLog - onFailure")
                    }
                })

            } catch (e: AliLogError) {
                Logger.w("Not find the log.")
            }

        }

    }


}
