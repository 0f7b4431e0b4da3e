package chat.yee.android.util;

import android.text.TextUtils;

import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.config.Contact;
import chat.yee.android.data.request.UploadContactRequest;
import chat.yee.android.data.response.ContactItem;
import chat.yee.android.data.response.UploadContactResponseData;
import chat.yee.android.helper.ContactsLoader;
import chat.yee.android.logging.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ContactsUploader {

    public static boolean isEnabled() {
        return true;
    }

    public static void uploadContacts(final ICallback<List<ContactItem>> callback,
                                      final CurrentUser currentUser) {
        if (currentUser == null) {
            LogHelper.errorTag(TAG, "current user is null");
            callback.onError(null);
            return;
        }
        final List<String> contactList = new ArrayList<>();
        final Map<String, Contact> localContactList = new HashMap<>();
        ContactsLoader.getInstance().loadContacts(new ICallback<List<Contact>>() {
            @Override
            public void onResult(List<Contact> contacts) {
                handleLocalContacts(contacts);
            }

            public void handleLocalContacts(List<Contact> contacts) {
                LogHelper.infoTag(TAG, "local contacts list: \n" + contacts);
                for (Contact item : contacts) {
                    if (item == null || TextUtils.isEmpty(item.getName()) ||
                            !isValidPhoneLength(item.getPhone()) ||
                            contactList.contains(item.getPhone())) {
                        continue;
                    }
                    contactList.add(item.getPhone());
                    localContactList.put(item.getPhone(), item);
                }

                UploadContactRequest request = new UploadContactRequest();
                request.setContactList(contactList);
                request.setCountryCode(DeviceUtils.getCountryCode());
                LogHelper.infoTag(TAG, "upload contacts request: \n" + request);
                ApiClient3.getApiService().uploadContactV3(request, ApiClient3.getAuthHeader())
                        .enqueue(new ApiClient3.ApiCallback<UploadContactResponseData>() {
                            @Override
                            public void onResponseSuccess(Call<UploadContactResponseData> call,
                                                          UploadContactResponseData response) {
                                handleUploadResponse(call, response);
                            }

                            public void handleUploadResponse(Call<UploadContactResponseData> call,
                                                             UploadContactResponseData response) {
                                LogHelper.infoTag(TAG, "upload contacts list response :\n" + response);
                                List<ContactItem> contactList = response.getContactList();
                                if (contactList != null && contactList.size() > 0) {
                                    if (currentUser == null) {
                                        callback.onError(null);
                                        return;
                                    }
                                    for (ContactItem item : contactList) {
                                        Contact contact = localContactList.get(item.getPhoneNumber());
                                        if (contact != null) {
                                            item.setName(contact.getName());
                                            item.setAvatarUrl(contact.getPhoto());
                                        }
                                        item.setSortData();
                                    }
                                }
                                Collections.sort(contactList);
                                callback.onResult(contactList);
                                PreferenceStore.getInstance().putLong("LAST_TIME_UPLOAD_CONTACT_LIST_TIME",
                                        System.currentTimeMillis());
                            }

                            @Override
                            public void onResponseFail(Call<UploadContactResponseData> call, Throwable t) {
                                callback.onError(t);
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                LogHelper.errorTag(TAG, "local contacts err:\n" + e);
            }
        });
    }

    public static void syncContacts(final ICallback<List<ContactItem>> uploadContactItemsCallback,
                                    final CurrentUser currentUser) {
        uploadContacts(uploadContactItemsCallback, currentUser);
    }

    private static boolean isValidPhoneLength(String phone) {
        return phone.length() >= 4 && phone.length() <= 18;
    }

    private static final String TAG = "Contacts";

}
