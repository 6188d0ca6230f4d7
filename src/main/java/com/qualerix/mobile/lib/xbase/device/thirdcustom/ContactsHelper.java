/*
 * Keeps the user's contacts in sync with a cloud-phone contacts service and fetches contact
 * hot-word suggestions. contactList and uploadContacts each build a signed JSON body with
 * CloudRequestHelper.Builder (intent, fixed domain and version, business params, common params,
 * then build and sign) and POST it to the contact URL. On success, both write a contact list into
 * RKStorageCenter.contacts() before calling back, so the local store holds whatever the last
 * successful query or upload carried. suggestList is a plain GET to the app service. Callbacks
 * from all three requests run on the UI thread.
 */
package com.qualerix.mobile.lib.xbase.device.thirdcustom;

import com.google.gson.JsonObject;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.settings.ContactBean;
import com.qualerix.mobile.lib.entity.bean.settings.ContactOutBean;
import com.qualerix.mobile.lib.entity.bean.settings.ContactSuggest;
import com.qualerix.mobile.lib.entity.bean.settings.ContactsData;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.device.callback.IContactsDataCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetContactSuggestCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetContactsDataCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.util.LinkedList;
import java.util.List;

/**
 * 联系人助手类
 */

public class ContactsHelper {

    /**
     * Queries the server's contact list, converts it to ContactBean objects, stores them locally
     * and hands them to the callback.
     */
    public void contactList(final IGetContactsDataCallback callBack) {
        Logger.i("cloud phone contacts list");
        // 组装请求参数
        String jsonStr =  new CloudRequestHelper.Builder()
                .setIntent("query_contacts")
                .setDomain("com.qualerix.cas.ctcc-cloudphone")
                .setVersion("2.0.0")
                .addBusinessParam("name", "")
                .addBusinessParam("phone", "")
                .addCommonParams()
                .build()
                .sign()
                .toJsonStr();
        HttpRequest.post().url(RKEnvManager.app().getContactUrl()).jsonStr(jsonStr)
                .callbackOnUiThread()
                .build()
                .enqueue(ContactsData.class, new HttpCallback<ContactsData>() {
                    @Override
                    public void onSucceed(ContactsData data) {
                        // data is logged with toString() before any check, so this path expects a
                        // non-null body.
                        Logger.d("contactList  onSuccess" + " " + data.toString());
                        // The list starts empty, so if items is empty or yields no beans, an empty
                        // list is still saved and returned rather than null.
                        List<ContactBean> contactList = new LinkedList<>();
                        // items is deserialized into ContactOutBean objects, and each one is
                        // reduced to a ContactBean holding only its name and number.
                        List<ContactOutBean> outBeanList = JSONHelper.fromJsonList(data.getItems(), ContactOutBean.class);
                        if(CollectionUtils.isNotEmpty(outBeanList)){
                            for (ContactOutBean outBean : outBeanList){
                                contactList.add(new ContactBean(outBean.getName(), outBean.getNumber()));
                            }
                        }
                        // The contacts are saved before the callback, so anything the callback
                        // reads from storage already sees the new list.
                        RKStorageCenter.contacts().saveContact(contactList);
                        callBack.onSucceed(contactList);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("contactList onFailed errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        callBack.onFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Uploads the given contacts under the account's user name, sent as msisdn, with the list sent
     * as persons.
     */
    public void uploadContacts(final List<ContactBean> contactLit, final IContactsDataCallback callBack){
        // 组装请求参数
        String jsonStr = new CloudRequestHelper.Builder()
                .setIntent("upload_contacts")
                .setDomain("com.qualerix.cas.ctcc-cloudphone")
                .setVersion("2.0.0")
                .addBusinessParam("msisdn", RKAccountCenter.getInstance().getUserName())
                .addBusinessParam("persons", contactLit)
                .addCommonParams()
                .build()
                .sign()
                .toJsonStr();
        HttpRequest.post().url(RKEnvManager.app().getContactUrl()).jsonStr(jsonStr)
                .callbackOnUiThread()
                .build()
                .enqueue(JsonObject.class, new HttpCallback<JsonObject>() {
                    @Override
                    public void onSucceed(JsonObject data) {
                        Logger.d("uploadContacts  onSuccess" + " " + data.toString());
                        // Only after the server accepts the upload is the list the caller passed
                        // (not the response) saved locally. A failed upload leaves local storage
                        // untouched.
                        RKStorageCenter.contacts().saveContact(contactLit);
                        callBack.onSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("uploadContacts onFailed errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        callBack.onFailed(errorCode, errorMsg);
                    }
                });
    }


    /**
     * Fetches contact hot-word suggestions with no parameters and passes the parsed list straight
     * to the callback.
     */
    public void suggestList(final IGetContactSuggestCallback callback){
        HttpRequest.get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/setting/contact/hotword")
                .callbackOnUiThread()
                .build()
                .enqueue(ContactSuggest.class, new HttpCallback<List<ContactSuggest>>() {
                    @Override
                    public void onSucceed(List<ContactSuggest> contactSuggestList) {
                        // The list is logged with toString() before the callback, so this path
                        // expects a non-null result.
                        Logger.d("contactSuggestList onSuccess" + " " + contactSuggestList.toString());
                        callback.onSucceed(contactSuggestList);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.w("contactSuggestList onFailed errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        callback.onFailed(errorCode, errorMsg);
                    }
                });
    }

}
