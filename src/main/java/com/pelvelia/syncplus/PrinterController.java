/*
 * Finds and connects to two kinds of printer, Citizen and Dpp, each through a worker thread that
 * posts numbered messages to a Handler, and the Handler shows or dismisses dialogs on the
 * activity. A scan thread searches, then its handler lists the results; picking an entry starts a
 * connect thread, which connects, prints a test record and reports success or the error text. The
 * worker and its handler pass results through shared fields such as searchResultList, printerMAC,
 * connectResult and connectDppResult. citizenPrinter and dppPrinter are never assigned here, so
 * they must be set before any scan or connect thread starts.
 */
package com.pelvelia.syncplus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class PrinterController {
    private final String TAG = PrinterController.class.getSimpleName();

    public CitizenScan citizenScan;
    public CitizenPrinter citizenPrinter;
    public DppScan dppScan;
    public DppPrinter dppPrinter;
    /**
     * Holds the last code returned by citizenPrinter.Connect. The connect thread treats 0 as
     * success and passes any other value to showMessage for the warning text. It keeps its initial
     * value until a connect attempt finishes.
     */
    public int connectResult = 1102;
    /**
     * An empty string from dppPrinter.connect means the printer is connected; any other text is
     * the error shown in the warning dialog.
     */
    public String connectDppResult = "";
    /**
     * Set only when the user picks an entry in the Citizen list. CitizenConnectThread reads it, so
     * it must hold a value before CitizenConnectMsg runs.
     */
    public String printerMAC;
    /**
     * Written by CitizenScan.run on its worker thread, then read by the handler and the click
     * listener to fill the list and map a tapped position back to its text.
     */
    public CharSequence[] searchResultList;
    MainActivity mMainActivity;

    public PrinterController(MainActivity mcontext){
        this.mMainActivity = mcontext;
    }

    /**
     * Shows the connecting dialog on the calling thread first, then starts the connect. The
     * connect thread's handler dismisses progressDialogWithWord when the attempt ends.
     */
    void CitizenConnectMsg() {
        DialogHelper.ShowProgressBarDialogWithWord(mMainActivity, mMainActivity.getString(R.string.printer_connecting));

        CitizenConnectThread citizenConnectThread = new CitizenConnectThread();
        citizenConnectThread.start();
    }

    void DppConnectMsg(final String address) {
        DialogHelper.ShowProgressBarDialogWithWord(mMainActivity, mMainActivity.getString(R.string.printer_connecting));

        DppConnectThread dppConnectThread = new DppConnectThread(address);
        dppConnectThread.start();
    }

    /**
     * Sends these codes to its handler: 1 opens the searching dialog, 2 means Search() found at
     * least one printer, and 3 means it found none.
     */
    public class CitizenScan extends Thread {
        private Boolean isCitizenScan = true;

        @Override
        public void run() {
            searchingCitizenHandler.sendEmptyMessage(1);
            searchResultList = citizenPrinter.Search();
            // Results are reported only while isCitizenScan is still true, so after cancel() no
            // list or failure dialog appears once Search() returns.
            if (isCitizenScan) {
                if (searchResultList.length > 0) {
                    searchingCitizenHandler.sendEmptyMessage(2);
                } else {
                    searchingCitizenHandler.sendEmptyMessage(3);
                }
            }
        }

        /**
         * Clears the flag before interrupting, so run() skips posting a result even if Search()
         * returns normally afterwards.
         */
        private void cancel() {
            if (!Thread.currentThread().isInterrupted()) {
                isCitizenScan = false;
                interrupt();
            }
        }

        /**
         * The handler is created as a field when the thread object is built, so with no looper
         * argument it binds to the looper of the building thread. Messages sent from run() are
         * therefore handled on that thread, not on the worker, which lets these cases show
         * dialogs.
         */
        Handler searchingCitizenHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        DialogHelper.ShowProgressBarDialogWithWord(mMainActivity, mMainActivity.getString(R.string.device_searching));
                        break;
                    case 2:
                        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                        DialogHelper.ShowPrinterListDialog(mMainActivity, searchResultList, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // The tapped position indexes the same array that filled the list,
                                // so the entry's own text becomes the address passed to Connect.
                                String selected = (String) searchResultList[position];
                                printerMAC = selected;
                                Log.e(TAG,"printerMAC:" + selected);
                                CitizenConnectMsg();
                                DialogHelper.dismissWithCheck(DialogHelper.printerListDialog);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogHelper.dismissWithCheck(DialogHelper.printerListDialog);
                            }
                        });
                        break;
                    case 3:
                        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.printer_scan_fail), false, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Runs discovery for a fixed wait, then reads names and addresses from dppPrinter. Codes 1, 2
     * and 3 mean searching, found and none found, as in CitizenScan.
     */
    public class DppScan extends Thread {
        ArrayList<String> dppScanResultList;
        ArrayList<String> dppScanResultAddress;

        @Override
        public void run() {
            searchingDppHandler.sendEmptyMessage(1);
            dppPrinter.startDiscovery();
            try {
                // Discovery runs for the whole sleep. An interrupt during the sleep stops
                // discovery in the catch block and posts no message.
                sleep(StaticParameter.Delay_10_Second);
                dppPrinter.cancelDiscovery();
                dppScanResultList = dppPrinter.getSearchResultName();
                dppScanResultAddress = dppPrinter.getSearchResultAddress();
                if (dppScanResultList.size() > 0) {
                    searchingDppHandler.sendEmptyMessage(2);
                } else {
                    // With nothing found, the printer is closed and its receiver unregistered
                    // before the failure is reported; the list's cancel button does the same.
                    dppPrinter.close();
                    dppPrinter.unregisterReceiver();
                    searchingDppHandler.sendEmptyMessage(3);
                }
            } catch (InterruptedException e) {
                dppPrinter.cancelDiscovery();
                e.printStackTrace();
            }
        }

        private void cancel() {
            if (!Thread.currentThread().isInterrupted()) {
                interrupt();
            }
        }

        Handler searchingDppHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        DialogHelper.ShowProgressBarDialogWithWord(mMainActivity, mMainActivity.getString(R.string.device_searching));
                        break;
                    case 2:
                        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                        DialogHelper.ShowPrinterListDialog(mMainActivity, dppScanResultList.toArray(new CharSequence[dppScanResultList.size()]), new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // The position comes from the name list but indexes the address
                                // list, so both lists from dppPrinter must be in the same order
                                // and of the same length.
                                String address = dppScanResultAddress.get(position);
                                Log.e(TAG,"printerMAC:" + address);
                                DppConnectMsg(address);
                                DialogHelper.dismissWithCheck(DialogHelper.printerListDialog);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closing the list without a choice closes the printer and
                                // unregisters its receiver, as the empty-result path does.
                                dppPrinter.close();
                                dppPrinter.unregisterReceiver();
                                DialogHelper.dismissWithCheck(DialogHelper.printerListDialog);
                            }
                        });
                        break;
                    case 3:
                        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.printer_scan_fail), false, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Sends these codes: 1 connected and printing, 2 test record printed, 3 connect failed with
     * connectDppResult as the text, and 4 print failed with result as the text.
     */
    public class DppConnectThread extends Thread {
        String address;
        String result = "";

        public DppConnectThread(String address) {
            this.address = address;
        }

        @Override
        public void run() {
            Log.d(TAG, "Connecting to " + address + "...");
            connectDppResult = dppPrinter.connect(address);
            // An empty return means the printer is connected. A non-empty error string skips
            // printing, closes the printer and is shown in the warning dialog.
            if (connectDppResult.isEmpty()) {
                connectDppHandler.sendEmptyMessage(1);
                // printTestRecord also reports success as an empty string. result is a field so
                // the handler can show its error text in case 4.
                result = dppPrinter.printTestRecord();
                if (result.equals("")) {
                    connectDppHandler.sendEmptyMessage(2);
                } else {
                    connectDppHandler.sendEmptyMessage(4);
                }
            } else {
                dppPrinter.close();
                dppPrinter.unregisterReceiver();
                connectDppHandler.sendEmptyMessage(3);
            }
        }

        Handler connectDppHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Shows a printing progress dialog while the test record is sent; case 2
                        // or 4 dismisses it.
                        DialogHelper.ShowProgressBarDialogWithWord(mMainActivity, mMainActivity.getString(R.string.printing));
                        break;
                    case 2:
                        //do after finish task
                        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                        break;
                    case 3:
                        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), connectDppResult, false, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        });
                        break;
                    case 4:
                        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), result, false, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Uses the same codes as DppConnectThread, but here success means Connect() returned 0 and
     * printTestRecord() returned true.
     */
    public class CitizenConnectThread extends Thread {
        @Override
        public void run() {
            // Connects to printerMAC, so the list click must have set it. connectResult is stored
            // so the handler can turn it into text in case 3.
            connectResult = citizenPrinter.Connect(printerMAC);
            if (connectResult == 0) {
                connectCitizenHandler.sendEmptyMessage(1);
                if (citizenPrinter.printTestRecord()) {
                    connectCitizenHandler.sendEmptyMessage(2);
                } else {
                    connectCitizenHandler.sendEmptyMessage(4);
                }
            } else {
                connectCitizenHandler.sendEmptyMessage(3);
            }
        }

        Handler connectCitizenHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        DialogHelper.ShowProgressBarDialogWithWord(mMainActivity, mMainActivity.getString(R.string.printing));
                        break;
                    case 2:
                        //do after finish task
                        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                        break;
                    case 3:
                        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                        // showMessage turns the failing connect code into the warning text.
                        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), citizenPrinter.showMessage(connectResult), false, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        });
                        break;
                    case 4:
                        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                        // A failed test print shows the fixed printer_status string instead of any
                        // detail from the printer.
                        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.printer_status), false, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        });
                        break;
                }
            }
        };
    }

}
