/*
 * Builds and shows the app's custom AlertDialogs from layout resources, keeping each kind of
 * dialog in its own static field so that showing it again first closes the old instance and other
 * code can close it later. Most Show methods follow the same order: dismiss the previous dialog
 * through dismissWithCheck, inflate a layout, fill in text, scale the root's minimum height, run
 * AutoSizing.fullAutoSizing, call show(), then set cancelability and wire the buttons that were
 * given text or a listener. Button handlers usually come from the caller and must close the dialog
 * themselves unless the helper wires a dismiss. dismissWithCheck and dismissWithTryCatch guard
 * every dismissal, and CancelAllDialogDisplay closes the tracked dialogs in one call. Most
 * builders catch and drop exceptions, so a failure stops the setup without reaching the caller; as
 * with any Android view work, these calls belong on the main thread.
 */
package com.pelvelia.syncplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Has no instance state: every field is static and shared across activities, so a field can still
 * refer to a dialog shown from an activity that has since closed, which is why all dismissal goes
 * through dismissWithCheck.
 */
public class DialogHelper {

    /**
     * Shared by both ShowWarningDialog variants, ShowWarning3ButtonDialog and showInfo, so opening
     * any of them replaces whichever warning is up; caller listeners typically close it with
     * dismissWithCheck(warningAlertDialog).
     */
    public static AlertDialog warningAlertDialog = null;
    public static AlertDialog progressDialog = null;
    public static AlertDialog progressDialogWithWord = null;
    public static AlertDialog progressDialogWithPercentage = null;
    /**
     * Points at the label of the latest percentage progress dialog so progress code can rewrite
     * its text; it is assigned before the activity check, so after an early return it refers to a
     * label that was never shown.
     */
    public static TextView tvProgressDialogPercentage = null;
    public static AlertDialog changePasswordDialog = null;
    public static AlertDialog scanDisconnectDialog = null;
    public static AlertDialog permissionAlertDialog = null;
    public static AlertDialog inputVinDialog = null;
    /**
     * This field and cloudLoginDialog, vinInfoDialog and safe2StartDialog are never assigned in
     * this class; being public, they let other code register dialogs it builds so that
     * CancelAllDialogDisplay closes them too.
     */
    public static AlertDialog vinHistoryDialog = null;
    public static AlertDialog vinInfoDialog = null;
    public static AlertDialog safe2StartDialog = null;
    public static AlertDialog sendEmailDialog = null;
    public static AlertDialog printerListDialog = null;
    public static AlertDialog statusErrorDialog = null;
    public static AlertDialog setCapacityDialog = null;
    public static AlertDialog cloudLoginDialog = null;
    public static AlertDialog blacklistDialog = null;

    /**
     * Kept static so the OK and scan listeners passed to ShowInputVinDialog can read or fill the
     * VIN field; each call of ShowInputVinDialog repoints it at the new dialog's field.
     */
    public static EditText edtxVIN;

