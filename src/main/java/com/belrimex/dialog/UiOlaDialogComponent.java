/*
 * Exposes the dialog to JavaScript as a uni-app module. showModel resets every option to its
 * default, overlays the keys found in the JSON argument, then builds and shows a new OlaDialog
 * with its title, content and buttons in that order. It then wires the dialog's listener to the JS
 * callback. Results come back as a JSON object holding confirm, cancelType and, for editable
 * dialogs, inputContent. dismiss and destroy close the current dialog without invoking that
 * callback.
 */
package com.belrimex.dialog;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

public class UiOlaDialogComponent extends UniDestroyableModule {

    /**
     * Holds only the dialog from the most recent showModel call, which is the one dismiss and
     * destroy act on.
     */
    private OlaDialog dialog;

    /**
     * These option fields are reset by initParams and then overwritten by parseJsonObj on every
     * showModel call; editable is read from its field at the moment confirm is tapped.
     */
    private boolean maskTapClose;
    private String title;
    private String titleAlign;
    private String titleColor;
    private String titleBgColor;

    private String content;
    private String contentAlign;
    private String contentColor;
    private String contentBgColor;

    private boolean showCancel;
    private String cancelText;
    private String cancelColor;
    private String cancelBgColor;

    private boolean showClose;
    private String closeColor;

    private String confirmText;
    private String confirmColor;
    private String confirmBgColor;

    private boolean editable;
    private String editColor;
    private String editBgColor;
    private String editAlign;
    private String placeholderText;
    private String placeholderColor;


    @UniJSMethod(uiThread = true)
    public void showModel(JSONObject json, final JSCallback jsCallback) {

        // Only an Activity context builds a dialog; for any other context nothing is shown and
        // jsCallback is never invoked.
        Context context=mUniSDKInstance.getContext();
        if(context instanceof Activity){
            // initParams must run before parseJsonObj, so that keys left out of this call take the
            // defaults instead of values kept from the previous call.
            initParams();
            parseJsonObj(json);

            dialog = new OlaDialog(context);
            // title info
            dialog.setMaskTapClose(maskTapClose);
            // These calls add sections to the dialog's root view in order, which puts the title on
            // top, the content in the middle and the buttons at the bottom.
            dialog.setTitle(title, titleColor, titleAlign, titleBgColor,showClose,closeColor);
            //set content
            dialog.setMessageContent(content,contentAlign,contentColor,contentBgColor,editable,editAlign,editColor,editBgColor,placeholderText,placeholderColor);
            //bottom layout
            dialog.bottomLayout(showCancel,cancelText,cancelColor,cancelBgColor,confirmText,confirmColor,confirmBgColor);
            dialog.show();
            // data tracking
            tracking(dialog,jsCallback);

        }
    }

    /**
     * Attached after show(), which is enough because events only come from later user actions
     * handled on this UI thread.
     */
    private void tracking(final OlaDialog dialog, final JSCallback jsCallback){
        dialog.setOnDialogBackListener(new OnDialogBackListener() {
            // cancelType carries the OlaDialog close code: 1 for the cancel button, 2 for the
            // close button, 3 for the back key or an outside tap. invoke delivers a single result.
            @Override
            public void onClose(int type) {
                JSONObject obj = new JSONObject();
                obj.put("confirm",false);
                obj.put("cancelType",type);
                jsCallback.invoke(obj);
            }

            // Confirm reports cancelType -1; inputContent is the text object from the edit box and
            // is added only for editable dialogs. invokeAndKeepAlive keeps the callback usable
            // after this result.
            @Override
            public void onConfirm(Object content) {
                JSONObject obj = new JSONObject();
                obj.put("confirm",true);
                obj.put("cancelType",-1);
                if(editable){
                    obj.put("inputContent", content);
                }
                jsCallback.invokeAndKeepAlive(obj);
            }
        });

    }

