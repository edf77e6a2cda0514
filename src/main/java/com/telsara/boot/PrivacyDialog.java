/*
 * A consent dialog whose title, content, button labels and callbacks are supplied by the caller.
 * The constructor only stores these values. onCreate inflates privacy_dialog and applies them when
 * the dialog is first created. Both buttons use the same listener type, which dispatches by view
 * id to the ClickInterface set through setClickListener. With no interface set, taps do nothing
 * and the dialog stays open, because nothing here dismisses it.
 */
package com.telsara.boot;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.Life.world.R;

public class PrivacyDialog extends Dialog {
    private Button btnYes;
    private TextView btnNo;
    private TextView tvTltle,tvWelcom,tvContent;
    private ClickInterface clickInterface;
    Context context;
    String title;
    SpannableStringBuilder content;
    String confirmBtnText;
    SpannableStringBuilder cancelBtnText;

    public PrivacyDialog(Context context, String title, SpannableStringBuilder content, String confirmBtnText, SpannableStringBuilder cancelBtnText){
        // The window style comes from the MyDialog theme resource.
        super(context, R.style.MyDialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.confirmBtnText = confirmBtnText;
        this.cancelBtnText = cancelBtnText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built here rather than in the constructor, so the stored texts reach the
        // screen only when the dialog is created, normally on its first show.
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(context).inflate(R.layout.privacy_dialog, null);
        setContentView(view);
        btnNo = view.findViewById(R.id.privacy_no_1);
        tvTltle = view.findViewById(R.id.privacy_title);
        tvWelcom = view.findViewById(R.id.privacy_welcom);
        tvContent = view.findViewById(R.id.privacy_content);
        btnYes = view.findViewById(R.id.privacy_yes_1);
        tvTltle.setText(title);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());//设置超链接可以访问
        // The content is a SpannableStringBuilder, so any link spans it carries stay active with
        // the movement method set above.
        tvContent.setText(content);
        btnYes.setText(confirmBtnText);
        btnNo.setText(cancelBtnText);
        btnNo.setOnClickListener(new ClickListener());
        btnYes.setOnClickListener(new ClickListener());
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Sets the width to 80 percent of the screen, truncated to an int. For example, a
        // 1080-pixel-wide display gives 864.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * Reads clickInterface at tap time, so setClickListener can be called after the dialog is
     * shown.
     */
    private class ClickListener implements View.OnClickListener {
        public void onClick(View v) {
            int vId = v.getId();
            // Matches by resource id. A view with any other id falls through both branches and is
            // ignored.
            if(vId == R.id.privacy_no_1)
            {
                if (clickInterface != null){
                    clickInterface.doCancel();
                }
            }
            else if(vId == R.id.privacy_yes_1)
            {
                if (clickInterface != null){
                    clickInterface.doCofirm();
                }
            }
        }
    }

    /**
     * Replaces any earlier interface. Passing null turns both buttons into no-ops.
     */
    public void setClickListener(ClickInterface clickListener) {
        clickInterface = clickListener;
    }

    /**
     * doCofirm is called for the yes button and doCancel for the no button.
     */
    public interface ClickInterface {
        void doCofirm();
        void doCancel();
    }
}