    /*
        Double Button
     */
    public static void ShowWarningDialog(Activity callerActivity, String title, String msg1,
                                         boolean cancelable, final String positiveBtnText, final String negativeBtnText,
                                         final View.OnClickListener positiveClickListener, final View.OnClickListener negativeClickListener) {
        // A null button text leaves that button as the layout defines it; each non-null text makes
        // its button visible, labels it and attaches the matching listener, which may be null.
        try {
            Logger.append(Logger.eLogType.info, "ShowWarningDialog", "");
            // Only one warning dialog is tracked, so the previous one is closed before its field
            // is overwritten; without this it would stay on screen and become unreachable.
            dismissWithCheck(warningAlertDialog);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callerActivity);
            LayoutInflater layoutInflater = callerActivity.getLayoutInflater();
            View promptVLayout = layoutInflater.inflate(R.layout.custom_warning_dialog, null);
            alertDialogBuilder.setView(promptVLayout);
            LinearLayout dialogLayout = (LinearLayout) promptVLayout.findViewById(R.id.ll_warning_dialog);
            // The layout's minimum height is scaled by the screen factor and truncated to int,
            // e.g. a minimum of 200 px with a factor of 1.25 becomes 250; a factor below 1 shrinks
            // it.
            dialogLayout.setMinimumHeight((int) (dialogLayout.getMinimumHeight() * BaseActivity.mAutoScalePCT_Height_Port));

            ((TextView) promptVLayout.findViewById(R.id.tv_warning_dialog_title)).setText(title);
            ((TextView) promptVLayout.findViewById(R.id.tv_warning_dialog_msg1)).setText(msg1);

            // Sizing runs on the inflated view before show(), so the dialog is first laid out with
            // its adjusted text and spacing.
            AutoSizing.fullAutoSizing(promptVLayout);
            // show() both creates and displays the dialog and returns it, so the field is usable
            // by listeners from here on.
            warningAlertDialog = alertDialogBuilder.show();
            warningAlertDialog.setCancelable(cancelable);
            // Buttons are wired after show(); the given listener replaces any default behavior, so
            // clicking does not dismiss the dialog unless the listener does so.
            if (positiveBtnText != null) {
                Button btn = (Button) promptVLayout.findViewById(R.id.btn_warning_dialog_positive);
                btn.setVisibility(View.VISIBLE);
                btn.setText(positiveBtnText);
                btn.setOnClickListener(positiveClickListener);
            }
            if (negativeBtnText != null) {
                Button button = (Button) promptVLayout.findViewById(R.id.btn_warning_dialog_negative);
                button.setVisibility(View.VISIBLE);
                button.setText(negativeBtnText);
                button.setOnClickListener(negativeClickListener);
            }
        } catch (Exception e) {
        }
    }

    /*
        Single Button
     */
    public static void ShowWarningDialog(Activity callerActivity, String title, String msg1,
                                         boolean cancelable, final String posBtnText,
                                         final View.OnClickListener positiveClickListener) {
        // Passes null for the negative text, so the negative button is left as the layout defines
        // it and gets no listener.
        DialogHelper.ShowWarningDialog(callerActivity, title, msg1, cancelable, posBtnText, null, positiveClickListener, null);
    }

    /*
        Double Button
        Negative button has no click listener
     */
    public static void ShowWarningDialog(Activity callerActivity, String title, String msg1,
                                         boolean cancelable, final String positiveBtnText, final String negativeBtnText,
                                         final View.OnClickListener positiveClickListener) {
        // The negative button is shown with a null listener, so clicking it runs no handler; the
        // dialog then stays open unless it is cancelable or the positive listener closes it.
        DialogHelper.ShowWarningDialog(callerActivity, title, msg1, cancelable, positiveBtnText,
                negativeBtnText, positiveClickListener, null);
    }


    /*
        Three Button
     */
    public static void ShowWarning3ButtonDialog(Activity callerActivity,  String title, String msg1,
                                                boolean cancelable, final String positiveBtnText, final String neutralBtnText,
                                                final String negativeBtnText, final View.OnClickListener positiveClickListener,
                                                final View.OnClickListener neutralClickListener,
                                                final View.OnClickListener negativeClickListener) {
        // Works like the two-button version but with a third, neutral button; it stores into the
        // same warningAlertDialog field, so a two-button warning and a three-button warning
        // replace each other.
        try {
            Logger.append(Logger.eLogType.info, "ShowWarningDialog", "");
            dismissWithCheck(warningAlertDialog);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callerActivity);
            LayoutInflater layoutInflater = callerActivity.getLayoutInflater();
            // Uses its own layout, which has to carry the same view IDs as the two-button layout
            // plus btn_warning_dialog_neutral, or the lookups below fail and the exception is
            // dropped.
            View promptVLayout = layoutInflater.inflate(R.layout.custom_warning_dialog_3button, null);
            alertDialogBuilder.setView(promptVLayout);
            LinearLayout dialogLayout = (LinearLayout) promptVLayout.findViewById(R.id.ll_warning_dialog);
            dialogLayout.setMinimumHeight((int) (dialogLayout.getMinimumHeight() * BaseActivity.mAutoScalePCT_Height_Port));
            ((TextView) promptVLayout.findViewById(R.id.tv_warning_dialog_title)).setText(title);
            ((TextView) promptVLayout.findViewById(R.id.tv_warning_dialog_msg1)).setText(msg1);
            AutoSizing.fullAutoSizing(promptVLayout);
            warningAlertDialog = alertDialogBuilder.show();
            warningAlertDialog.setCancelable(cancelable);
            if (positiveBtnText != null) {
                Button btn = (Button) promptVLayout.findViewById(R.id.btn_warning_dialog_positive);
                btn.setVisibility(View.VISIBLE);
                btn.setText(positiveBtnText);
                btn.setOnClickListener(positiveClickListener);
            }
            if (neutralBtnText != null) {
                Button button = (Button) promptVLayout.findViewById(R.id.btn_warning_dialog_neutral);
                button.setVisibility(View.VISIBLE);
                button.setText(neutralBtnText);
                button.setOnClickListener(neutralClickListener);
            }
            if (negativeBtnText != null) {
                Button button = (Button) promptVLayout.findViewById(R.id.btn_warning_dialog_negative);
                button.setVisibility(View.VISIBLE);
                button.setText(negativeBtnText);
                button.setOnClickListener(negativeClickListener);
            }
        } catch (Exception e) {
        }
    }

    /*
        Single Button
     */
    public static void ShowPrimaryDialog(Activity callerActivity, String title, String msg1, final String posBtnText,
                                         final Runnable posCallback) {
        // Unlike the other builders this one has no try/catch and keeps its dialog only in a local
        // variable, so exceptions reach the caller and the dialog cannot be closed through the
        // static helpers.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callerActivity);
        LayoutInflater layoutInflater = callerActivity.getLayoutInflater();
        View promptVLayout = layoutInflater.inflate(R.layout.custom_warning_dialog, null);
        alertDialogBuilder.setView(promptVLayout);
        LinearLayout dialogLayout = (LinearLayout) promptVLayout.findViewById(R.id.ll_warning_dialog);
        dialogLayout.setMinimumHeight((int) (dialogLayout.getMinimumHeight() * BaseActivity.mAutoScalePCT_Height_Port));
        ((TextView) promptVLayout.findViewById(R.id.tv_warning_dialog_title)).setText(title);
        ((TextView) promptVLayout.findViewById(R.id.tv_warning_dialog_msg1)).setText(msg1);
        AutoSizing.fullAutoSizing(promptVLayout);
        // Held in a final local so the anonymous listener below can capture it and close exactly
        // this dialog.
        final AlertDialog PrimaryDialog = alertDialogBuilder.show();
        // Not cancelable, so back or an outside tap does nothing and the positive button is the
        // only way out.
        PrimaryDialog.setCancelable(false);
        if (posBtnText != null) {
            Button btn = (Button) promptVLayout.findViewById(R.id.btn_warning_dialog_positive);
            btn.setVisibility(View.VISIBLE);
            btn.setText(posBtnText);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, so the callback may open
                    // another dialog without this one lying underneath; posCallback must be
                    // non-null whenever posBtnText is, or the click throws.
                    PrimaryDialog.dismiss();
                    posCallback.run();
                }
            });
        }
    }

    public static void ShowProgressBarDialog(final AppCompatActivity callerActivity) {
        // Logged before the try, so the log entry is written even when the dialog is never shown.
        Logger.append(Logger.eLogType.info, "ShowProgressBarDialog", "");
        try {
            dismissWithCheck(progressDialog);

            try {
                // Showing a dialog on a finishing or destroyed activity fails, so this returns
                // from the whole method, leaving progressDialog holding the dialog that was just
                // dismissed.
                if (callerActivity.isFinishing() || callerActivity.isDestroyed())
                    return;

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callerActivity);
                LayoutInflater layoutInflater = callerActivity.getLayoutInflater();
                View inflatedView = layoutInflater.inflate(R.layout.progress_dialog, null);
                alertDialogBuilder.setView(inflatedView);
                AutoSizing.fullAutoSizing(inflatedView);
                // The spinner layout carries no buttons; it stays up until some caller dismisses
                // progressDialog, for example through dismissWithCheck or CancelAllDialogDisplay.
                progressDialog = alertDialogBuilder.show();
            } catch (Exception e){
                // A failure here is only logged, and the lines after the inner try then act on
                // whatever progressDialog already holds; any exception there lands in the outer
                // catch.
                Log.e("ShowProgressBarDialog", e.toString());
            }

            // Not cancelable, so the user cannot close the spinner with back or an outside tap.
            progressDialog.setCancelable(false);
            // Clearing the window background removes the dialog's default frame, so only the
            // layout's own drawing is visible.
            progressDialog.getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
        }
    }

    public static void ShowProgressBarDialogWithPercentage(final Activity callerActivity) {
        try {
            Logger.append(Logger.eLogType.info, "ShowProgressBarDialogWithPercentage", "");
            // Like the plain spinner, but also keeps a handle on its percentage label so progress
            // can be shown while it stays open.
            dismissWithCheck(progressDialogWithPercentage);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callerActivity);
            LayoutInflater layoutInflater = callerActivity.getLayoutInflater();
            View inflatedView = layoutInflater.inflate(R.layout.progress_dialog_with_percentage, null);
            tvProgressDialogPercentage = (TextView)inflatedView.findViewById(R.id.tv_progress_dialog_percentage);
            // Starts at "0%" so a reused layout never shows a stale value before the first
            // progress update.
            tvProgressDialogPercentage.setText("0%");
            alertDialogBuilder.setView(inflatedView);

            try {
                if (callerActivity.isFinishing() || callerActivity.isDestroyed())
                    return;

                AutoSizing.fullAutoSizing(inflatedView);
                progressDialogWithPercentage = alertDialogBuilder.show();
            } catch (Exception e){
                Log.e("ShowProgressBarDialog", e.toString());
            }

            progressDialogWithPercentage.setCancelable(false);
            // Clears the window frame as for the plain spinner, so only the layout's own
            // background shows.
            progressDialogWithPercentage.getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
        }
    }

    public static void ShowProgressBarDialogWithWord(final Activity callerActivity, String sContent) {
        try {
            Logger.append(Logger.eLogType.info, "progressDialogWithWord", "");
            // Shows a frame-animated spinner with a caption; only one such dialog is tracked, so a
            // new caption replaces the previous dialog rather than updating it.
            dismissWithCheck(progressDialogWithWord);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callerActivity);
            LayoutInflater layoutInflater = callerActivity.getLayoutInflater();
            View inflatedView = layoutInflater.inflate(R.layout.progress_dialog_with_word, null);
            ImageView frameAnimation = (ImageView) inflatedView.findViewById(R.id.spinnerImageView);
            // The ImageView's background must be an AnimationDrawable or this cast throws and the
            // outer catch drops the whole call; the animation is started before the dialog
            // appears.
            AnimationDrawable drawable = (AnimationDrawable) frameAnimation.getBackground();
            drawable.start();

            TextView tv = (TextView) inflatedView.findViewById(R.id.tv_custom_progressdialog);
            tv.setText(sContent);

            alertDialogBuilder.setView(inflatedView);

            try {
                if (callerActivity.isFinishing() || callerActivity.isDestroyed())
                    return;

                AutoSizing.fullAutoSizing(inflatedView);
                progressDialogWithWord = alertDialogBuilder.show();
            } catch (Exception e){
                Log.e("ProgressDialogWithWord", e.toString());
            }

            progressDialogWithWord.setCancelable(false);
            progressDialogWithWord.getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
        }
    }

    public static void showTestingDialog(final Activity callerActivity){
        // Shortcut for the worded progress dialog with the testing caption, so it shares
        // progressDialogWithWord and replaces any other worded progress dialog.
        ShowProgressBarDialogWithWord(callerActivity, callerActivity.getString(R.string.testing));
    }

    public static void ShowPermissionDialog(Activity callerActivity, String title, String msg1, String msg2,
                                            boolean cancelable, String posBtnText, String negBtnText,
                                            View.OnClickListener posClickListener, View.OnClickListener negClickListener) {
        try {
            dismissWithCheck(permissionAlertDialog);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callerActivity);
            LayoutInflater layoutInflater = callerActivity.getLayoutInflater();
            View promptVLayout = layoutInflater.inflate(R.layout.permission_dialog, null);
            alertDialogBuilder.setView(promptVLayout);
            LinearLayout dialogLayout = (LinearLayout) promptVLayout.findViewById(R.id.ll_permission_dialog);
            dialogLayout.setMinimumHeight((int) (dialogLayout.getMinimumHeight() * BaseActivity.mAutoScalePCT_Height_Port));

            ((TextView) promptVLayout.findViewById(R.id.tv_permission_dialog_title)).setText(title);
            ((TextView) promptVLayout.findViewById(R.id.tv_permission_dialog_msg1)).setText(msg1);
            // TextUtils.isEmpty treats both null and "" as empty, so the second message line stays
            // as the layout defines it unless real text is given.
            if (!TextUtils.isEmpty(msg2)) {
                TextView msgView = (TextView) promptVLayout.findViewById(R.id.tv_permission_dialog_msg2);
                msgView.setVisibility(View.VISIBLE);
                msgView.setText(msg2);
            }

            AutoSizing.fullAutoSizing(promptVLayout);
            permissionAlertDialog = alertDialogBuilder.show();

            // Transparent window background
            permissionAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            permissionAlertDialog.setCancelable(cancelable);
            if (posBtnText != null) {
                Button btn = (Button) promptVLayout.findViewById(R.id.btn_permission_dialog_positive);
                btn.setText(posBtnText);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(posClickListener);
            }

            if (negBtnText != null) {
                Button btn = (Button) promptVLayout.findViewById(R.id.btn_permission_dialog_negative);
                btn.setText(negBtnText);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(negClickListener);
            }
        } catch (Exception e) {
        }
    }

    public static void SetChangePasswordDialog(boolean isFirstTime, Activity callerActivity, String title, String sMsg,
                                               String password1_Hint, String confirm_password_Hint,
                                               String posBtnText, String negBtnText,
                                               View.OnClickListener posClickListener, View.OnClickListener negClickListener) {
        try {
            // The OK listener has to read the two password fields itself; they are not kept in
            // fields, so it must look them up through changePasswordDialog.
            dismissWithCheck(changePasswordDialog);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callerActivity);
            LayoutInflater layoutInflater = callerActivity.getLayoutInflater();
            View inflatedView = layoutInflater.inflate(R.layout.change_password_dialog, null);
            alertDialogBuilder.setView(inflatedView);
            ((TextView) inflatedView.findViewById(R.id.tv_dialog_title)).setText(title);
            ((TextView) inflatedView.findViewById(R.id.tv_dialog_content)).setText(sMsg);
            // LengthFilter rejects characters past Protocol.PasswordLimitLength as the user types;
            // one array serves both fields, which works because a LengthFilter holds only its
            // limit.
            InputFilter[] PasswordFilterArray = new InputFilter[]{
                    new InputFilter.LengthFilter(Protocol.PasswordLimitLength)
            };

            EditText newPasswordEdit = (EditText) inflatedView.findViewById(R.id.edtx_new_password);
            newPasswordEdit.setFilters(PasswordFilterArray);
            newPasswordEdit.setHint(password1_Hint);

            EditText ConfirmPasswordEdit = (EditText) inflatedView.findViewById(R.id.edtx_confirm_password);
            ConfirmPasswordEdit.setFilters(PasswordFilterArray);
            ConfirmPasswordEdit.setHint(confirm_password_Hint);

            if (posBtnText != null) {
                Button button = (Button) inflatedView.findViewById(R.id.btn_change_password_dialog_ok);
                button.setText(posBtnText);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(posClickListener);
            }

            Button cancelButton = (Button) inflatedView.findViewById(R.id.btn_change_password_dialog_cancel);

            // On first-time use the cancel button is hidden whatever negBtnText says; with
            // setCancelable(false) below, the user can only leave through OK.
            if (isFirstTime) {
                cancelButton.setVisibility(View.GONE);
            } else {
                if (negBtnText != null) {
                    cancelButton.setText(negBtnText);
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setOnClickListener(negClickListener);
                }
            }
            try {
                // Returning here skips show(), so changePasswordDialog keeps the dialog dismissed
                // at the start of the call.
                if (callerActivity.isFinishing() || callerActivity.isDestroyed()) return;

                AutoSizing.fullAutoSizing(inflatedView);
                changePasswordDialog = alertDialogBuilder.show();
            } catch (Exception e){
                Log.e("SetInputCustomDialog", e.toString());
            }

            // Always non-cancelable, unlike most builders here, which take a cancelable flag.
            changePasswordDialog.setCancelable(false);
        } catch (Exception e) {
        }
    }

    public static void ShowScanDisconnectDialog(final Activity callerActivity, String title,
                                         boolean cancelable, String posBtnText, String negBtnText,
                                         View.OnClickListener posClickListener, View.OnClickListener negClickListener) {
        try {
            // Shows only a title with up to two buttons; like the warning dialog, its listeners
            // must close it themselves.
            dismissWithCheck(scanDisconnectDialog);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callerActivity);
            LayoutInflater layoutInflater = callerActivity.getLayoutInflater();
            View promptVLayout = layoutInflater.inflate(R.layout.disconnect_dialog, null);
            alertDialogBuilder.setView(promptVLayout);
            LinearLayout dialogLayout = (LinearLayout) promptVLayout.findViewById(R.id.ll_disconnect_dialog);
            dialogLayout.setMinimumHeight((int) (dialogLayout.getMinimumHeight() * BaseActivity.mAutoScalePCT_Height_Port));

            ((TextView) promptVLayout.findViewById(R.id.tv_disconnect_dialog_title)).setText(title);

            AutoSizing.fullAutoSizing(promptVLayout);
            scanDisconnectDialog = alertDialogBuilder.show();
            scanDisconnectDialog.setCancelable(cancelable);
            if (posBtnText != null) {
                Button btn = (Button) promptVLayout.findViewById(R.id.btn_disconnect_dialog_positive);
                btn.setVisibility(View.VISIBLE);
                btn.setText(posBtnText);
                btn.setOnClickListener(posClickListener);
            }
            if (negBtnText != null) {
                Button btn = (Button) promptVLayout.findViewById(R.id.btn_disconnect_dialog_negative);
                btn.setVisibility(View.VISIBLE);
                btn.setText(negBtnText);
                btn.setOnClickListener(negClickListener);
            }
        } catch (Exception e) {
        }
    }
    public static void ShowInputVinDialog(final Activity callerActivity,
                                          View.OnClickListener scanVinBtnClickListener,
                                          View.OnClickListener posClickListener) {
        try {
            // The dialog offers no cancel button and is made non-cancelable below, so
            // posClickListener is expected to validate the VIN and dismiss inputVinDialog.
            dismissWithCheck(inputVinDialog);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callerActivity);
            LayoutInflater layoutInflater = callerActivity.getLayoutInflater();
            View inflatedView = layoutInflater.inflate(R.layout.input_vin_dialog, null);
            alertDialogBuilder.setView(inflatedView);

            final TextView fillOutVINMsg = (TextView) inflatedView.findViewById(R.id.tv_input_vin_dialog_content);
            // The prompt starts out showing the full limit as the number of characters still to
            // enter.
            fillOutVINMsg.setText(callerActivity.getString(R.string.vin_dialog, Protocol.VinNumberLimitLength));
            edtxVIN = (EditText) inflatedView.findViewById(R.id.edtx_vin_number);
            // The counter is recomputed after every edit, including paste and deletion, because
            // afterTextChanged sees the final text.
            edtxVIN.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Remaining count is the limit minus the current length, e.g. a limit of 17
                    // with 5 characters typed shows 12; nothing here caps the length, so longer
                    // text yields a negative count.
                    int reduceNumber = Protocol.VinNumberLimitLength - edtxVIN.getText().length();
                    fillOutVINMsg.setText(callerActivity.getString(R.string.vin_dialog, reduceNumber));
                }
            });

            try {
                if (callerActivity.isFinishing() || callerActivity.isDestroyed()) return;

                AutoSizing.fullAutoSizing(inflatedView);
                inputVinDialog = alertDialogBuilder.show();
            } catch (Exception e){
                Log.e("SetInputCustomDialog", e.toString());
            }

            // The scan button is revealed only when a handler is given; otherwise it stays as the
            // layout defines it.
            if (scanVinBtnClickListener != null) {
                ImageButton button = (ImageButton) inflatedView.findViewById(R.id.ibtn_scan_qrcode);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(scanVinBtnClickListener);
            }

            // Without a posClickListener the OK button stays as the layout defines it and gets no
            // handler.
            if (posClickListener != null) {
                Button button = (Button) inflatedView.findViewById(R.id.btn_input_vin_dialog_ok);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(posClickListener);
            }

            inputVinDialog.setCancelable(false);
        } catch (Exception e) {
        }
    }

    public static void ShowSendEmailDialog(Activity callerActivity, View.OnClickListener posBtnClickListener){
        try {
            // The positive handler comes from the caller, while the negative button is wired here
            // to close the dialog.
            dismissWithCheck(sendEmailDialog);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callerActivity);
            LayoutInflater layoutInflater = callerActivity.getLayoutInflater();
            View inflatedView = layoutInflater.inflate(R.layout.email_dialog, null);
            alertDialogBuilder.setView(inflatedView);

            try {
                if (callerActivity.isFinishing() || callerActivity.isDestroyed()) return;

                AutoSizing.fullAutoSizing(inflatedView);
                sendEmailDialog = alertDialogBuilder.show();
            } catch (Exception e){
                Log.e("sendEmailDialog", e.toString());
            }

            Button button = (Button) inflatedView.findViewById(R.id.btn_send_dialog_positive);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(posBtnClickListener);

            Button negBtn = (Button) inflatedView.findViewById(R.id.btn_send_dialog_negative);
            negBtn.setVisibility(View.VISIBLE);
            negBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    // Reads sendEmailDialog at click time, so it closes whichever email dialog the
                    // field holds then, which is this one unless another was opened in between.
                    DialogHelper.dismissWithCheck(sendEmailDialog);
                }
            });

            sendEmailDialog.setCancelable(false);
        } catch (Exception e){

        }
    }

    public static void ShowPrinterListDialog(final Activity callerActivity, CharSequence[] printerList,
                                             AdapterView.OnItemClickListener onItemClickListener,
                                             View.OnClickListener negBtnClickListener) {
        try {
            // The list is filled after show(); a null printerList throws at that point and the
            // dialog stays up without items, since the outer catch drops the error.
            dismissWithCheck(printerListDialog);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callerActivity);
            LayoutInflater layoutInflater = callerActivity.getLayoutInflater();
            View inflatedView = layoutInflater.inflate(R.layout.printer_list_dialog, null);
            alertDialogBuilder.setView(inflatedView);
           
            try {
                if (callerActivity.isFinishing() || callerActivity.isDestroyed()) return;

                AutoSizing.fullAutoSizing(inflatedView);
                printerListDialog = alertDialogBuilder.show();
            } catch (Exception e){
                Log.e("printerListDialog", e.toString());
            }

            // Copies each CharSequence into a String for the ArrayAdapter; an empty array gives an
            // empty list, and a null element makes toString() throw.
            String[] printerItems = new String[printerList.length];
            for (int i = 0; i < printerList.length; i++){
                printerItems[i] = printerList[i].toString();
            }
            ListView printerListView = (ListView)inflatedView.findViewById(R.id.lv_printers);
            // simple_list_item_1 renders each entry as a single line of text.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(callerActivity, android.R.layout.simple_list_item_1, printerItems);
            printerListView.setAdapter(adapter);
            // The item listener gets the clicked position, which equals the entry's index in
            // printerList; it does not dismiss the dialog, so the listener must close it if
            // needed.
            printerListView.setOnItemClickListener(onItemClickListener);

            Button negBtn = (Button) inflatedView.findViewById(R.id.btn_printer_dialog_negative);
            negBtn.setVisibility(View.VISIBLE);
            negBtn.setOnClickListener(negBtnClickListener);

            printerListDialog.setCancelable(false);
        } catch (Exception e){

        }
    }

    public static void ShowStatusErrorDialog(final Activity callerActivity,
                                             boolean isErrorVoltLowDetected,
                                             boolean batteryImportantNotify,
                                             boolean temperatureOutOfRange,
                                             boolean clampOverVoltage, boolean clampProtection){
        try {
            // Each of the five flags either fills its row with a title and an info button or hides
            // the whole row; with all flags false only the OK button remains.
            dismissWithCheck(statusErrorDialog);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callerActivity);
            LayoutInflater layoutInflater = callerActivity.getLayoutInflater();
            View inflatedView = layoutInflater.inflate(R.layout.status_error_dialog, null);
            alertDialogBuilder.setView(inflatedView);
            LinearLayout dialogLayout = (LinearLayout) inflatedView.findViewById(R.id.ll_status_error_dialog);
            dialogLayout.setMinimumHeight((int) (dialogLayout.getMinimumHeight() * BaseActivity.mAutoScalePCT_Height_Port));
            if(isErrorVoltLowDetected) {
                ((TextView) inflatedView.findViewById(R.id.tv_error1)).setText(callerActivity.getString(R.string.error_title_internal_power_low));
                ImageButton error1Button = (ImageButton) inflatedView.findViewById(R.id.ibtn_error1);
                error1Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // showInfo opens a warning on top of this dialog, which stays open
                        // underneath until its own OK is pressed.
                        DialogHelper.showInfo(callerActivity, callerActivity.getString(R.string.internal_battery_suggest_to_charge));
                    }
                });
            }
            else{
                LinearLayout error1Layout = (LinearLayout) inflatedView.findViewById(R.id.ll_status_error1);
                error1Layout.setVisibility(View.GONE);
            }
            if(batteryImportantNotify) {
                ((TextView) inflatedView.findViewById(R.id.tv_error2)).setText(callerActivity.getString(R.string.error_title_internal_batt_need_charge));
                ImageButton error2Button = (ImageButton) inflatedView.findViewById(R.id.ibtn_error2);
                error2Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showInfo(callerActivity, callerActivity.getString(R.string.internal_battery_critical_low));
                    }
                });
            }
            else{
                LinearLayout error2Layout = (LinearLayout) inflatedView.findViewById(R.id.ll_status_error2);
                error2Layout.setVisibility(View.GONE);
            }
            if(temperatureOutOfRange) {
                ((TextView) inflatedView.findViewById(R.id.tv_error3)).setText(callerActivity.getString(R.string.error_title_temperature_over_range));
                ImageButton error3Button = (ImageButton) inflatedView.findViewById(R.id.ibtn_error3);
                error3Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showInfo(callerActivity, callerActivity.getString(R.string.internal_battery_temp_high));
                    }
                });
            }
            else{
                LinearLayout error3Layout = (LinearLayout) inflatedView.findViewById(R.id.ll_status_error3);
                error3Layout.setVisibility(View.GONE);
            }
            if(clampOverVoltage) {
                ((TextView) inflatedView.findViewById(R.id.tv_error4)).setText(callerActivity.getString(R.string.error_title_clamp_voltage_high));
                ImageButton error4Button = (ImageButton) inflatedView.findViewById(R.id.ibtn_error4);
                error4Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showInfo(callerActivity, callerActivity.getString(R.string.clamp_voltage_over_32));
                    }
                });
            }
            else{
                LinearLayout error4Layout = (LinearLayout) inflatedView.findViewById(R.id.ll_status_error4);
                error4Layout.setVisibility(View.GONE);
            }
            if(clampProtection) {
                ((TextView) inflatedView.findViewById(R.id.tv_error5)).setText(callerActivity.getString(R.string.error_title_check_clamp));
                ImageButton error5Button = (ImageButton) inflatedView.findViewById(R.id.ibtn_error5);
                error5Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showInfo(callerActivity, callerActivity.getString(R.string.check_clamp));
                    }
                });
            }
            else{
                LinearLayout error5Layout = (LinearLayout) inflatedView.findViewById(R.id.ll_status_error5);
                error5Layout.setVisibility(View.GONE);
            }
            // Sizing runs after the unused rows are hidden, so only the visible rows are measured.
            AutoSizing.fullAutoSizing(inflatedView);
            statusErrorDialog = alertDialogBuilder.show();
            statusErrorDialog.setCancelable(false);
            Button posBtn = (Button) inflatedView.findViewById(R.id.btn_status_error_dialog_positive);
            posBtn.setVisibility(View.VISIBLE);
            posBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK is the only way out, since the dialog is non-cancelable and has no other
                    // button.
                    DialogHelper.dismissWithCheck(statusErrorDialog);
                }
            });
        }
        catch (Exception e){

        }
    }
    /**
     * Package-private helper that shows a single-button, non-cancelable info warning whose OK just
     * closes it; it reuses warningAlertDialog, so it replaces any warning already on screen.
     */
    static void showInfo(Activity callerActivity, String errorInfo){
        ShowWarningDialog(callerActivity,
                callerActivity.getString(R.string.Info),
                errorInfo,
                false,
                callerActivity.getString(R.string.OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes through the shared field, which at click time holds this info
                        // dialog unless another warning was opened since.
                        dismissWithCheck(warningAlertDialog);
                    }
                });
    }
    public static void ShowSetCapacityDialog(Activity callerActivity, String title, String msg1,
                                             View.OnClickListener posClickListener) {
        try {
            // Caller's positive listener must read edtx_capacity through setCapacityDialog and
            // close the dialog itself; the negative button only closes it.
            dismissWithCheck(setCapacityDialog);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callerActivity);
            LayoutInflater layoutInflater = callerActivity.getLayoutInflater();
            View promptVLayout = layoutInflater.inflate(R.layout.input_capacity, null);
            alertDialogBuilder.setView(promptVLayout);
            LinearLayout dialogLayout = (LinearLayout) promptVLayout.findViewById(R.id.ll_input_cca);
            dialogLayout.setMinimumHeight((int) (dialogLayout.getMinimumHeight() * BaseActivity.mAutoScalePCT_Height_Port));

            ((TextView) promptVLayout.findViewById(R.id.tv_input_cca_title)).setText(title);
            ((TextView) promptVLayout.findViewById(R.id.tv_input_cca_msg)).setText(msg1);

            AutoSizing.fullAutoSizing(promptVLayout);
            setCapacityDialog = alertDialogBuilder.show();
            setCapacityDialog.setCancelable(false);
            View editText = promptVLayout.findViewById(R.id.edtx_capacity);
            // Focusing the field and forcing the soft input state to always visible opens the
            // keyboard as soon as the dialog appears, without an extra tap.
            editText.requestFocus();
            setCapacityDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            Button posBtn = (Button)promptVLayout.findViewById(R.id.btn_input_cca_positive);
            posBtn.setVisibility(View.VISIBLE);
            posBtn.setOnClickListener(posClickListener);
            Button negBtn = (Button)promptVLayout.findViewById(R.id.btn_input_cca_negative);
            negBtn.setVisibility(View.VISIBLE);
            negBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWithCheck(setCapacityDialog);
                }
            });
        } catch (Exception e) {
        }
    }
    public static void ShowBlacklistDialog(Activity callerActivity, String title, String msg1,
                                         boolean cancelable, String posBtnText,
                                         View.OnClickListener posClickListener) {
        try {
            // Same shape as the warning dialog but with its own field and layout, so it can sit
            // over an open warning without replacing it.
            dismissWithCheck(blacklistDialog);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(callerActivity);
            LayoutInflater layoutInflater = callerActivity.getLayoutInflater();
            View promptVLayout = layoutInflater.inflate(R.layout.blacklist_dialog, null);
            alertDialogBuilder.setView(promptVLayout);
            LinearLayout dialogLayout = (LinearLayout) promptVLayout.findViewById(R.id.ll_blacklist_dialog);
            dialogLayout.setMinimumHeight((int) (dialogLayout.getMinimumHeight() * BaseActivity.mAutoScalePCT_Height_Port));

            ((TextView) promptVLayout.findViewById(R.id.tv_blacklist_dialog_title)).setText(title);
            ((TextView) promptVLayout.findViewById(R.id.tv_blacklist_dialog_msg1)).setText(msg1);

            AutoSizing.fullAutoSizing(promptVLayout);
            blacklistDialog = alertDialogBuilder.show();
            blacklistDialog.setCancelable(cancelable);
            if (posBtnText != null) {
                Button btn = (Button) promptVLayout.findViewById(R.id.btn_blacklist_dialog_positive);
                btn.setVisibility(View.VISIBLE);
                btn.setText(posBtnText);
                btn.setOnClickListener(posClickListener);
            }
            Button negBtn = (Button) promptVLayout.findViewById(R.id.btn_blacklist_dialog_negative);
            // The negative button is always hidden here, so only the positive button, or cancel
            // when allowed, closes this dialog.
            negBtn.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Each call goes through dismissWithCheck, so null fields, dialogs not showing and dialogs of
     * finishing activities are skipped; the fields keep their references afterwards.
     */
    public static void CancelAllDialogDisplay(){
        dismissWithCheck(scanDisconnectDialog);
        dismissWithCheck(warningAlertDialog);
        dismissWithCheck(progressDialog);
        dismissWithCheck(progressDialogWithPercentage);
        dismissWithCheck(progressDialogWithWord);

        dismissWithCheck(cloudLoginDialog);

        dismissWithCheck(permissionAlertDialog);
        dismissWithCheck(changePasswordDialog);
        dismissWithCheck(scanDisconnectDialog);

        dismissWithCheck(inputVinDialog);
        dismissWithCheck(vinHistoryDialog);
        dismissWithCheck(vinInfoDialog);
        dismissWithCheck(safe2StartDialog);
        dismissWithCheck(sendEmailDialog);
        dismissWithCheck(printerListDialog);
        dismissWithCheck(statusErrorDialog);
        dismissWithCheck(setCapacityDialog);
    }

    // In some rare cases, checking isShowing() can still produce an exception, AlertDialog::dismiss
    // will throw an IllegalArgumentException with "View not attached to window manager" message.
    public static void dismissWithCheck(AlertDialog alertDialog) {
        // Skips null and hidden dialogs, so it is harmless to call on a field that was never set
        // or is already closed.
        if (alertDialog != null && alertDialog.isShowing()) {
            // If the dialog context has a base context of Activity, only
            // dismiss while that activity is still valid (not closed)
            boolean bValid = true;
            // The dialog's context wraps the context it was built with; unwrapping one level finds
            // the Activity when it was built from one.
            Context contextOfAlertDlg =
                    ((ContextWrapper) alertDialog.getContext()).getBaseContext();
            if (contextOfAlertDlg instanceof Activity) {
                // isDestroyed() exists only from API 17, so older releases can check isFinishing()
                // alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Activity act = (Activity) contextOfAlertDlg;
                    if (act.isFinishing() || act.isDestroyed()) {
                        bValid = false;
                    }
                } else {
                    if (((Activity)contextOfAlertDlg).isFinishing()) {
                        bValid = false;
                    }
                }
            }
            // A dialog whose activity is finishing or destroyed is left alone, because its window
            // may already be detached and dismiss() would throw.
            if (bValid) {
                dismissWithTryCatch(alertDialog);
            }
        }
    }

    /**
     * Wraps dismiss() so no exception reaches the caller, including the case in the comment above.
     */
    public static void dismissWithTryCatch(AlertDialog alertDialog) {
        try {
            alertDialog.dismiss();
        } catch (final IllegalArgumentException e) {
        } catch (final Exception e) {
            // IllegalArgumentException is dropped silently as the expected detached-window case;
            // anything else, such as a null dialog, is logged and dropped.
            Log.e("dismissWithTryCatch", e.toString());
        }
    }

    //region older version: the notice the older report fragments show
    public static AlertDialog noticeAlertDialog = null;

    /**
     * Uses the stock AlertDialog title, message and positive button rather than a custom layout,
     * so no AutoSizing or height scaling applies.
     */
    public static void ShowNoticeDialog(Activity callerActivity, String title, String msg, boolean cancelable, String posBtnText,
                                        android.content.DialogInterface.OnClickListener posClickListener) {
        dismissWithCheck(noticeAlertDialog);
        // A stock positive button closes the dialog after running posClickListener, so that
        // listener need not dismiss it; there is no try/catch, so a failure to show reaches the
        // caller.
        noticeAlertDialog = new AlertDialog.Builder(callerActivity).setTitle(title).setMessage(msg)
                .setPositiveButton(posBtnText, posClickListener).setCancelable(cancelable).show();
    }
    //endregion
}
