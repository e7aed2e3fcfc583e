/*
 * Lets the user give a stored device, picked by an address the host activity supplies, a new
 * display name kept in a local SQLite table. On resume and on each orientation change, the
 * fragment's root view is emptied and refilled with the portrait or landscape layout. The widgets
 * are then looked up again, scaled by MainActivity's factors, and wired and filled by SetView.
 * Saving rejects an empty name and a name already held by another address. Otherwise it updates
 * the address's rows or inserts a new row, then leaves through the callback.
 */
package com.pelvelia.syncplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RenameTesterName extends BaseFragment {
    private CallbackInterface mCallback;
    /**
     * Static, so it is shared by every instance of this fragment; it is reassigned from the
     * callback in each onResume.
     */
    private static MainActivity mMainActivity;
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;
    /**
     * Holds the typed text while the views are rebuilt on a configuration change. It is null until
     * the first change, and setText(null) then shows an empty field.
     */
    private String InsertNewName_Temp;
    /**
     * Key for every query here: SetView reads it from the callback, and the duplicate check and
     * the save both compare against it.
     */
    private String sDeviceAddress;
    private View ProtView, LandView;
    private ImageButton ibtn_Back, ibtn_Save;
    private TextView tv_EditTesterScreenName;
    private EditText etx_NewName;

    /**
     * The host activity must implement this; onAttach enforces it, and the fragment uses it for
     * navigation, for the target address and for the activity instance.
     */
    public interface CallbackInterface{
        void getBackAction();
        void HideActionBar_DrawerList();
        void ShowActionBar_DrawerList();
        String getNeedToChangeNameDeviceAddress();
        MainActivity getMainActivity();
        void setDrawerLayout();
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);

        // A host that does not implement CallbackInterface fails here at attach time with a
        // rethrown ClassCastException, not later on the first callback.
        try{
            mCallback = (CallbackInterface)activity;
        }catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + "implement StartTest_frg.CallbackInterface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mCallback.HideActionBar_DrawerList();

        // The layout is inflated with a null parent, so the caller must add it to a container
        // itself, as onResume and onConfigurationChanged do.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            return inflater.inflate(R.layout.rename_device_land,null);
        }else{
            return inflater.inflate(R.layout.rename_device,null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();

        btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();

        mMainActivity = mCallback.getMainActivity();

        // Replaces the root's children with a fresh layout for the current orientation, so the
        // widget lookups below find views matching the screen.
        ViewGroup view = (ViewGroup) getView();
        view.removeAllViewsInLayout();
        view.addView(onCreateView(getActivity().getLayoutInflater(), view, null));

        // Lookups must come before scaling and SetView, which both use the widget fields.
        GetEveryElement();

        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            ScreenAutoScale_Land();
            SetView();
        }else{
            ScreenAutoScale_Port();
            SetView();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Captured before the old views are removed; the scale methods write it back into the new
        // edit field.
        InsertNewName_Temp = etx_NewName.getText().toString();

        ViewGroup view = (ViewGroup) getView();
        view.removeAllViewsInLayout();
        view.addView(onCreateView(getActivity().getLayoutInflater(), view, null));

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
            Log.e("On Config Change", "LANDSCAPE");
        } else {
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
            Log.e("On Config Change", "PORTRAIT");
        }
    }

    /**
     * Binds the widget fields to the views now under getView(); it must be called again after each
     * rebuild, or the fields would point at detached views.
     */
    private void GetEveryElement(){
        ibtn_Back = (ImageButton) getView().findViewById(R.id.ibtn_save_tester_back);
        tv_EditTesterScreenName = (TextView) getView().findViewById(R.id.tv_edit_tester_screen_name);
        etx_NewName = (EditText) getView().findViewById(R.id.etx_new_tester_name);
        ibtn_Save = (ImageButton) getView().findViewById(R.id.ibtn_save_tester_name);
    }

    /**
     * Each size is multiplied by the portrait factor; for example, a 100 px tall button with a
     * factor of 1.5 becomes 150 px. The casts to int truncate.
     */
    private void ScreenAutoScale_Port(){
        ProtView = getActivity().getLayoutInflater().inflate(R.layout.rename_device, null);
        LinearLayout.LayoutParams mLayoutParams_Port;
        float mTextSize;

        // These casts assume the widgets sit directly in a LinearLayout; any other parent makes
        // them throw ClassCastException.
        mLayoutParams_Port = (LinearLayout.LayoutParams) ibtn_Back.getLayoutParams();
        mLayoutParams_Port.height = (int)(mLayoutParams_Port.height * MainActivity.mAutoScalePCT_Width_Port);
        mLayoutParams_Port.width = (int)(mLayoutParams_Port.width * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_Back.setLayoutParams(mLayoutParams_Port);
        // The top padding comes from a separately inflated copy of the layout and is then scaled;
        // left, right and bottom padding are set to zero.
        ibtn_Back.setPadding(0, (int)(ProtView.findViewById(R.id.ibtn_save_tester_back).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Port), 0, 0);

        // getTextSize() returns pixels, so the size goes through MainActivity.pxToDp. The scaled
        // result is then set in DIP units.
        mTextSize = MainActivity.pxToDp(tv_EditTesterScreenName.getTextSize(), mMainActivity);
        tv_EditTesterScreenName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(mTextSize * MainActivity.mAutoScalePCT_Width_Port));

        etx_NewName.setText(InsertNewName_Temp);
        mTextSize = MainActivity.pxToDp(etx_NewName.getTextSize(), mMainActivity);
        etx_NewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(mTextSize * MainActivity.mAutoScalePCT_Width_Port));
        mLayoutParams_Port = (LinearLayout.LayoutParams) etx_NewName.getLayoutParams();
        mLayoutParams_Port.height = (int)(mLayoutParams_Port.height * MainActivity.mAutoScalePCT_Width_Port);
        // Width is 80% of the screen width, truncated: 1080 px gives 864 px.
        mLayoutParams_Port.width = (int)((int)mMainActivity.mWidthPixels * 0.8);
        etx_NewName.setLayoutParams(mLayoutParams_Port);

        mLayoutParams_Port = (LinearLayout.LayoutParams) ibtn_Save.getLayoutParams();
        mLayoutParams_Port.height = (int)(mLayoutParams_Port.height * MainActivity.mAutoScalePCT_Width_Port);
        mLayoutParams_Port.width = (int)(mLayoutParams_Port.width * MainActivity.mAutoScalePCT_Width_Port);
        mLayoutParams_Port.topMargin = (int)(mLayoutParams_Port.topMargin * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_Save.setLayoutParams(mLayoutParams_Port);
    }

    /**
     * Mirrors ScreenAutoScale_Port with the landscape layout, using the landscape factor for the
     * title, the edit field and the save button.
     */
    private void ScreenAutoScale_Land(){
        LandView = getActivity().getLayoutInflater().inflate(R.layout.rename_device_land, null);
        LinearLayout.LayoutParams mLayoutParams_Port;
        float mTextSize;

        mLayoutParams_Port = (LinearLayout.LayoutParams) ibtn_Back.getLayoutParams();
        mLayoutParams_Port.height = (int)(mLayoutParams_Port.height * MainActivity.mAutoScalePCT_Width_Port);
        mLayoutParams_Port.width = (int)(mLayoutParams_Port.width * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_Back.setLayoutParams(mLayoutParams_Port);
        ibtn_Back.setPadding(0, (int)(LandView.findViewById(R.id.ibtn_save_tester_back).getPaddingTop() * MainActivity.mAutoScalePCT_Width_Port), 0, 0);

        mTextSize = MainActivity.pxToDp(tv_EditTesterScreenName.getTextSize(), mMainActivity);
        tv_EditTesterScreenName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(mTextSize * MainActivity.mAutoScalePCT_Width_Land));

        etx_NewName.setText(InsertNewName_Temp);
        mTextSize = MainActivity.pxToDp(etx_NewName.getTextSize(), mMainActivity);
        etx_NewName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(mTextSize * MainActivity.mAutoScalePCT_Width_Land));
        mLayoutParams_Port = (LinearLayout.LayoutParams) etx_NewName.getLayoutParams();
        mLayoutParams_Port.height = (int)(mLayoutParams_Port.height * MainActivity.mAutoScalePCT_Width_Land);
        // Width is 70% of mHeightPixels, truncated: 1080 px gives 756 px.
        mLayoutParams_Port.width = (int)((int)mMainActivity.mHeightPixels * 0.7);
        etx_NewName.setLayoutParams(mLayoutParams_Port);

        mLayoutParams_Port = (LinearLayout.LayoutParams) ibtn_Save.getLayoutParams();
        mLayoutParams_Port.height = (int)(mLayoutParams_Port.height * MainActivity.mAutoScalePCT_Width_Land);
        mLayoutParams_Port.width = (int)(mLayoutParams_Port.width * MainActivity.mAutoScalePCT_Width_Land);
        mLayoutParams_Port.topMargin = (int)(mLayoutParams_Port.topMargin * MainActivity.mAutoScalePCT_Width_Land);
        ibtn_Save.setLayoutParams(mLayoutParams_Port);
    }

    /**
     * Applies font, input limit and click handlers, then loads the name already stored for the
     * target address into the edit field.
     */
    private void SetView(){
        tv_EditTesterScreenName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        // Caps the name at Protocol.TesterNameLimitLenght characters; longer typing or pasting is
        // cut off by the filter.
        InputFilter[] userNameFilterArray = new InputFilter[1];
        userNameFilterArray[0] = new InputFilter.LengthFilter(Protocol.TesterNameLimitLenght);
        etx_NewName.setFilters(userNameFilterArray);
        etx_NewName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        ibtn_Back.setOnClickListener(back_OCL);
        ibtn_Save.setOnClickListener(SaveName_OCL);

        sDeviceAddress = mCallback.getNeedToChangeNameDeviceAddress();
        Cursor cursor = null;
        try {
            cursor = btSqliteDB.query(true, btDB.getSaveDeviceNameTABLE(), null,
                    btDB.getSaveDeviceNameAddress() + "=?", new String[]{sDeviceAddress}, null, null, null, null, null);
            // When no row matches the address, the field keeps whatever text the scale method put
            // in it.
            if(cursor.getCount() != 0){
                cursor.moveToFirst();

                // Column 2 is read as the stored name; the duplicate check reads column 1 as the
                // address, and the save reads column 0 as the row id.
                etx_NewName.setText(cursor.getString(2));
            }
        } catch (Exception e) {
            Log.d("Sqlite", "Get all scaned device failure to query,", e);
        }
        finally {
            cursor.close();
        }
    }

    /**
     * Returns false only when no row holds the typed name, which lets the caller go on to save.
     * Returns true both when the name already belongs to this address (leaving without writing)
     * and when it belongs to another address (showing a warning).
     */
    private boolean CheckNameAlreadyUsed(){
        Cursor cursor = null;
        try {
            cursor = btSqliteDB.query(true, btDB.getSaveDeviceNameTABLE(), null,
                    btDB.getSaveDeviceNameDeviceName() + "=?", new String[]{etx_NewName.getText().toString()}, null, null, null, null, null);
        } catch (Exception e) {
            Log.d("Sqlite", "Get all scaned device failure to query,", e);
        }
        // Only the first matching row is examined, even if several rows share the name.
        if(cursor.getCount() != 0){
            cursor.moveToFirst();
            String tempDeviceAddress = cursor.getString(1);
            // Re-saving the device's own current name counts as done: the keyboard is hidden and
            // the screen is left with no database write.
            if (sDeviceAddress.equals(tempDeviceAddress)){
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etx_NewName.getWindowToken(), 0);
                mCallback.getBackAction();
                return true;
            }

            // Builds the warning on MainActivity's shared dialog builder and stores the result in
            // its RenameErrorDialog field.
            mMainActivity.SetCustomAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
            mMainActivity.tv_CustomDialogContent.setText(getString(R.string.this_name_is_already_registered));

            // The empty handler only lets the positive button dismiss the dialog, as AlertDialog
            // does by default.
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            mMainActivity.RenameErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
            // The positive button is styled in onShow because getButton returns it only once the
            // dialog is shown.
            mMainActivity.RenameErrorDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button pButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    pButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    pButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            mMainActivity.RenameErrorDialog.setCancelable(true);
            mMainActivity.RenameErrorDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Pops the fragment back stack directly, without the keyboard hiding or callback that a
     * successful save uses.
     */
    private View.OnClickListener back_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMainActivity.getSupportFragmentManager().popBackStack();
        }
    };

    /**
     * Order of checks: empty name, then duplicate name, then write. Only a name that passes both
     * reaches the database.
     */
    private View.OnClickListener SaveName_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (etx_NewName.getText().toString().equals("") || etx_NewName.getText().toString().equals(null)){
                mMainActivity.SetCustomAlertDialog();
                mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                mMainActivity.tv_CustomDialogContent.setText(getString(R.string.please_enter_tester_screen_name));

                mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                mMainActivity.RenameErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                mMainActivity.RenameErrorDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button pButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                        pButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                        pButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                    }
                });
                mMainActivity.RenameErrorDialog.setCancelable(true);
                mMainActivity.RenameErrorDialog.show();
            }else{
                if (!CheckNameAlreadyUsed()){
                    Cursor cursor = null;
                    try {
                        cursor = btSqliteDB.query(true, btDB.getSaveDeviceNameTABLE(), null,
                                btDB.getSaveDeviceNameAddress() + "=?", new String[]{sDeviceAddress}, null, null, null, null, null);
                    } catch (Exception e) {
                        Log.d("Sqlite", "Get all scaned device failure to query,", e);
                    }
                    // Every row already stored for the address gets the new name, each updated by
                    // its id. With no row, one is created through BatteryTestDB.saveBleDeviceName.
                    if(cursor.getCount() != 0){
                        cursor.moveToFirst();
                        do{
                            int nDeviceId = cursor.getInt(0);
                            String strDeviceNewName = etx_NewName.getText().toString();
                            ContentValues mContentValues = new ContentValues();
                            mContentValues.put(btDB.getSaveDeviceNameDeviceName(), strDeviceNewName);
                            btSqliteDB.update(btDB.getSaveDeviceNameTABLE(), mContentValues, "_ID=" + nDeviceId, null);
                        }while(cursor.moveToNext());
                    }else{
                        btDB.saveBleDeviceName(btSqliteDB, sDeviceAddress, etx_NewName.getText().toString());
                    }

                    // Hides the soft keyboard before leaving, so it does not stay open over the
                    // previous screen.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etx_NewName.getWindowToken(), 0);

                    mCallback.getBackAction();
                }
            }
        }
    };
}
