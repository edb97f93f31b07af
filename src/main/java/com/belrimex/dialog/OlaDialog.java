/*
 * Builds a custom AlertDialog by stacking views in one vertical LinearLayout. setTitle,
 * setMessageContent and bottomLayout each append their section to that root view, so the order of
 * these calls is the top-to-bottom order on screen. show() creates the AlertDialog around the root
 * view and sizes its window. The button handlers and the cancel listener report back through one
 * OnDialogBackListener with a close type or the confirmed input. dismiss() closes the dialog and
 * drops the view tree, so each showing needs a new instance built from scratch.
 */
package com.belrimex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OlaDialog {

    /**
     * Made in the constructor; show() creates a fresh AlertDialog from it on each call.
     */
    private AlertDialog.Builder mAlertDialogBuilder;
    private AlertDialog mAlertDialog;
    /**
     * Vertical container that every section is appended to and that show() hands to the
     * AlertDialog; dismiss empties it and sets it to null.
     */
    private LinearLayout mDialogRootView;
    //是否开启点击遮罩层关闭
    private boolean hasMaskTapClose = false;
    private RelativeLayout mTitleLayout; // 标题布局
    private TextView mTxtTitle; //标题

    /**
     * These are the fallbacks setTitle uses when it receives null for the background color, the
     * text color or the alignment.
     */
    private int mTitleBgColor= Color.parseColor("#0B4887");
    private int mTitleColor=Color.parseColor("#FFFFFF");
    private int mTitleAlign= Gravity.CENTER;

    private int mCloseTxtColor=Color.parseColor("#FFFFFF");
    private boolean hasShowClose = false;
    private TextView mTxtClose;

    //是否可编辑输入框
    private boolean hasEditable = false;
    //输入框内容
    private EditText mInputContent;
    //输入框占位文案
    private String mPlaceholderText=null;

    private Context mContext;
    /**
     * Receives every close and confirm event; each handler checks it for null, so events that
     * arrive with no listener set are dropped.
     */
    private OnDialogBackListener mDialogBackListener;

    public OlaDialog(Context context){
        mContext = context;
        mAlertDialogBuilder = new AlertDialog.Builder(mContext);
        mDialogRootView = new LinearLayout(mContext);
        mDialogRootView.setOrientation(LinearLayout.VERTICAL);
    }

    public void setOnDialogBackListener(OnDialogBackListener mDialogBackListener) {
        this.mDialogBackListener = mDialogBackListener;
    }

    /**
     * Read only inside show(), where it becomes setCanceledOnTouchOutside, so it must be set
     * before show() runs.
     */
    public void setMaskTapClose(boolean maskTapClose) {
        hasMaskTapClose=maskTapClose;
    }
    /**
     * 弹框头部标题属性设置
     * @param title 标题名称
     * @param titleColor 标题文字颜色
     * @param titleAlign 标题文字对齐方式
     * @param titleBgColor 标题区域背景颜色
     */
    public void setTitle(String title, String titleColor, String titleAlign, String titleBgColor) {
        setTitle(title, titleColor, titleAlign, titleBgColor, false, null);
    }

    /**
     * 弹框头部标题属性设置
     * @param title 标题名称
     * @param titleColor 标题文字颜色
     * @param titleAlign 标题文字对齐方式
     * @param titleBgColor 标题区域背景颜色
     * @param showClose 是否显示关闭按钮
     * @param closeColor 关闭按钮颜色
     */
    public void setTitle(String title, String titleColor, String titleAlign, String titleBgColor, boolean showClose, String closeColor) {
        // The whole title section is built only on the first call; while mTitleLayout is set,
        // later calls change nothing, including the title text.
        if (null == mTitleLayout) {
            mTitleLayout = new RelativeLayout(mContext);
            if (null != titleBgColor) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // here and at every other parseColor call below.
                mTitleBgColor = Color.parseColor(titleBgColor);
            }
            mTitleLayout.setBackgroundColor(mTitleBgColor);
            if (null == mTxtTitle) {
                mTxtTitle = new TextView(mContext);
                mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mTxtTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTxtTitle.setSingleLine(true);
                mTxtTitle.setEllipsize(TextUtils.TruncateAt.END);

                // The text view has a fixed 45 dp height, which sets the height of the title bar;
                // a long title stays on one line ending in an ellipsis.
                RelativeLayout.LayoutParams titleTxtLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 45));

                if (titleAlign != null) {
                    mTitleAlign = DisplayUtil.getAlign(titleAlign);
                }
                //标题颜色
                if (null != titleColor) {
                    mTitleColor = Color.parseColor(titleColor);
                }
                // The 35 dp right margin is wider than the 30 dp left one, leaving space on the
                // right edge where the close button is placed.
                titleTxtLp.leftMargin = DisplayUtil.dip2px(mContext, 30);
                titleTxtLp.rightMargin = DisplayUtil.dip2px(mContext, 35);
                // The horizontal alignment chosen from titleAlign is ORed with CENTER_VERTICAL, so
                // the text stays centred in the 45 dp height whatever its horizontal alignment.
                mTxtTitle.setGravity(mTitleAlign | Gravity.CENTER_VERTICAL);
                mTxtTitle.setTextColor(mTitleColor);
                mTxtTitle.setText(title);
                mTitleLayout.addView(mTxtTitle, titleTxtLp);
            }
            //关闭按钮颜色
            if(showClose){
                if (null == mTxtClose) {
                    mTxtClose = new TextView(mContext);
                }
                if (null == closeColor) {
                    closeColor = "#FFFFFF";
                }
                mTxtClose.setTextColor(Color.parseColor(closeColor));
                mTxtClose.setText(" × ");
                // The size unit is pixels, so the sp2px result is used as-is and not scaled a
                // second time.
                mTxtClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.sp2px(mContext, 11));
                mTxtClose.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                //设置关闭按钮的显示位置
                RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                closeLp.alignWithParent = true;
                closeLp.rightMargin = DisplayUtil.dip2px(mContext, 10);
                //将关闭按钮居右边显示
                closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                //将关闭按钮居中垂直显示
                closeLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                mTitleLayout.addView(mTxtClose, closeLp);

                // The close button reports type 2 after dismiss(); because that is a dismiss and
                // not a cancel, the cancel listener set in show() does not report a second close.
                mTxtClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        if (null != mDialogBackListener) {
                            mDialogBackListener.onClose(2);
                        }
                    }
                });
            }
            // Appended after any views already in the root, so calling setTitle after
            // setMessageContent would put the title below the content.
            if (null != mDialogRootView) {
                mDialogRootView.addView(mTitleLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * 弹框内容区域属性设置
     * @param content 内容区域的描述
     * @param contentAlign 内容文字对齐方式
     * @param contentColor 内容文字颜色
     * @param contentBgColor 内容区域的背景颜色
     */
    public void setMessageContent(String content, String contentAlign, String contentColor, String contentBgColor) {
        setMessageContent(content,contentAlign,contentColor,contentBgColor,false,null,null,null,null,null);
    }

    /**
     * 弹框内容区域属性设置
     * @param content 内容区域的描述
     * @param contentAlign 内容文字对齐方式
     * @param contentColor 内容文字颜色
     * @param contentBgColor 内容区域的背景颜色
     * @param hasEditable 是否可编辑
     * @param editAlign 输入框文字对齐方式
     * @param editColor 输入框内容颜色
     * @param editBgColor 输入框背景颜色颜色
     * @param placeholderText 占位文案
     * @param placeholderColor 占位文案颜色
     */
    public void setMessageContent(String content, String contentAlign, String contentColor, String contentBgColor, boolean hasEditable, String editAlign,String editColor,String editBgColor,String placeholderText,String placeholderColor) {
        //是否可编辑
        this.hasEditable=hasEditable;
        // The content text and the optional input box are grouped in their own vertical layout, so
        // the pair is added to the root as one weighted child.
        LinearLayout tmpRootView = new LinearLayout(mContext);
        tmpRootView.setOrientation(LinearLayout.VERTICAL);
        // This color paints the whole root view, so it shows behind the content and the buttons
        // and wherever the title bar does not cover; null falls back to #83B3E3.
        contentBgColor=contentBgColor==null?"#83B3E3":contentBgColor;
        mDialogRootView.setBackgroundColor(Color.parseColor(contentBgColor));

        //布局设置
        LinearLayout.LayoutParams contentTmpLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentTmpLp.topMargin=DisplayUtil.dip2px(mContext, 15);
        contentTmpLp.bottomMargin=DisplayUtil.dip2px(mContext, 8);
        contentTmpLp.leftMargin = DisplayUtil.dip2px(mContext, 16);
        contentTmpLp.rightMargin = DisplayUtil.dip2px(mContext, 16);
        // Both rows use 16 dp side margins; the content has 15 dp above and 8 dp below it, and the
        // edit box 0 dp above, so the box sits 8 dp under the content text.
        tmpRootView.addView(createContent(content,contentColor,contentBgColor,contentAlign),contentTmpLp);
        //判断是否可编辑
        if(hasEditable){
            mPlaceholderText=placeholderText==null?" ":placeholderText;
            LinearLayout.LayoutParams editContentTmpLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            editContentTmpLp.topMargin=DisplayUtil.dip2px(mContext, 0);
            editContentTmpLp.bottomMargin=DisplayUtil.dip2px(mContext, 8);
            editContentTmpLp.leftMargin = DisplayUtil.dip2px(mContext, 16);
            editContentTmpLp.rightMargin = DisplayUtil.dip2px(mContext, 16);
            // createEditer stores the box in mInputContent, which the confirm handler reads later.
            tmpRootView.addView(createEditer(placeholderText,placeholderColor,editColor,editBgColor,editAlign), editContentTmpLp);
        }
        // Weight 1 lets this block take whatever height the root LinearLayout has left after the
        // title and button rows.
        LinearLayout.LayoutParams rootContentTmpLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1);
        mDialogRootView.addView(tmpRootView,rootContentTmpLp);
    }

    /**
     * 弹框底部区域属性设置
     * @param showCancel 是否显示取消按钮
     * @param cancelText 取消按钮的文案
     * @param cancelColor 取消按钮文案的颜色
     * @param cancelBgColor 取消按钮背景颜色
     * @param confirmText 确认按钮的文案
     * @param confirmColor 确认按钮文案的颜色
     * @param confirmBgColor 确认按钮背景颜色
     */
    public void bottomLayout(boolean showCancel, String cancelText, String cancelColor,String cancelBgColor,String confirmText, String confirmColor,String confirmBgColor) {
        // The buttons sit in a RelativeLayout so that each one is pinned left, right or centre by
        // a layout rule rather than by the order it is added.
        RelativeLayout buttonContainer = new RelativeLayout(mContext);
        //是否展示取消按钮
        if(showCancel){
            RoundTextView txtCancel = new RoundTextView(mContext);
            cancelText=cancelText==null?"取消":cancelText;
            cancelColor=cancelColor==null?"#333333":cancelColor;
            cancelBgColor=cancelBgColor==null?"#83C3E7":cancelBgColor;
            txtCancel.setText(cancelText);
            txtCancel.setTextColor(Color.parseColor(cancelColor));
            txtCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            txtCancel.setPadding(DisplayUtil.dip2px(mContext, 30), DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 30), DisplayUtil.dip2px(mContext,5));
            //取消按钮背景设置
            txtCancel.setBackgroundColor(Color.parseColor(cancelBgColor));
            RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            cancelLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            cancelLp.leftMargin = DisplayUtil.dip2px(mContext, 30);
            buttonContainer.addView(txtCancel, cancelLp);

            // Cancel reports type 1 after dismissing; as with the close button, dismiss() does not
            // trigger the cancel listener set in show().
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (null != mDialogBackListener) {
                        mDialogBackListener.onClose(1);
                    }
                }
            });
        }

        RoundTextView txtConfirm = new RoundTextView(mContext);
        confirmText=confirmText==null?"确认":confirmText;
        confirmColor=confirmColor==null?"#333333":confirmColor;
        confirmBgColor=confirmBgColor==null?"#FFCF33":confirmBgColor;
        txtConfirm.setText(confirmText);
        txtConfirm.setTextColor(Color.parseColor(confirmColor));
        txtConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtConfirm.setPadding(DisplayUtil.dip2px(mContext, 30), DisplayUtil.dip2px(mContext, 5), DisplayUtil.dip2px(mContext, 30), DisplayUtil.dip2px(mContext,5));
        //确认按钮背景设置
        txtConfirm.setBackgroundColor(Color.parseColor(confirmBgColor));
        RelativeLayout.LayoutParams confirmLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // With cancel shown, the two buttons take opposite edges, each 30 dp in; when confirm is
        // alone it is centred.
        if(showCancel){
            confirmLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            confirmLp.rightMargin = DisplayUtil.dip2px(mContext, 30);
        }else{
            confirmLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        buttonContainer.addView(txtConfirm, confirmLp);

        // If no listener is set, this handler does nothing and the dialog stays open after confirm
        // is tapped.
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mDialogBackListener) {
                    if(hasEditable){
                        // The text is read before dismiss() because dismiss() sets mInputContent
                        // to null; reversing the order would throw NullPointerException. The
                        // Editable object itself is passed, not a String.
                        mDialogBackListener.onConfirm(mInputContent.getText());
                        dismiss();
                    }else{
                        dismiss();
                        mDialogBackListener.onConfirm(null);
                    }
                }
            }
        });

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.bottomMargin = DisplayUtil.dip2px(mContext, 10);

        containerParams.topMargin = DisplayUtil.dip2px(mContext, 10);
        mDialogRootView.addView(buttonContainer, containerParams);
    }

    /**
     * 内容区域文本段落
     * @param content 内容文案
     * @param contentColor 内容文字颜色
     * @param contentBgColor 内容背景颜色
     * @param contentAlign 内容文字对齐方式
     * @return 内容文本控件
     */
    private TextView createContent(String content, String contentColor, String contentBgColor, String contentAlign ){
        // A null argument falls back to a #83B3E3 background, centred text or a white (#FFFFFF)
        // text color.
        contentBgColor=contentBgColor==null?"#83B3E3":contentBgColor;
        contentAlign=contentAlign==null?"center":contentAlign;
        contentColor=contentColor==null?"#FFFFFF":contentColor;
        int colorInt=Color.parseColor(contentColor);
        int colorBgInt=Color.parseColor(contentBgColor);
        int align=DisplayUtil.getAlign(contentAlign);
        TextView txtContent=new TextView(mContext);
        txtContent.setTextColor(colorInt);
        txtContent.setBackgroundColor(colorBgInt);
        txtContent.setGravity(align);
        txtContent.setText(content);
        txtContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return txtContent;
    }

    /**
     * 内容区域输入框
     * @param placeholderText 占位文案
     * @param placeholderColor 占位文案颜色
     * @param editColor 输入框内容颜色
     * @param editBgColor 输入框背景颜色
     * @param editAlign 输入框文字对齐方式
     * @return 输入框控件
     */
    private EditText createEditer(String placeholderText, String placeholderColor, String editColor, String editBgColor, String editAlign ){
        // Null arguments fall back to a #42709F background, centred text, a #D4D4D4 hint color and
        // white text; placeholderText is used exactly as given.
        editBgColor=editBgColor==null?"#42709F":editBgColor;
        editAlign=editAlign==null?"center":editAlign;
        placeholderColor = placeholderColor == null ? "#D4D4D4" : placeholderColor;
        editColor = editColor == null ? "#FFFFFF" : editColor;
        int colorInt=Color.parseColor(editColor);
        int colorBgInt=Color.parseColor(editBgColor);
        int align=DisplayUtil.getAlign(editAlign);
        int placeholderInt=Color.parseColor(placeholderColor);
        // Created as a RoundEditView, so setBackgroundColor below recolors its rounded drawable
        // instead of replacing it; the instance is kept in mInputContent for the confirm handler.
        mInputContent=new RoundEditView(mContext);
        mInputContent.setTextColor(colorInt);
        mInputContent.setBackgroundColor(colorBgInt);
        mInputContent.setGravity(align);
        mInputContent.setHint(placeholderText);
        mInputContent.setHintTextColor(placeholderInt);

        int editPadding=DisplayUtil.dip2px(mContext, 5);
        mInputContent.setSingleLine(true);
        mInputContent.setEllipsize(TextUtils.TruncateAt.END);
        mInputContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mInputContent.setPadding(editPadding,editPadding,editPadding,editPadding);
        return mInputContent;
    }

    public void show() {
        // A new AlertDialog is created from the same builder on each call, wrapped around the root
        // view that is already built.
        mAlertDialog = mAlertDialogBuilder.create();
        mAlertDialog.setView(mDialogRootView);
        // Outside taps cancel only after setMaskTapClose(true); the back key still cancels because
        // the builder leaves the dialog cancelable.
        mAlertDialog.setCanceledOnTouchOutside(hasMaskTapClose);

        // A cancel from the back key or an outside tap reports type 3; the buttons dismiss rather
        // than cancel, so they never reach this listener.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (null != mDialogBackListener) {
                    mDialogBackListener.onClose(3);
                }
            }
        });
        mAlertDialog.show();
        // The width is applied after show(); on a 1080 px wide display lp.width becomes 1080 / 2 =
        // 540 px, and the height is left unchanged.
        Window window = mAlertDialog.getWindow();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels / 2;
        window.setAttributes(lp);
    }

    public boolean isShowing() {
        // Returns false before the first show() and after dismiss(), both of which leave
        // mAlertDialog null.
        return null == mAlertDialog ? false : mAlertDialog.isShowing();
    }

    /**
     * Does nothing unless show() has run. Otherwise it closes the dialog and clears every view
     * reference, so showing again needs a new OlaDialog built from the start. It calls no
     * listener, so a close made through this method reports nothing.
     */
    public void dismiss() {
        if (null != mAlertDialog) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
            mDialogRootView.removeAllViews();
            mDialogRootView = null;
            mTitleLayout = null;
            mTxtTitle = null;
            mTxtClose=null;
            mInputContent=null;
        }
    }
}