    /**
     * parse json object data to init default optional param
     * @param json dialog options passed from js
     */
    private void parseJsonObj(JSONObject json){
        // A key that is present with a null value gives null for strings and false for booleans.
        if (json.containsKey(DialogConstant.MASK_TAP_CLOSE)) {
            maskTapClose = json.getBooleanValue(DialogConstant.MASK_TAP_CLOSE);
        }
        if (json.containsKey(DialogConstant.TITLE)) {
            title = json.getString(DialogConstant.TITLE);
        }
        if (json.containsKey(DialogConstant.TITLE_ALIGN)) {
            titleAlign = json.getString(DialogConstant.TITLE_ALIGN);
        }
        if (json.containsKey(DialogConstant.TITLE_COLOR)) {
            titleColor = json.getString(DialogConstant.TITLE_COLOR);
        }
        if (json.containsKey(DialogConstant.TITLE_BG_COLOR)) {
            titleBgColor = json.getString(DialogConstant.TITLE_BG_COLOR);
        }
        if (json.containsKey(DialogConstant.CONTENT)) {
            content = json.getString(DialogConstant.CONTENT);
        }
        if (json.containsKey(DialogConstant.CONTENT_ALIGN)) {
            contentAlign= json.getString(DialogConstant.CONTENT_ALIGN);
        }
        if (json.containsKey(DialogConstant.CONTENT_COLOR)) {
            contentColor= json.getString(DialogConstant.CONTENT_COLOR);
        }
        // A missing key keeps the initParams value, while a key sent as null lets OlaDialog's own
        // fallback apply: with contentBgColor absent the dialog uses #42709F, and with
        // contentBgColor set to null it uses #83B3E3.
        if (json.containsKey(DialogConstant.CONTENT_BG_COLOR)) {
            contentBgColor= json.getString(DialogConstant.CONTENT_BG_COLOR);
        }
        // showCancel defaults to true, so the cancel button disappears only when this key is sent
        // as false or null.
        if (json.containsKey(DialogConstant.SHOW_CANCEL)) {
            showCancel= json.getBooleanValue(DialogConstant.SHOW_CANCEL);
        }
        if (json.containsKey(DialogConstant.CANCEL_TEXT)) {
            cancelText= json.getString(DialogConstant.CANCEL_TEXT);
        }
        if (json.containsKey(DialogConstant.CANCEL_COLOR)) {
            cancelColor= json.getString(DialogConstant.CANCEL_COLOR);
        }
        if (json.containsKey(DialogConstant.CANCEL_BG_COLOR)) {
            cancelBgColor= json.getString(DialogConstant.CANCEL_BG_COLOR);
        }
        if (json.containsKey(DialogConstant.SHOW_CLOSE)) {
            showClose= json.getBooleanValue(DialogConstant.SHOW_CLOSE);
        }
        if (json.containsKey(DialogConstant.CLOSE_COLOR)) {
            closeColor= json.getString(DialogConstant.CLOSE_COLOR);
        }
        if (json.containsKey(DialogConstant.CONFIRM_TEXT)) {
            confirmText= json.getString(DialogConstant.CONFIRM_TEXT);
        }
        if (json.containsKey(DialogConstant.CONFIRM_COLOR)) {
            confirmColor= json.getString(DialogConstant.CONFIRM_COLOR);
        }
        if (json.containsKey(DialogConstant.CONFIRM_BG_COLOR)) {
            confirmBgColor= json.getString(DialogConstant.CONFIRM_BG_COLOR);
        }
        if (json.containsKey(DialogConstant.EDITABLE)) {
            editable= json.getBooleanValue(DialogConstant.EDITABLE);
        }
        if (json.containsKey(DialogConstant.EDIT_COLOR)) {
            editColor= json.getString(DialogConstant.EDIT_COLOR);
        }
        if (json.containsKey(DialogConstant.EDIT_BG_COLOR)) {
            editBgColor= json.getString(DialogConstant.EDIT_BG_COLOR);
        }
        if (json.containsKey(DialogConstant.EDIT_ALIGN)) {
            editAlign= json.getString(DialogConstant.EDIT_ALIGN);
        }
        if (json.containsKey(DialogConstant.PLACEHOLDER_TEXT)) {
            placeholderText= json.getString(DialogConstant.PLACEHOLDER_TEXT);
        }
        if (json.containsKey(DialogConstant.PLACEHOLDER_COLOR)) {
            placeholderColor= json.getString(DialogConstant.PLACEHOLDER_COLOR);
        }
    }


    /**
     * init dialog default params
     */
    private void initParams(){
        // Some of these defaults differ from OlaDialog's own null fallbacks: confirmText here is
        // not the text bottomLayout uses for null, and editBgColor #386390 differs from
        // createEditer's #42709F.
        maskTapClose=false;
        title=null;
        titleAlign=DialogConstant.defaultAlign;
        titleColor=DialogConstant.defaultWhite;
        titleBgColor="#0B4887";

        content=null;
        contentAlign=DialogConstant.defaultAlign;
        contentColor=DialogConstant.defaultWhite;
        contentBgColor="#42709F";

        showCancel=true;
        cancelText="取消";
        cancelColor="#333333";
        cancelBgColor="#83C3E7";

        showClose=false;
        closeColor=DialogConstant.defaultWhite;

        confirmText="确定";
        confirmColor="#333333";
        confirmBgColor="#FFCF33";

        editable=false;
        editAlign=DialogConstant.defaultAlign;
        editColor=DialogConstant.defaultWhite;
        editBgColor="#386390";
        placeholderText=null;
        placeholderColor="#D4D4D4";


    }

    /**
     * Called from JavaScript; closes the current dialog through destroy, which reports nothing to
     * the showModel callback.
     */
    @UniJSMethod(uiThread = true)
    public void dismiss(){
        destroy();
    }
    // destroy
    @Override
    public void destroy() {
        // Only a dialog that is still showing is dismissed; OlaDialog.dismiss calls no listener,
        // so a pending showModel callback is not invoked.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            return;
        }
    }
}
